/*
 * Resolves a free-text address, a coordinate pair or a prepared GeocodeSearch into a Geocode
 * through one of four providers picked by a number. Overloads without a provider number read it
 * from the app's shared preferences under GEOCODE_MAPS_API, then pass everything to two private
 * async workers, one for a single search and one for a list, or, for the synchronous variants,
 * straight to getGeocodeInner. The async workers run the lookup on a new thread and post exactly
 * one callback to the UI thread through the Activity. getGeocodeInner picks the provider, builds
 * its request from the search, parses the JSON reply and can retry with Google when the chosen
 * provider yields nothing or no street.
 */
package br.com.wellaren.cluberlibrary.prestador.location;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import br.com.wellaren.cluberlibrary.prestador.ClUber;
import br.com.wellaren.cluberlibrary.prestador.R;
import br.com.wellaren.cluberlibrary.prestador.network.VolleyController;
import br.com.wellaren.cluberlibrary.prestador.util.CryptoSecurity;
import br.com.wellaren.cluberlibrary.prestador.util.LogUtil;
import br.com.wellaren.cluberlibrary.prestador.util.SharedPreferencesUtil;

import com.android.volley.Request;
import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GeocodeRequest {

    private static final String TAG = GeocodeRequest.class.getSimpleName();

    /**
     * Forward lookup of free text with the provider stored under GEOCODE_MAPS_API, or
     * ClUber.Defaults.GEOCODE_MAPS_API when nothing is stored; the result arrives on the UI thread
     * through callback.
     */
    public static void getGeocode(final Activity activity, final String location, final GeocodeCallback callback, final Map<String, Object> callbackParams, boolean contingencia) {
        final SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(activity.getApplicationContext());
        int mapsApi = sharedPreferences.getInt("GEOCODE_MAPS_API", ClUber.Defaults.GEOCODE_MAPS_API);
        final GeocodeSearch search = GeocodeSearch.withLocation(location);
        getGeocode(activity, sharedPreferences, search, callback, callbackParams, contingencia, mapsApi);
    }

    /**
     * The caller's mapsApi is used as given here, because withLocation leaves the search's own
     * provider id at 0, so getMapsApiCorrect never overrides it.
     */
    public static void getGeocode(final Activity activity, final String location, final GeocodeCallback callback, final Map<String, Object> callbackParams, boolean contingencia,
                                  final int mapsApi) {
        final SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(activity.getApplicationContext());
        final GeocodeSearch search = GeocodeSearch.withLocation(location);
        getGeocode(activity, sharedPreferences, search, callback, callbackParams, contingencia, mapsApi);
    }

    /**
     * Reverse lookup with the stored provider; lat and lng are wrapped in a LatLng, so the request
     * is built from coordinates rather than text.
     */
    public static void getGeocode(final Activity activity, final double lat, final double lng, final GeocodeCallback callback, final Map<String, Object> callbackParams, boolean contingencia) {
        final SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(activity.getApplicationContext());
        int mapsApi = sharedPreferences.getInt("GEOCODE_MAPS_API", ClUber.Defaults.GEOCODE_MAPS_API);
        final GeocodeSearch search = GeocodeSearch.withLatLng(new LatLng(lat, lng));
        getGeocode(activity, sharedPreferences, search, callback, callbackParams, contingencia, mapsApi);
    }

    /**
     * As with the text variant, withLatLng(LatLng) sets no provider id, so mapsApi is the provider
     * actually used.
     */
    public static void getGeocode(final Activity activity, final double lat, final double lng, final GeocodeCallback callback, final Map<String, Object> callbackParams, boolean contingencia,
                                  final int mapsApi) {
        final SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(activity.getApplicationContext());
        final GeocodeSearch search = GeocodeSearch.withLatLng(new LatLng(lat, lng));
        getGeocode(activity, sharedPreferences, search, callback, callbackParams, contingencia, mapsApi);
    }

    /**
     * A search built with its own provider id, for example from withPlaceId or withPlaces,
     * overrides the stored preference inside getGeocodeInner.
     */
    public static void getGeocode(final Activity activity, final GeocodeSearch search, final GeocodeCallback callback, final Map<String, Object> callbackParams, boolean contingencia) {
        final SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(activity.getApplicationContext());
        int mapsApi = sharedPreferences.getInt("GEOCODE_MAPS_API", ClUber.Defaults.GEOCODE_MAPS_API);
        getGeocode(activity, sharedPreferences, search, callback, callbackParams, contingencia, mapsApi);
    }

    /**
     * mapsApi is only a default here: getMapsApiCorrect replaces it with the search's own provider
     * id whenever that is above 0.
     */
    public static void getGeocode(final Activity activity, final GeocodeSearch search, final GeocodeCallback callback, final Map<String, Object> callbackParams, boolean contingencia,
                                  final int mapsApi) {
        final SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(activity.getApplicationContext());
        getGeocode(activity, sharedPreferences, search, callback, callbackParams, contingencia, mapsApi);
    }

    /**
     * Resolves several searches one after another on a single background thread and reports them
     * together through GeocodeListCallback.
     */
    public static void getGeocode(final Activity activity, final List<GeocodeSearch> listSearch, final GeocodeListCallback callback, final Map<String, Object> callbackParams, boolean contingencia) {
        final SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(activity.getApplicationContext());
        int mapsApi = sharedPreferences.getInt("GEOCODE_MAPS_API", ClUber.Defaults.GEOCODE_MAPS_API);
        getGeocode(activity, sharedPreferences, listSearch, callback, callbackParams, contingencia, mapsApi);
    }

    public static void getGeocode(final Activity activity, final List<GeocodeSearch> listSearch, final GeocodeListCallback callback, final Map<String, Object> callbackParams, boolean contingencia,
                                  final int mapsApi) {
        final SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(activity.getApplicationContext());
        getGeocode(activity, sharedPreferences, listSearch, callback, callbackParams, contingencia, mapsApi);
    }

    /**
     * Runs the same provider choice and Google contingency on the calling thread, returning the
     * Geocode or null when nothing was found; the async variants wrap this same call in a new
     * Thread, so callers choose a background thread themselves.
     */
    public static Geocode getGeocodeSynchronous(Context context, GeocodeSearch search, boolean contingencia) throws Exception {
        final SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(context.getApplicationContext());
        int mapsApi = sharedPreferences.getInt("GEOCODE_MAPS_API", ClUber.Defaults.GEOCODE_MAPS_API);
        return getGeocodeInner(context, sharedPreferences, search, contingencia, mapsApi);
    }

    public static Geocode getGeocodeSynchronous(Context context, GeocodeSearch search, boolean contingencia, int mapsApi) throws Exception {
        final SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(context.getApplicationContext());
        return getGeocodeInner(context, sharedPreferences, search, contingencia, mapsApi);
    }

    /**
     * Single-search worker: one new Thread per call, with no pooling or cancellation.
     */
    private static void getGeocode(final Activity activity, final SharedPreferences sharedPreferences, final GeocodeSearch search, final GeocodeCallback callback,
                                   final Map<String, Object> callbackParams, final boolean contingencia, final int mapsApi) {
        // Callbacks always get a map: when the caller passed null, a fresh empty HashMap stands
        // in.
        final Map<String, Object> callbackParamsFinal = callbackParams == null ? new HashMap<String, Object>() : callbackParams;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception that a provider branch does not swallow, such as one from the
                    // Google request, lands in the catch below and becomes onError.
                    final Geocode geocode = getGeocodeInner(activity, sharedPreferences, search, contingencia, mapsApi);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result means neither the provider nor any Google retry found
                            // anything; it is reported as notFound, not as an error.
                            if (geocode != null) {
                                callback.onSuccess(geocode, callbackParamsFinal);
                            } else {
                                callback.notFound(callbackParamsFinal);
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
     * List worker: searches run sequentially, so total time is the sum of every lookup, and
     * results keep the input order.
     */
    private static void getGeocode(final Activity activity, final SharedPreferences sharedPreferences, final List<GeocodeSearch> listSearch, final GeocodeListCallback callback,
                                   final Map<String, Object> callbackParams, final boolean contingencia, final int mapsApi) {
        final Map<String, Object> callbackParamsFinal = callbackParams == null ? new HashMap<String, Object>() : callbackParams;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled on the worker thread and handed to the UI thread only after the loop
                // ends; an empty input list therefore yields onSuccess with an empty list.
                final List<Geocode> listGeocode = new ArrayList<>();
                try {
                    for (GeocodeSearch search : listSearch) {
                        final Geocode geocode = getGeocodeInner(activity, sharedPreferences, search, contingencia, mapsApi);
                        if (geocode != null) {
                            listGeocode.add(geocode);
                        } else {
                            // One missing result fails the whole batch: results gathered so far
                            // are dropped and only notFound is posted.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.notFound(callbackParamsFinal);
                                }
                            });

                            // Returning here keeps onSuccess from also being posted after
                            // notFound.
                            return;
                        }
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(listGeocode, callbackParamsFinal);
                        }
                    });
                } catch (final Exception e) {
                    // An exception on any element stops the loop and posts onError, discarding
                    // results gathered so far.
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
     * The search's own provider id takes precedence over mapsApi. A number outside 1 to 4 runs no
     * provider and leaves geocode null, which only the contingency below can change.
     */
    private static Geocode getGeocodeInner(Context context, SharedPreferences sharedPreferences, GeocodeSearch search, boolean contingencia, int mapsApi) throws Exception {
        Geocode geocode = null;
        mapsApi = search.getMapsApiCorrect(mapsApi);
        // 1 = Google, 2 = Mapbox, 3 = Here, 4 = nativo
        if (mapsApi == 1) {
            // The Google call sits outside any try, so its exceptions reach the caller, and no
            // other provider is tried after it.
            String apiKey = sharedPreferences.getString("GOOGLE_WEBSERVICES_API_KEY", ClUber.Defaults.GOOGLE_WEBSERVICES_API_KEY);
            geocode = getGeocodeGoogle(context, search, apiKey);
        } else {
            // Failures of Mapbox, Here or the native Geocoder are printed and become a null
            // result, so the contingency below still runs.
            try {
                if (mapsApi == 2) {
                    String apiKey = sharedPreferences.getString("MAPBOX_WEBSERVICES_API_KEY", ClUber.Defaults.MAPBOX_WEBSERVICES_API_KEY);
                    geocode = getGeocodeMapbox(context, search, apiKey);
                } else if (mapsApi == 3) {
                    // The Here key defaults to empty, so unless one is stored the request
                    // authenticates with app id and app code instead.
                    String apiKey = sharedPreferences.getString("HERE_WEBSERVICES_API_KEY", "");
                    String appId = sharedPreferences.getString("HERE_APP_ID", ClUber.Defaults.HERE_APP_ID);
                    String appCode = sharedPreferences.getString("HERE_APP_CODE", ClUber.Defaults.HERE_APP_CODE);
                    geocode = getGeocodeHere(context, search, apiKey, appId, appCode);
                } else if (mapsApi == 4) {
                    geocode = getGeocodeNativo(context, search);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Needs both the caller's contingencia flag and the stored GEOCODE_GOOGLE_CONTINGENCIA
            // switch. An empty street triggers it too: if Mapbox returns a geocode whose street is
            // empty, Google is asked and its answer replaces the first one, even when that answer
            // is null.
            if (contingencia && sharedPreferences.getBoolean("GEOCODE_GOOGLE_CONTINGENCIA", ClUber.Defaults.GEOCODE_GOOGLE_CONTINGENCIA) && (geocode == null || TextUtils.isEmpty(geocode.getStreet()))) {
                String apiKey = sharedPreferences.getString("GOOGLE_WEBSERVICES_API_KEY", ClUber.Defaults.GOOGLE_WEBSERVICES_API_KEY);
                geocode = getGeocodeGoogle(context, search, apiKey);
            }
        }

        return geocode;
    }

    /**
     * Null parameters mean the search has no Google place id, no coordinates and no text; then the
     * Geocode stored in the search by withGeocode or withPlaces is returned without any request.
     */
    private static Geocode getGeocodeGoogle(Context context, GeocodeSearch search, String apiKey) throws Exception {
        Map<String, String> params = search.getGeocodeParamsGoogle();
        Geocode geocode;
        if (params != null) {
            JSONObject jsonObject = getJSONObjectFromGoogle(context, params, apiKey);
            geocode = Geocode.fromGoogle(jsonObject, search.getLocation());
        } else {
            geocode = search.getGeocode();
        }

        return geocode;
    }

    private static JSONObject getJSONObjectFromGoogle(Context context, Map<String, String> params, String apiKey) {
        // The endpoint is the string resource plus "/json"; copying params into a new map leaves
        // the map built by GeocodeSearch untouched.
        String url = context.getString(R.string.google_api_geocode_url) + "/json";
        Map<String, String> paramsFinal = new HashMap<>(params);
        paramsFinal.put("language", "pt-BR");
        // The stored key is not sent as is; it goes through CryptoSecurity.decrypt right before
        // the request.
        paramsFinal.put("key", CryptoSecurity.decrypt(apiKey));

        return VolleyController.getInstance(context).synchronousRequest(Request.Method.GET, url, paramsFinal, "GEOCODE_API", false);
    }

    /**
     * Mapbox ignores place ids: only coordinates or text are sent, and the search's prebuilt
     * Geocode is returned when neither is present.
     */
    private static Geocode getGeocodeMapbox(Context context, GeocodeSearch search, String apiKey) throws Exception {
        String paramLocation = search.getGeocodeParamsMapbox();
        Geocode geocode;
        if (paramLocation != null) {
            JSONObject jsonObject = getJSONObjectFromMapbox(context, paramLocation, apiKey);
            geocode = Geocode.fromMapbox(jsonObject, search.getLocation());
        } else {
            geocode = search.getGeocode();
        }

        return geocode;
    }

    private static JSONObject getJSONObjectFromMapbox(Context context, String paramLocation, String apiKey) {
        String url = context.getString(R.string.mapbox_api_geocode_url);

        try {
            // The query goes into the URL path, not a parameter, so it is encoded first;
            // coordinates "-46.6,-23.5" become "-46.6%2C-23.5" before ".json" is appended.
            paramLocation = URLEncoder.encode(paramLocation, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // deixa original
        }

        url += paramLocation + ".json";
        // Limited to one result in Brazil with Portuguese text and autocomplete turned off.
        Map<String, String> params = new HashMap<>();
        params.put("language", "pt");
        params.put("access_token", CryptoSecurity.decrypt(apiKey));
        params.put("country", "BR");
        params.put("autocomplete", "false");
        params.put("limit", "1");
        return VolleyController.getInstance(context).synchronousRequest(Request.Method.GET, url, params, "GEOCODE_API", false);
    }

    private static Geocode getGeocodeHere(Context context, GeocodeSearch search, String apiKey, String appId, String appCode) throws Exception {
        Map<String, String> params = search.getGeocodeParamsHere();
        Geocode geocode;
        if (params != null) {
            JSONObject jsonObject = getJSONObjectFromHere(context, params, apiKey, appId, appCode);
            geocode = Geocode.fromHere(jsonObject, search.getLocation());
        } else {
            geocode = search.getGeocode();
        }

        return geocode;
    }

    /**
     * Picks one of four endpoints: a "pos" key marks a reverse lookup from coordinates, and an
     * empty apiKey selects the app id and app code variant of either. A coordinate search with no
     * stored key uses here_api_geocode_reverse_url_code, while a locationid or searchtext search
     * goes to a forward URL.
     */
    private static JSONObject getJSONObjectFromHere(Context context, Map<String, String> params, String apiKey, String appId, String appCode) {
        int resId;
        if (params.containsKey("pos")) {
            resId = TextUtils.isEmpty(apiKey) ? R.string.here_api_geocode_reverse_url_code : R.string.here_api_geocode_reverse_url;
        } else {
            resId = TextUtils.isEmpty(apiKey) ? R.string.here_api_geocode_url_code : R.string.here_api_geocode_url;
        }

        String url = context.getString(resId) + ".json";
        Map<String, String> paramsFinal = new HashMap<>(params);
        // Credentials follow the same choice as the URL: either app_id with app_code, or apikey,
        // never both.
        if (TextUtils.isEmpty(apiKey)) {
            paramsFinal.put("app_id", CryptoSecurity.decrypt(appId));
            paramsFinal.put("app_code", CryptoSecurity.decrypt(appCode));
        } else {
            paramsFinal.put("apikey", CryptoSecurity.decrypt(apiKey));
        }

        paramsFinal.put("language", "pt");
        paramsFinal.put("maxresults", "1");
        return VolleyController.getInstance(context).synchronousRequest(Request.Method.GET, url, paramsFinal, "GEOCODE_API", false);
    }

    /**
     * Uses the platform Geocoder with at most one result. Coordinates win over text, and a search
     * with neither, or with only a prebuilt Geocode, ends as null.
     */
    private static Geocode getGeocodeNativo(Context context, GeocodeSearch search) throws Exception {
        Geocode geocode = null;
        List<Address> listAddress = null;
        Geocoder geocoder = new Geocoder(context.getApplicationContext());
        if (search.getLatLng() != null) {
            listAddress = geocoder.getFromLocation(search.getLatLng().latitude, search.getLatLng().longitude, 1);
        } else if (!TextUtils.isEmpty(search.getLocation())) {
            listAddress = geocoder.getFromLocationName(search.getLocation(), 1);
        }

        // A null list (nothing to look up) and an empty one (no match) both end as a null geocode,
        // which the caller treats as not found or as a trigger for the Google contingency.
        Address address = listAddress != null && listAddress.size() > 0 ? listAddress.get(0) : null;
        LogUtil.d(TAG, "Address: " + address);
        if (address != null) {
            // Unlike the web providers, which pass search.getLocation(), no search text is handed
            // to the parser here.
            geocode = Geocode.fromNativo(address, null);
        }

        return geocode;
    }

    /**
     * Receives a single lookup's outcome on the UI thread; each call runs exactly one of the three
     * methods, and callbackParams is the caller's map passed back unchanged, or an empty one.
     */
    public interface GeocodeCallback {
        public void onSuccess(Geocode geocode, Map<String, Object> callbackParams);

        public void notFound(Map<String, Object> callbackParams);

        public void onError(Exception e, Map<String, Object> callbackParams);
    }

    /**
     * Batch counterpart: onSuccess gets one Geocode per search in input order, and notFound fires
     * as soon as any search resolves to nothing.
     */
    public interface GeocodeListCallback {
        public void onSuccess(List<Geocode> listGeocode, Map<String, Object> callbackParams);

        public void notFound(Map<String, Object> callbackParams);

        public void onError(Exception e, Map<String, Object> callbackParams);
    }

}
