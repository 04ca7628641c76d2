package br.com.wellaren.cluberlibrary.prestador;

/**
 * Library-wide settings. Defaults are used until the server's ConfigSistema is saved, and for
 * every value it leaves at zero.
 */
public class ClUber {

    public static class Defaults {
        // Map providers: 1 = Google, 2 = Mapbox, 3 = Here (4 = native Geocoder, geocoding only)
        public static final int DIRECTIONS_MAPS_API = 1;
        public static final int GEOCODE_MAPS_API = 1;
        public static final int PLACES_MAPS_API = 1;
        public static final int STATIC_MAPS_MAPS_API = 1;
        public static final int MAPA_WEB_MAPS_API = 1;

        // Route mode, see location.Directions.getHereMode: 1 = fastest, 2 = shortest
        public static final int MODO_DIRECTIONS_ROTA = 1;

        public static final boolean DIRECTIONS_GOOGLE_CONTINGENCIA = false;
        public static final boolean GEOCODE_GOOGLE_CONTINGENCIA = false;
        public static final boolean PLACES_DEVBASE = false;

        public static final float GOOGLE_SESSION_TOKEN_REFRESH_MINUTES = 3f;

        // Used when no position has been stored yet
        public static final double LATITUDE = -23.5505;
        public static final double LONGITUDE = -46.6333;

        // Keys are stored encrypted with CryptoSecurity; none is known until the server sends its own
        public static final String GOOGLE_WEBSERVICES_API_KEY = "";
        public static final String MAPBOX_WEBSERVICES_API_KEY = "";
        public static final String HERE_APP_ID = "";
        public static final String HERE_APP_CODE = "";

        // AES key (Base64) and IV of util.CryptoSecurity
        public static final String CRYPTO_KEY = "YImpOL7TVe8M4WMlisXtPmmveWl2lXL/EeoimsJ3+Xo=";
        public static final byte[] CRYPTO_IV = {-15, -45, 111, 22, -104, 7, -108, 23, -81, 66, 45, -60, -8, -21, 32, 93};
    }

    public static class AppBuild {
        /**
         * The app's version code; the app sets it at its start.
         */
        public static int VERSION_CODE = 0;
    }
}
