/*
 * Fetches a driving route from an origin through an ordered list of points using one of three
 * directions web services, and hands the parsed Directions to a callback on the activity's UI
 * thread. The public overloads wrap a single destination into a list and/or read the provider
 * number from the app's shared preferences, then all funnel into one private method that starts a
 * worker thread. That thread calls getDirectionsInner, which picks the provider, builds its query
 * in a getJSONObject* method, runs VolleyController's synchronousRequest GET and parses the reply
 * with the matching Directions.from* factory. When contingency is enabled, a null result from
 * Mapbox or Here is retried against Google.
 */
package br.com.wellaren.cluberlibrary.prestador.location;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import br.com.wellaren.cluberlibrary.prestador.ClUber;
import br.com.wellaren.cluberlibrary.prestador.R;
import br.com.wellaren.cluberlibrary.prestador.network.VolleyController;
import br.com.wellaren.cluberlibrary.prestador.util.CryptoSecurity;
import br.com.wellaren.cluberlibrary.prestador.util.SharedPreferencesUtil;

import com.android.volley.Request;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DirectionsRequest {

    private static final String TAG = DirectionsRequest.class.getSimpleName();

    /**
     * Every method gets back the caller's params map, or a fresh empty map if null was passed, so
     * a caller can tell responses apart; all three are invoked through runOnUiThread, never on the
     * worker thread.
     */
    public interface DirectionsCallback {
        void onSuccess(Directions directions, Map<String, Object> params);
        void notFound(Map<String, Object> params);
        void onError(Exception e, Map<String, Object> params);
    }

    /**
     * Wraps the single destination in a one-element list; the provider number is then read from
     * the DIRECTIONS_MAPS_API preference.
     */
    public static void getDirections(Activity activity, LatLng origin, LatLng destination, DirectionsCallback callback, Map<String, Object> params, boolean contingencia) {
        List<LatLng> latLngs = new ArrayList<>(1);
        latLngs.add(destination);

        getDirections(activity, origin, latLngs, callback, params, contingencia);
    }

    /**
     * Same one-element wrapping, but with an explicit provider; a value of 0 or less still falls
     * back to the stored preference inside the worker thread.
     */
    public static void getDirections(Activity activity, LatLng origin, LatLng destination, DirectionsCallback callback, Map<String, Object> params, boolean contingencia, int mapsApi) {
        List<LatLng> latLngs = new ArrayList<>(1);
        latLngs.add(destination);

        getDirections(activity, origin, latLngs, callback, params, contingencia, mapsApi);
    }

    /**
     * The provider preference is read here on the calling thread, so a later change to it does not
     * affect this request.
     */
    public static void getDirections(final Activity activity, final LatLng latLngOrigin, final List<LatLng> listLatLngDestination, final DirectionsCallback callback, final Map<String, Object> callbackParams, final boolean checkContingencia) {
        SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(activity.getApplicationContext());
        int mapsApi = sharedPreferences.getInt("DIRECTIONS_MAPS_API", ClUber.Defaults.DIRECTIONS_MAPS_API);

        getDirections(activity, sharedPreferences, latLngOrigin, listLatLngDestination, callback, callbackParams, checkContingencia, mapsApi);
    }

    /**
     * mapsApi is passed through unchanged; resolving a non-positive value is left to the worker
     * thread.
     */
    public static void getDirections(final Activity activity, final LatLng latLngOrigin, final List<LatLng> listLatLngDestination, final DirectionsCallback callback, final Map<String, Object> callbackParams, final boolean checkContingencia, final int mapsApi) {
        SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(activity.getApplicationContext());

        getDirections(activity, sharedPreferences, latLngOrigin, listLatLngDestination, callback, callbackParams, checkContingencia, mapsApi);
    }

    //region Private methods

    private static void getDirections(final Activity activity, final SharedPreferences sharedPreferences, final LatLng latLngOrigin, final List<LatLng> listLatLngDestination, final DirectionsCallback callback, final Map<String, Object> map, final boolean checkContingencia, final int mapsApi) {
        // Replacing a null map guarantees callbacks never receive null params; whichever callback
        // fires gets this same instance.
        final Map<String, Object> callbackParams = map == null ? new HashMap<String, Object>() : map;

        // Each call starts its own thread because the request below blocks until the response
        // arrives; results are posted back with runOnUiThread so callbacks can touch views.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int mapsApi_ = mapsApi;

                    // A non-positive provider means "use the stored setting": for example 0 reads
                    // DIRECTIONS_MAPS_API, or ClUber.Defaults.DIRECTIONS_MAPS_API if it was never
                    // saved.
                    if (mapsApi_ <= 0) {
                        mapsApi_ = sharedPreferences.getInt("DIRECTIONS_MAPS_API", ClUber.Defaults.DIRECTIONS_MAPS_API);
                    }

                    final Directions directions = getDirectionsInner(activity, sharedPreferences, latLngOrigin, listLatLngDestination, checkContingencia, mapsApi_);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (directions != null) {
                                callback.onSuccess(directions, callbackParams);
                            } else {
                                callback.notFound(callbackParams);
                            }
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e, callbackParams);
                        }
                    });
                }
            }
        });

        thread.start();
    }

    // mapsApi: 1 = Google, 2 = Mapbox, 3 = Here
    private static Directions getDirectionsInner(Context context, SharedPreferences sharedPreferences, LatLng latLngOrigin, List<LatLng> listLatLngDestination, boolean checkContingencia, int mapsApi) throws  Exception{
        // Google (1) is called with no catch, so its errors propagate to onError. Any value other
        // than 1, 2 or 3 leaves directions null, which ends in notFound unless the Google fallback
        // applies.
        if (mapsApi == 1) {
            String apiKey = sharedPreferences.getString("GOOGLE_WEBSERVICES_API_KEY", ClUber.Defaults.GOOGLE_WEBSERVICES_API_KEY);

            return getDirectionsGoogle(context, latLngOrigin, listLatLngDestination, apiKey);
        } else {
            Directions directions = null;

            // Catching here turns a Mapbox or Here failure into a null result, which is what lets
            // the contingency check below retry with Google.
            try {

                if (mapsApi == 2) {
                    String apiKey = sharedPreferences.getString("MAPBOX_WEBSERVICES_API_KEY", ClUber.Defaults.MAPBOX_WEBSERVICES_API_KEY);

                    directions = getDirectionsMapbox(context, latLngOrigin, listLatLngDestination, apiKey);
                } else if (mapsApi == 3) {
                    // The Here key defaults to empty, and an empty key makes getJSONObjectHere
                    // authenticate with app_id and app_code instead.
                    String apiKey = sharedPreferences.getString("HERE_WEBSERVICES_API_KEY", "");
                    String appId = sharedPreferences.getString("HERE_APP_ID", ClUber.Defaults.HERE_APP_ID);
                    String appCode = sharedPreferences.getString("HERE_APP_CODE", ClUber.Defaults.HERE_APP_CODE);
                    int mode = sharedPreferences.getInt("MODO_DIRECTIONS_ROTA", ClUber.Defaults.MODO_DIRECTIONS_ROTA);

                    directions = getDirectionsHere(context, latLngOrigin, listLatLngDestination, apiKey, appId, appCode, mode);
                }
            } catch (Exception e) { e.printStackTrace(); }

            // Google is queried only when all three hold: the caller asked for contingency,
            // DIRECTIONS_GOOGLE_CONTINGENCIA is true and the primary result is null. Example:
            // mapsApi 3, Here throws, both flags true, so Google is tried; with either flag false,
            // null is returned.
            if (!checkContingencia || !sharedPreferences.getBoolean("DIRECTIONS_GOOGLE_CONTINGENCIA", ClUber.Defaults.DIRECTIONS_GOOGLE_CONTINGENCIA) || directions != null) {
                return directions;
            }
            else {
                String apiKey = sharedPreferences.getString("GOOGLE_WEBSERVICES_API_KEY", ClUber.Defaults.GOOGLE_WEBSERVICES_API_KEY);

                return getDirectionsGoogle(context, latLngOrigin, listLatLngDestination, apiKey);
            }
        }
    }
    //endregion

    //region Google Api

    private static Directions getDirectionsGoogle(Context context, LatLng latLngOrigin, List<LatLng> listLatLngDestination, String apiKey)  throws  Exception {
        JSONObject jObject = getJSONObjectGoogle(context, latLngOrigin, listLatLngDestination, apiKey);

        return Directions.fromGoogle(context, jObject);
    }

    /**
     * The last list element becomes the destination and all earlier ones become waypoints joined
     * by "|". Example: [A, B, C] gives waypoints "A|B" and destination "C", each written as
     * "lat,lng". An empty list leaves destination as an empty string.
     */
    private static JSONObject getJSONObjectGoogle(Context context, LatLng latLngOrigin, List<LatLng> listLatLngDestination, String apiKey) {
        String origin = "";
        String destination = "";
        StringBuilder waypointsStringBuilder = new StringBuilder();

        LatLng ponto;

        origin = Double.toString(latLngOrigin.latitude) + "," + Double.toString(latLngOrigin.longitude);

        for (int i = 0; i < listLatLngDestination.size(); i++) {
            ponto = listLatLngDestination.get(i);

            if(i == listLatLngDestination.size() - 1) {
                destination = Double.toString(ponto.latitude) + "," + Double.toString(ponto.longitude);
            } else {
                // The separator goes only before the second and later waypoints, so no leading "|"
                // is produced.
                waypointsStringBuilder.append(waypointsStringBuilder.length() == 0 ? "" : "|");

                waypointsStringBuilder.append(ponto.latitude);
                waypointsStringBuilder.append(",");
                waypointsStringBuilder.append(ponto.longitude);
            }
        }

        //Get JSONObject from Google API
        String url = context.getString(R.string.google_api_directions_url) + "/json";

        Map<String, String> params = new HashMap<>();
        params.put("origin", origin);
        params.put("destination", destination);

        if (waypointsStringBuilder.length() > 0) {
            params.put("waypoints", waypointsStringBuilder.toString());
        }

        params.put("mode", "driving");
        params.put("key", CryptoSecurity.decrypt(apiKey));

        // The call blocks the worker thread until the response arrives and tags the request
        // "DIRECTIONS_API".
        return VolleyController.getInstance(context).synchronousRequest(Request.Method.GET, url, params, "DIRECTIONS_API", false);
    }

    //endregion

    //region MapBox Api

    private static Directions getDirectionsMapbox(Context context, LatLng latLngOrigin, List<LatLng> listLatLngDestination, String apiKey)  throws  Exception {
        JSONObject jObject = getJSONObjectMapbox(context, latLngOrigin, listLatLngDestination, apiKey);

        return Directions.fromMapbox(context, jObject);
    }

    private static JSONObject getJSONObjectMapbox(Context context, LatLng latLngOrigin, List<LatLng> listLatLngDestination, String apiKey) {
        // More than two destination points switch the profile from driving-traffic to driving:
        // with 2 points driving-traffic is used, with 3 driving.
        int multipleDestinationsPoints = 2;

        String profile = "driving-traffic";

        if (listLatLngDestination.size() > multipleDestinationsPoints) {
            profile = "driving";
        }

        //Get JSONObject from Mapbox API
        String url = context.getString(R.string.mapbox_api_directions_url) + profile;

        //Mounting coordinate param and add to url
        StringBuilder coordinateStringBuilder = new StringBuilder(latLngOrigin.longitude + "," + latLngOrigin.latitude);

        LatLng ponto;

        for (int i = 0; i < listLatLngDestination.size(); i++) {
            ponto = listLatLngDestination.get(i);
            coordinateStringBuilder.append(";").append(ponto.longitude).append(",").append(ponto.latitude);
        }

        // The coordinates go into the URL path, not the query parameters, followed by ".json".
        url += "/" + coordinateStringBuilder + ".json";

        //Set other params

        Map<String, String> params = new HashMap<>();
        params.put("access_token", CryptoSecurity.decrypt(apiKey));
        params.put("overview", "full");

        return VolleyController.getInstance(context).synchronousRequest(Request.Method.GET, url, params, "DIRECTIONS_API", false);
    }

    //endregion

    //region Here Api

    private static Directions getDirectionsHere(Context context, LatLng latLngOrigin, List<LatLng> listLatLngDestination, String apiKey, String appId, String appCode, int mode)  throws  Exception {
        JSONObject jObject = getJSONObjectHere(context, latLngOrigin, listLatLngDestination, apiKey, appId, appCode, mode);

        return Directions.fromHere(context, jObject);
    }

    private static JSONObject getJSONObjectHere(Context context, LatLng latLngOrigin, List<LatLng> listLatLngDestination, String apiKey, String appId, String appCode, int mode) {
        // Here numbers its stops: waypoint0 is the origin, and each list point in order becomes
        // waypoint1, waypoint2 and so on, each written as "geo!lat,lng".
        String waypoint0 = "geo!" + latLngOrigin.latitude + "," + latLngOrigin.longitude;
        // The integer from the MODO_DIRECTIONS_ROTA preference is turned into Here's mode string
        // by Directions.getHereMode.
        String hereMode = Directions.getHereMode(mode);

        LatLng ponto;

        //Mounting url with id params
        String hereApiUrlFormat = context.getString(TextUtils.isEmpty(apiKey) ? R.string.here_api_directions_url_code : R.string.here_api_directions_url);
        String url = hereApiUrlFormat + ".json";

        Map<String, String> params = new HashMap<>();

        if(TextUtils.isEmpty(apiKey)) {
            params.put("app_id", CryptoSecurity.decrypt(appId));
            params.put("app_code", CryptoSecurity.decrypt(appCode));
        } else {
            params.put("apikey", CryptoSecurity.decrypt(apiKey));
        }

        params.put("mode", hereMode);
        params.put("routeAttributes", "waypoints,summary,shape");
        params.put("language", "pt-br");
        params.put("waypoint0", waypoint0);

        for (int i = 0; i < listLatLngDestination.size(); i++) {
            ponto = listLatLngDestination.get(i);
            params.put("waypoint" + (i + 1), "geo!" + ponto.latitude + "," + ponto.longitude);
        }

        return VolleyController.getInstance(context).synchronousRequest(Request.Method.GET, url, params, "DIRECTIONS_API", false);
    }

    //endregion
}
