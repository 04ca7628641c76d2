/*
 * Builds image URLs for static map pictures, either of a service request (its origin plus every
 * destination) or of a single partner's position. The provider is chosen by a mapsApi number (1
 * Google, 2 Mapbox, 3 HERE), taken from the caller or from the stored "STATIC_MAPS_MAPS_API"
 * preference. That provider's credentials are then read from SharedPreferences and passed to a
 * per-provider builder. Only strings are produced here, with no network calls, and an unknown
 * provider number gives null.
 */
package br.com.wellaren.cluberlibrary.prestador.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import br.com.wellaren.cluberlibrary.prestador.ClUber.Defaults;
import br.com.wellaren.cluberlibrary.prestador.R;
import br.com.wellaren.cluberlibrary.prestador.classe.Destino;
import br.com.wellaren.cluberlibrary.prestador.classe.Parceiro;
import br.com.wellaren.cluberlibrary.prestador.classe.Solicitacao;
import br.com.wellaren.cluberlibrary.prestador.classe.SolicitacaoPrestador;
import br.com.wellaren.cluberlibrary.prestador.util.CryptoSecurity;
import br.com.wellaren.cluberlibrary.prestador.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StaticMapUrl {
    private static final String TAG = StaticMapUrl.class.getSimpleName();

    /**
     * Uses the provider stored in preferences, or Defaults.STATIC_MAPS_MAPS_API when none is
     * stored.
     */
    public static String getStaticMap(Context context,
                                      SolicitacaoPrestador solicitacao,
                                      int width,
                                      int height) {
        SharedPreferences sp = SharedPreferencesUtil.getAppSharedPreferences(context.getApplicationContext());
        int mapsApi = sp.getInt("STATIC_MAPS_MAPS_API", Defaults.STATIC_MAPS_MAPS_API);
        return getStaticMapInner(context, sp, solicitacao, width, height, mapsApi);
    }

    /**
     * Lets the caller force a provider; a value of zero or less falls back to the stored
     * preference inside getStaticMapInner.
     */
    public static String getStaticMap(Context context,
                                      SolicitacaoPrestador solicitacao,
                                      int width,
                                      int height,
                                      int mapsApi) {
        SharedPreferences sp = SharedPreferencesUtil.getAppSharedPreferences(context.getApplicationContext());
        return getStaticMapInner(context, sp, solicitacao, width, height, mapsApi);
    }

    public static String getStaticMap(Context context,
                                      Parceiro parceiro,
                                      int width,
                                      int height) {
        SharedPreferences sp = SharedPreferencesUtil.getAppSharedPreferences(context.getApplicationContext());
        int mapsApi = sp.getInt("STATIC_MAPS_MAPS_API", Defaults.STATIC_MAPS_MAPS_API);
        return getStaticMapInner(context, sp, parceiro, width, height, mapsApi);
    }

    public static String getStaticMap(Context context,
                                      Parceiro parceiro,
                                      int width,
                                      int height,
                                      int mapsApi) {
        SharedPreferences sp = SharedPreferencesUtil.getAppSharedPreferences(context.getApplicationContext());
        return getStaticMapInner(context, sp, parceiro, width, height, mapsApi);
    }

    private static String getStaticMapInner(Context context,
                                            SharedPreferences sp,
                                            SolicitacaoPrestador solicitacao,
                                            int width,
                                            int height,
                                            int mapsApi) {
        // Makes the explicit-provider overloads behave like the preference-based ones when they
        // are given 0 or a negative value.
        if (mapsApi <= 0) {
            mapsApi = sp.getInt("STATIC_MAPS_MAPS_API", Defaults.STATIC_MAPS_MAPS_API);
        }
        if (mapsApi == 1) {
            String key = sp.getString("GOOGLE_WEBSERVICES_API_KEY", Defaults.GOOGLE_WEBSERVICES_API_KEY);
            return getStaticMapGoogle(context, solicitacao, width, height, key);
        } else if (mapsApi == 2) {
            String key = sp.getString("MAPBOX_WEBSERVICES_API_KEY", Defaults.MAPBOX_WEBSERVICES_API_KEY);
            return getStaticMapMapbox(context, solicitacao, width, height, key);
        } else if (mapsApi == 3) {
            // An empty default key leads getStaticMapHere to the app_id/app_code URL and
            // parameters.
            String apiKey = sp.getString("HERE_WEBSERVICES_API_KEY", "");
            String appId = sp.getString("HERE_APP_ID", Defaults.HERE_APP_ID);
            String appCode = sp.getString("HERE_APP_CODE", Defaults.HERE_APP_CODE);
            return getStaticMapHere(context, solicitacao, width, height, apiKey, appId, appCode);
        }
        // Returns null for any provider other than 1, 2 or 3, so callers must handle a null URL.
        return null;
    }

    /**
     * Same provider dispatch as the request version above, but it calls the single-point Parceiro
     * builders.
     */
    private static String getStaticMapInner(Context context,
                                            SharedPreferences sp,
                                            Parceiro parceiro,
                                            int width,
                                            int height,
                                            int mapsApi) {
        if (mapsApi <= 0) {
            mapsApi = sp.getInt("STATIC_MAPS_MAPS_API", Defaults.STATIC_MAPS_MAPS_API);
        }
        if (mapsApi == 1) {
            String key = sp.getString("GOOGLE_WEBSERVICES_API_KEY", Defaults.GOOGLE_WEBSERVICES_API_KEY);
            return getStaticMapGoogle(context, parceiro, width, height, key);
        } else if (mapsApi == 2) {
            String key = sp.getString("MAPBOX_WEBSERVICES_API_KEY", Defaults.MAPBOX_WEBSERVICES_API_KEY);
            return getStaticMapMapbox(context, parceiro, width, height, key);
        } else if (mapsApi == 3) {
            String apiKey = sp.getString("HERE_WEBSERVICES_API_KEY", "");
            String appId = sp.getString("HERE_APP_ID", Defaults.HERE_APP_ID);
            String appCode = sp.getString("HERE_APP_CODE", Defaults.HERE_APP_CODE);
            return getStaticMapHere(context, parceiro, width, height, apiKey, appId, appCode);
        }
        return null;
    }

    /**
     * Builds one Google markers parameter per point: a custom origin pin first, then one
     * destination pin per Destino, all with icons from the images base URL.
     */
    public static String getStaticMapGoogle(Context context,
                                            SolicitacaoPrestador solicitacao,
                                            int width,
                                            int height,
                                            String key) {
        Solicitacao objSolicitacao = solicitacao.getObjSolicitacao();
        String imageUrl = context.getString(R.string.sa_blob_url_images);
        StringBuilder builder = new StringBuilder(context.getString(R.string.google_api_static_maps_url));
        builder.append("?");
        builder.append("markers=");
        builder.append("icon:");
        builder.append(imageUrl);
        builder.append("PinOrigem.png");
        // "%7C" is the URL-encoded "|" that separates the icon option from the coordinates, e.g.
        // "markers=icon:<base>PinOrigem.png%7C-23.5,-46.6".
        builder.append("%7C");
        builder.append(objSolicitacao.getOrigemLat());
        builder.append(",");
        builder.append(objSolicitacao.getOrigemLon());
        // An empty destination list gives a map with only the origin marker.
        for (Destino destino : solicitacao.getLstDestino()) {
            builder.append("&markers=");
            builder.append("icon:");
            builder.append(imageUrl);
            builder.append("PinDestino.png");
            builder.append("%7C");
            builder.append(destino.getLat());
            builder.append(",");
            builder.append(destino.getLon());
        }
        // Hides points of interest, so only the route pins stand out.
        builder.append("&style=feature:poi%7Cvisibility:off");
        builder.append("&size=");
        builder.append(width);
        builder.append("x");
        builder.append(height);
        builder.append("&key=");
        // The decrypted key is placed into the URL as it is, so the returned string holds the
        // usable credential.
        builder.append(CryptoSecurity.decrypt(key));
        return builder.toString();
    }

    /**
     * Shows a partner with a default Google marker, without the custom icon; the coordinates are
     * "lat,lng".
     */
    public static String getStaticMapGoogle(Context context,
                                            Parceiro parceiro,
                                            int width,
                                            int height,
                                            String key) {
        return context.getString(R.string.google_api_static_maps_url) +
                "?markers=" + parceiro.getLatitude() + "," + parceiro.getLongitude() +
                "&style=feature:poi%7Cvisibility:off" +
                "&size=" + width + "x" + height +
                "&key=" + CryptoSecurity.decrypt(key);
    }

    /**
     * Builds a Mapbox overlay list of custom-icon markers separated by commas. It has the form
     * "url-<encoded base>PinOrigem.png(lon,lat),url-...PinDestino.png(lon,lat)/auto/WxH".
     */
    public static String getStaticMapMapbox(Context context,
                                            SolicitacaoPrestador solicitacao,
                                            int width,
                                            int height,
                                            String key) {
        Solicitacao objSolicitacao = solicitacao.getObjSolicitacao();
        String imageUrl = context.getString(R.string.sa_blob_url_images);
        try {
            // The icon URL sits inside the path, so it is percent-encoded. If that failed, the raw
            // URL would be kept; Java always supports UTF-8, though.
            imageUrl = URLEncoder.encode(imageUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder(context.getString(R.string.mapbox_api_static_maps_url));
        builder.append("url-");
        builder.append(imageUrl);
        builder.append("PinOrigem.png");
        builder.append("(");
        // Mapbox overlays take longitude before latitude, the reverse of the Google and HERE
        // builders.
        builder.append(objSolicitacao.getOrigemLon());
        builder.append(",");
        builder.append(objSolicitacao.getOrigemLat());
        builder.append(")");
        for (Destino destino : solicitacao.getLstDestino()) {
            builder.append(",");
            builder.append("url-");
            builder.append(imageUrl);
            builder.append("PinDestino.png");
            builder.append("(");
            builder.append(destino.getLon());
            builder.append(",");
            builder.append(destino.getLat());
            builder.append(")");
        }
        // "auto" in place of an explicit center and zoom fits the view to the overlays.
        builder.append("/");
        builder.append("auto");
        builder.append("/");
        builder.append(width);
        builder.append("x");
        builder.append(height);
        builder.append("?access_token=");
        builder.append(CryptoSecurity.decrypt(key));
        return builder.toString();
    }

    /**
     * Uses Mapbox's built-in small pin ("pin-s"), not a custom icon, with longitude first.
     */
    public static String getStaticMapMapbox(Context context,
                                            Parceiro parceiro,
                                            int width,
                                            int height,
                                            String key) {
        return context.getString(R.string.mapbox_api_static_maps_url) +
                "pin-s(" + parceiro.getLongitude() + "," + parceiro.getLatitude() + ")" +
                "/auto" +
                "/" + width + "x" + height +
                "?access_token=" + CryptoSecurity.decrypt(key);
    }

    /**
     * Sends every point as one flat poi list of lat,lon values joined by encoded commas.
     */
    public static String getStaticMapHere(Context context,
                                          SolicitacaoPrestador solicitacao,
                                          int width,
                                          int height,
                                          String apiKey,
                                          String appId,
                                          String appCode) {
        Solicitacao objSolicitacao = solicitacao.getObjSolicitacao();
        // An empty apiKey picks the app_id/app_code URL here and the matching credentials at the
        // end. These two choices must agree.
        StringBuilder builder = new StringBuilder(context.getString(TextUtils.isEmpty(apiKey) ?
                R.string.here_api_static_maps_url_code : R.string.here_api_static_maps_url));
        builder.append("?");
        builder.append("poi");
        builder.append("=");
        // With one destination the value is "poi=-23.5%2C-46.6%2C-23.6%2C-46.7": origin first,
        // then each destination in list order.
        builder.append(objSolicitacao.getOrigemLat());
        builder.append("%2C");
        builder.append(objSolicitacao.getOrigemLon());
        for (Destino destino : solicitacao.getLstDestino()) {
            builder.append("%2C");
            builder.append(destino.getLat());
            builder.append("%2C");
            builder.append(destino.getLon());
        }
        builder.append("&");
        // Sets the label size and colours for the poi markers.
        builder.append("poitxs=20");
        builder.append("&");
        builder.append("poitxc=white");
        builder.append("&");
        builder.append("poifc=black");
        builder.append("&");
        builder.append("w=").append(width);
        builder.append("&");
        builder.append("h=").append(height);
        builder.append("&");
        // Sets the map labels to the language code "por".
        builder.append("ml=por");

        if (TextUtils.isEmpty(apiKey)) {
            builder.append("&");
            builder.append("app_id=").append(CryptoSecurity.decrypt(appId));
            builder.append("&");
            builder.append("app_code=").append(CryptoSecurity.decrypt(appCode));
        } else {
            builder.append("&");
            builder.append("apikey=").append(CryptoSecurity.decrypt(apiKey));
        }
        return builder.toString();
    }

    /**
     * Single-point version of the HERE builder for a partner. It has the same label styling and
     * the same apiKey versus app_id/app_code choice, which decides both the base URL and the
     * credential parameters.
     */
    public static String getStaticMapHere(Context context,
                                          Parceiro parceiro,
                                          int width,
                                          int height,
                                          String apiKey,
                                          String appId,
                                          String appCode) {
        StringBuilder builder = new StringBuilder(context.getString(TextUtils.isEmpty(apiKey) ?
                R.string.here_api_static_maps_url_code : R.string.here_api_static_maps_url));
        builder.append("?");
        builder.append("poi");
        builder.append("=");
        builder.append(parceiro.getLatitude());
        builder.append("%2C");
        builder.append(parceiro.getLongitude());
        builder.append("&");
        builder.append("poitxs=20");
        builder.append("&");
        builder.append("poitxc=white");
        builder.append("&");
        builder.append("poifc=black");
        builder.append("&");
        builder.append("w=").append(width);
        builder.append("&");
        builder.append("h=").append(height);
        builder.append("&");
        builder.append("ml=por");

        if (TextUtils.isEmpty(apiKey)) {
            builder.append("&");
            builder.append("app_id=").append(CryptoSecurity.decrypt(appId));
            builder.append("&");
            builder.append("app_code=").append(CryptoSecurity.decrypt(appCode));
        } else {
            builder.append("&");
            builder.append("apikey=").append(CryptoSecurity.decrypt(apiKey));
        }
        return builder.toString();
    }
}
