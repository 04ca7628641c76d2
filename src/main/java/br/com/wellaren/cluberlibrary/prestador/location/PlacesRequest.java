/*
 * Looks up address suggestions and place details from a configured provider (Google, Mapbox or
 * HERE, chosen by the stored "PLACES_MAPS_API" value) or from the app's own server. Each public
 * method starts a new thread, and that thread runs a blocking chain: getPlacesInner picks the
 * provider, a getPlacesX method parses the reply, and a getJSONObjectX method builds and sends the
 * query. The result or the exception is then posted back to the Activity's UI thread through a
 * callback. Every key, flag and fallback coordinate is read from the app's SharedPreferences, with
 * Defaults supplying values that are missing.
 */
package br.com.wellaren.cluberlibrary.prestador.location;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import br.com.wellaren.cluberlibrary.prestador.ClUber.Defaults;
import br.com.wellaren.cluberlibrary.prestador.R;
import br.com.wellaren.cluberlibrary.prestador.network.VolleyController;
import br.com.wellaren.cluberlibrary.prestador.util.CryptoSecurity;
import br.com.wellaren.cluberlibrary.prestador.util.SharedPreferencesUtil;

import com.android.volley.Request;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlacesRequest {

    private static final String TAG = PlacesRequest.class.getSimpleName();

    /**
     * Converts the configured refresh interval from minutes to milliseconds in float arithmetic,
     * then truncates to long; for example, 2.5 minutes gives 2.5 * 60 * 1000 = 150000 ms.
     */
    public static final long GOOGLE_SESSION_TOKEN_REFRESH_MILISECONDS = (long) (Defaults.GOOGLE_SESSION_TOKEN_REFRESH_MINUTES * 60f * 1000f);

    /**
     * Receives the result of getPlaces and getPlacesDevBase on the UI thread; callbackParams is
     * the caller's map handed back unchanged, so a caller can tag each request.
     */
    public interface PlacesCallback {
        void onSuccess(List<Places> listPlaces, Map<String, Object> callbackParams);

        void onError(Exception e, Map<String, Object> callbackParams);
    }

    /**
     * Runs the provider search off the main thread and always reports through exactly one of
     * onSuccess or onError, on the Activity's UI thread.
     */
    public static void getPlaces(final Activity activity,
                                 final LatLng latLngOrigin,
                                 final String query,
                                 final String sessionToken,
                                 final PlacesCallback callback,
                                 Map<String, Object> callbackParams) {
        // A null map is swapped for an empty one, so callbacks never receive null callbackParams.
        final Map<String, Object> callbackParamsFinal = callbackParams == null ? new HashMap<String, Object>() : callbackParams;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the new thread because the request chain below ends in a synchronous
                    // network call.
                    final List<Places> listPlaces = getPlacesInner(activity,
                            latLngOrigin,
                            query,
                            sessionToken);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getPlacesInner returns null when PLACES_MAPS_API is not 1, 2 or 3;
                            // that case is reported as onError with a plain Exception and no
                            // message.
                            if (listPlaces != null) {
                                callback.onSuccess(listPlaces, callbackParamsFinal);
                            } else {
                                callback.onError(new Exception(), callbackParamsFinal);
                            }
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    // Any failure in the lookup or the parsing ends up here and is sent to onError
                    // on the UI thread, along with the same callbackParams.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e, callbackParamsFinal);
                        }
                    });
                }
            }
        }).start();
    }

    public interface PlacesDetailsCallback {
        void onSuccess(Places places, Map<String, Object> callbackParams);

        void onError(Exception e, Map<String, Object> callbackParams);
    }

    /**
     * Fetches Google place details for a suggestion that came from the Google search, using its
     * place id and the same session token as that search.
     */
    public static void getPlacesDetailsGoogle(final Activity activity,
                                              final Places places,
                                              final String sessionToken,
                                              final PlacesDetailsCallback callback,
                                              Map<String, Object> callbackParams) {
        final Map<String, Object> callbackParamsFinal = callbackParams == null ? new HashMap<String, Object>() : callbackParams;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences sp = SharedPreferencesUtil.getAppSharedPreferences(activity.getApplicationContext());
                    // This path always uses the Google key, whatever PLACES_MAPS_API is set to.
                    String googleApiKey = sp.getString("GOOGLE_WEBSERVICES_API_KEY", Defaults.GOOGLE_WEBSERVICES_API_KEY);
                    Geocode geocode = getPlacesDetailsGoogle(activity,
                            places,
                            sessionToken,
                            googleApiKey);
                    // Modifies the caller's Places object on the worker thread; onSuccess then
                    // receives that same instance with its geocode filled in.
                    places.setGeocode(geocode);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(places, callbackParamsFinal);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e, callbackParamsFinal);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Tries the app's own address server first when PLACES_DEVBASE is enabled, and falls back to
     * the normal provider search.
     */
    public static void getPlacesDevBase(final Activity activity,
                                        final LatLng latLngOrigin,
                                        final String query,
                                        final String sessionToken,
                                        final PlacesCallback callback,
                                        Map<String, Object> callbackParams) {
        final Map<String, Object> callbackParamsFinal = callbackParams == null ? new HashMap<String, Object>() : callbackParams;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Places> listPlaces = null;
                    final SharedPreferences sp = SharedPreferencesUtil.getAppSharedPreferences(activity.getApplicationContext());
                    // When the flag is off, listPlaces stays null and the code goes straight to
                    // the provider search below.
                    if (sp.getBoolean("PLACES_DEVBASE", Defaults.PLACES_DEVBASE)) {
                        int mapsApi = sp.getInt("PLACES_MAPS_API", Defaults.PLACES_MAPS_API);
                        // A missing CIDADE_ID is sent to the server as "0".
                        long cidadeID = sp.getLong("CIDADE_ID", 0);
                        listPlaces = getPlacesDevBase(activity, query, cidadeID, mapsApi);
                    }

                    // The provider is queried only when the server returned null or an empty list.
                    // An exception from the server call skips this fallback and goes straight to
                    // onError.
                    final List<Places> finalListPlaces = listPlaces == null || listPlaces.isEmpty() ?
                            getPlacesInner(activity,
                                    latLngOrigin,
                                    query,
                                    sessionToken)
                            : listPlaces;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalListPlaces != null) {
                                callback.onSuccess(finalListPlaces, callbackParamsFinal);
                            } else {
                                callback.onError(new Exception(), callbackParamsFinal);
                            }
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e, callbackParamsFinal);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Picks the provider from PLACES_MAPS_API (1 Google, 2 Mapbox, 3 HERE) and reads that
     * provider's credentials from preferences, so callers only pass the query data.
     */
    private static List<Places> getPlacesInner(Context context,
                                               LatLng latLngOrigin,
                                               String query,
                                               String sessionToken) throws Exception {

        SharedPreferences sp = SharedPreferencesUtil.getAppSharedPreferences(context.getApplicationContext());
        int mapsApi = sp.getInt("PLACES_MAPS_API", Defaults.PLACES_MAPS_API);
        LatLng latLng;
        // With no origin given, the last stored LATITUDE/LONGITUDE strings are used. If either is
        // missing or can't be parsed, Double.parseDouble throws and the Defaults coordinates are
        // used, so latLng is never null after this block.
        if (latLngOrigin == null) {
            try {
                String latitude = sp.getString("LATITUDE", "");
                String longitude = sp.getString("LONGITUDE", "");
                latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            } catch (Exception e) {
                latLng = new LatLng(Defaults.LATITUDE, Defaults.LONGITUDE);
            }
        } else {
            latLng = latLngOrigin;
        }
        if (mapsApi == 1) {
            String key = sp.getString("GOOGLE_WEBSERVICES_API_KEY", Defaults.GOOGLE_WEBSERVICES_API_KEY);
            return getPlacesGoogle(context,
                    latLng,
                    query,
                    sessionToken,
                    key);
        } else if (mapsApi == 2) {
            String key = sp.getString("MAPBOX_WEBSERVICES_API_KEY", Defaults.MAPBOX_WEBSERVICES_API_KEY);
            // Only when geocoding is also set to Mapbox (2) does Places.fromMapbox get asked to
            // take coordinates from the search results themselves.
            int geocodeMapsApi = sp.getInt("GEOCODE_MAPS_API", Defaults.GEOCODE_MAPS_API);
            boolean withGeocode = geocodeMapsApi == 2;
            return getPlacesMapbox(context,
                    latLng,
                    query,
                    key,
                    withGeocode);
        } else if (mapsApi == 3) {
            // Defaults to an empty string, which makes getJSONObjectHere use the app_id/app_code
            // route unless a HERE key has been stored.
            String apiKey = sp.getString("HERE_WEBSERVICES_API_KEY", "");
            String appId = sp.getString("HERE_APP_ID", Defaults.HERE_APP_ID);
            String appCode = sp.getString("HERE_APP_CODE", Defaults.HERE_APP_CODE);
            return getPlacesHere(context,
                    latLng,
                    query,
                    apiKey,
                    appId,
                    appCode);
        }
        // Any other PLACES_MAPS_API value gives null, which the public methods turn into onError.
        return null;
    }

    private static List<Places> getPlacesGoogle(Context context,
                                                LatLng latLngOrigin,
                                                String query,
                                                String sessionToken,
                                                String key) throws Exception {
        JSONObject jsonObject = getJSONObjectGoogle(context,
                latLngOrigin,
                query,
                sessionToken,
                key);
        // Parsing into the Places list is left entirely to Places.fromGoogle.
        return Places.fromGoogle(jsonObject);
    }

    /**
     * Builds the Google autocomplete query in Portuguese and limited to the BR region, biased to
     * the origin when one is given. The sessiontoken ties this query to the later details call.
     */
    private static JSONObject getJSONObjectGoogle(Context context,
                                                  LatLng latLngOrigin,
                                                  String query,
                                                  String sessionToken,
                                                  String key) {
        String url = context.getString(R.string.google_api_places_url) + "/json";
        Map<String, String> request = new HashMap<>();
        request.put("input", query);
        // The stored key goes through CryptoSecurity.decrypt before it is sent; all the other
        // query builders here do the same with their credentials.
        key = CryptoSecurity.decrypt(key);
        request.put("key", key);
        request.put("language", "pt-BR");
        request.put("radius", "3000");
        request.put("region", "BR");
        request.put("sessiontoken", sessionToken);
        // Coordinates are sent as "lat,lng", e.g. "-23.5,-46.6".
        if (latLngOrigin != null) {
            request.put("location", latLngOrigin.latitude + "," + latLngOrigin.longitude);
        }
        return VolleyController.getInstance(context).synchronousRequest(Request.Method.GET, url, request, "PLACES_API", false);
    }

    private static Geocode getPlacesDetailsGoogle(Context context,
                                                  Places places,
                                                  String sessionToken,
                                                  String key) throws Exception {
        JSONObject jsonObject = getJSONObjectDetailGoogle(context,
                places.getPlaceId(),
                sessionToken,
                key);
        // The suggestion's complete text is passed along with the details JSON, so that
        // Geocode.fromGooglePlacesDetails can use it when building the result.
        return Geocode.fromGooglePlacesDetails(jsonObject, places.getCompleteText());
    }

    private static JSONObject getJSONObjectDetailGoogle(Context context,
                                                        String placeId,
                                                        String sessionToken,
                                                        String key) {
        String url = context.getString(R.string.google_api_places_details_url) + "/json";
        Map<String, String> request = new HashMap<>();
        request.put("placeid", placeId);
        key = CryptoSecurity.decrypt(key);
        request.put("key", key);
        request.put("language", "pt-BR");
        request.put("region", "BR");
        request.put("sessiontoken", sessionToken);
        // Limits the details reply to the address parts, the formatted address, the geometry and
        // the id.
        request.put("fields", "address_component,formatted_address,geometry,place_id");
        return VolleyController.getInstance(context).synchronousRequest(Request.Method.GET, url, request, "PLACES_API", false);
    }

    private static List<Places> getPlacesMapbox(Context context,
                                                LatLng latLngOrigin,
                                                String query,
                                                String key,
                                                boolean withGeocode) throws Exception {
        JSONObject jsonObject = getJSONObjectMapbox(context,
                latLngOrigin,
                query,
                key);
        return Places.fromMapbox(jsonObject, withGeocode);
    }

    private static JSONObject getJSONObjectMapbox(Context context,
                                                  LatLng latLngOrigin,
                                                  String query,
                                                  String key) {
        // The query goes into the URL path before ".json" rather than into a parameter, so it is
        // encoded: "Rua A, 10" becomes "Rua%20A%2C%2010".
        String url = context.getString(R.string.mapbox_api_places_url) + Uri.encode(query) + ".json";
        Map<String, String> request = new HashMap<>();
        key = CryptoSecurity.decrypt(key);
        request.put("access_token", key);
        request.put("country", "BR");
        request.put("language", "pt");
        if (latLngOrigin != null) {
            // Mapbox takes longitude first: an origin of lat -23.5, lng -46.6 is sent as
            // "-46.6,-23.5", the reverse of the Google and HERE builders.
            request.put("proximity", latLngOrigin.longitude + "," + latLngOrigin.latitude);
        }
        return VolleyController.getInstance(context).synchronousRequest(Request.Method.GET, url, request, "PLACES_API", false);
    }

    private static List<Places> getPlacesHere(Context context,
                                              LatLng latLngOrigin,
                                              String query,
                                              String apiKey,
                                              String appId,
                                              String appCode) throws Exception {
        JSONObject jsonObject = getJSONObjectHere(context,
                latLngOrigin,
                query,
                apiKey,
                appId,
                appCode);
        return Places.fromHere(jsonObject);
    }

    private static JSONObject getJSONObjectHere(Context context,
                                                LatLng latLngOrigin,
                                                String query,
                                                String apiKey,
                                                String appId,
                                                String appCode) {
        // An empty apiKey selects both the alternate URL and the app_id/app_code credentials
        // below. These two choices must stay in step.
        String url = context.getString(TextUtils.isEmpty(apiKey) ? R.string.here_api_places_url_code : R.string.here_api_places_url);
        Map<String, String> request = new HashMap<>();
        request.put("q", query);
        if (TextUtils.isEmpty(apiKey)) {
            request.put("app_id", CryptoSecurity.decrypt(appId));
            request.put("app_code", CryptoSecurity.decrypt(appCode));
        } else {
            request.put("apikey", CryptoSecurity.decrypt(apiKey));
        }
        request.put("tf", "plain");
        // Asks only for addresses and places, with text as plain rather than formatted output.
        request.put("result_types", "address,place");
        if (latLngOrigin != null) {
            request.put("at", latLngOrigin.latitude + "," + latLngOrigin.longitude);
        }
        return VolleyController.getInstance(context).synchronousRequest(Request.Method.GET, url, request, "PLACES_API", false);
    }

    /**
     * Queries the app's own server rather than a map provider. mapsApi is sent along as MapsApiID,
     * so the server knows which provider is in use.
     */
    private static List<Places> getPlacesDevBase(Context context,
                                                 String query,
                                                 long cidadeID,
                                                 int mapsApi) throws Exception {
        JSONObject jsonObject = getJSONObjectDevBase(context,
                query,
                cidadeID,
                mapsApi);
        return Places.fromDevBase(jsonObject);
    }

    private static JSONObject getJSONObjectDevBase(Context context,
                                                   String query,
                                                   long cidadeID,
                                                   int mapsApi) {
        // The endpoint path is appended directly to the server base URL string.
        String url = context.getString(R.string.server_url_webservices) + "PlacesDevBase/ConsultaEndereco";
        Map<String, String> request = new HashMap<>();
        request.put("Endereco", query);
        request.put("MapsApiID", String.valueOf(mapsApi));
        request.put("CidadeID", String.valueOf(cidadeID));

        // Unlike the provider calls, this one uses the four-argument synchronousRequest overload.
        return VolleyController.getInstance(context).synchronousRequest(Request.Method.GET, url, request, "PLACES_API");
    }
}
