/*
 * Checks ConfigSistema.saveConfig against the app's SharedPreferences. Every JSON setting should
 * land under its SharedPreferencesUtil key, and zero provider ids and route mode should fall back
 * to ClUber.Defaults. An explicit Places provider of 1 should zero TS_Places, and the server clock
 * offset should be written only when the second argument is true. Later saves in a test overwrite
 * earlier ones, so each assertion reads the most recent save. Keys are read with defaults that
 * differ from the expected value, so a missing key fails rather than passing by accident.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import br.com.wellaren.cluberlibrary.prestador.ClUber;
import br.com.wellaren.cluberlibrary.prestador.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigSistemaTest {
    /**
     * Read through the same SharedPreferencesUtil helper the tests expect saveConfig to write to.
     */
    private final SharedPreferences prefs = SharedPreferencesUtil.getAppSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void savesEverySettingUnderTheKeysThatLocationReads() {
        // 42 differs from the default 0, so a stored version is told apart from no write at all.
        ClUber.AppBuild.VERSION_CODE = 42;
        // Ids alternate between 2 and 3 across providers, so a setting stored under another
        // setting's key shows up as a mismatch. Entrega has both flags true, while Mobilidade
        // pairs true with false.
        ConfigSistema.decodeJson("{\"Directions_MapsApiID\":2,\"Geocode_MapsApiID\":3,\"Places_MapsApiID\":2,"
                + "\"StaticMaps_MapsApiID\":3,\"MapaWeb_MapsApiID\":2,\"ModoDirectionsRota\":2,\"TS_Places\":1.5,"
                + "\"GoogleWebServicesApiKey\":\"g\",\"MapboxWebServicesApiKey\":\"m\",\"HereWebServicesApiKey\":\"h\","
                + "\"HereAppID\":\"id\",\"HereAppCode\":\"code\",\"PlacesDevBase\":true,\"GeocodeGoogleContingencia\":true,"
                + "\"DirectionsGoogleContingencia\":true,\"GeocodeMapaNativoAndroid\":true,"
                + "\"LiberaEntrega\":true,\"UtilizaEntrega\":true,\"LiberaMobilidade\":true,\"UtilizaMobilidade\":false}")
                .saveConfig(RuntimeEnvironment.getApplication(), false);

        assertEquals(42, prefs.getInt(SharedPreferencesUtil.KEY_APP_BUILD_VERSION_CODE, 0));
        assertEquals(2, prefs.getInt(SharedPreferencesUtil.KEY_DIRECTIONS_MAPS_API, 0));
        assertEquals(3, prefs.getInt(SharedPreferencesUtil.KEY_GEOCODE_MAPS_API, 0));
        assertEquals(2, prefs.getInt(SharedPreferencesUtil.KEY_PLACES_MAPS_API, 0));
        assertEquals(3, prefs.getInt(SharedPreferencesUtil.KEY_STATIC_MAPS_MAPS_API, 0));
        assertEquals(2, prefs.getInt(SharedPreferencesUtil.KEY_MAPA_WEB_MAPS_API, 0));
        assertEquals(2, prefs.getInt(SharedPreferencesUtil.KEY_MODO_DIRECTIONS_ROTA, 0));
        // A delta of 0 demands the exact float 1.5.
        assertEquals(1.5f, prefs.getFloat(SharedPreferencesUtil.KEY_TS_PLACES, 0), 0);
        assertEquals("g", prefs.getString(SharedPreferencesUtil.KEY_GOOGLE_WEBSERVICES_API_KEY, null));
        assertEquals("m", prefs.getString(SharedPreferencesUtil.KEY_MAPBOX_WEBSERVICES_API_KEY, null));
        assertEquals("h", prefs.getString(SharedPreferencesUtil.KEY_HERE_WEBSERVICES_API_KEY, null));
        assertEquals("id", prefs.getString(SharedPreferencesUtil.KEY_HERE_APP_ID, null));
        assertEquals("code", prefs.getString(SharedPreferencesUtil.KEY_HERE_APP_CODE, null));
        assertTrue(prefs.getBoolean(SharedPreferencesUtil.KEY_PLACES_DEVBASE, false));
        assertTrue(prefs.getBoolean(SharedPreferencesUtil.KEY_GEOCODE_GOOGLE_CONTINGENCIA, false));
        assertTrue(prefs.getBoolean(SharedPreferencesUtil.KEY_DIRECTIONS_GOOGLE_CONTINGENCIA, false));
        assertTrue(prefs.getBoolean(SharedPreferencesUtil.KEY_GEOCODE_MAPA_NATIVO, false));
        assertTrue(prefs.getBoolean(SharedPreferencesUtil.KEY_LIBERA_UTILIZA_ENTREGA, false));
        // Read with default true, so only a stored false passes: the Mobilidade pair with one flag
        // false ends up false.
        assertFalse(prefs.getBoolean(SharedPreferencesUtil.KEY_LIBERA_UTILIZA_MOBILIDADE, true));
        // The false flag must leave the offset key absent.
        assertFalse(prefs.contains(SharedPreferencesUtil.KEY_SEGUNDOS_DIFERENCA_SERVIDOR));
    }

    @Test
    public void zeroProviderIdsFallBackToTheDefaultsAndGooglePlacesZeroesTsPlaces() {
        // Only TS_Places is given, so every provider id and the route mode arrive as zero.
        ConfigSistema.decodeJson("{\"TS_Places\":2.0}").saveConfig(RuntimeEnvironment.getApplication(), false);

        // The -1 default makes a missing key fail instead of matching a default.
        assertEquals(ClUber.Defaults.DIRECTIONS_MAPS_API, prefs.getInt(SharedPreferencesUtil.KEY_DIRECTIONS_MAPS_API, -1));
        assertEquals(ClUber.Defaults.GEOCODE_MAPS_API, prefs.getInt(SharedPreferencesUtil.KEY_GEOCODE_MAPS_API, -1));
        assertEquals(ClUber.Defaults.PLACES_MAPS_API, prefs.getInt(SharedPreferencesUtil.KEY_PLACES_MAPS_API, -1));
        assertEquals(ClUber.Defaults.STATIC_MAPS_MAPS_API, prefs.getInt(SharedPreferencesUtil.KEY_STATIC_MAPS_MAPS_API, -1));
        assertEquals(ClUber.Defaults.MAPA_WEB_MAPS_API, prefs.getInt(SharedPreferencesUtil.KEY_MAPA_WEB_MAPS_API, -1));
        assertEquals(ClUber.Defaults.MODO_DIRECTIONS_ROTA, prefs.getInt(SharedPreferencesUtil.KEY_MODO_DIRECTIONS_ROTA, -1));
        // Only an explicit Places_MapsApiID of 1 zeroes TS_Places
        assertEquals(2.0f, prefs.getFloat(SharedPreferencesUtil.KEY_TS_PLACES, 0), 0);

        // The same TS_Places with an explicit Places provider of 1 overwrites the earlier save,
        // and the stored value must become 0.
        ConfigSistema.decodeJson("{\"Places_MapsApiID\":1,\"TS_Places\":2.0}").saveConfig(RuntimeEnvironment.getApplication(), false);
        assertEquals(0f, prefs.getFloat(SharedPreferencesUtil.KEY_TS_PLACES, -1), 0);
    }

    @Test
    public void clockOffsetIsStoredInSecondsOnlyWhenAsked() {
        // The server time is 90 s behind the device clock, formatted without a zone, so it reads
        // as local time.
        String serverTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - 90_000));
        ConfigSistema config = ConfigSistema.decodeJson("{\"DataHoraServidor\":\"" + serverTime + "\"}");

        config.saveConfig(RuntimeEnvironment.getApplication(), false);
        assertFalse(prefs.contains(SharedPreferencesUtil.KEY_SEGUNDOS_DIFERENCA_SERVIDOR));

        // The same config saved again, now asking for the offset.
        config.saveConfig(RuntimeEnvironment.getApplication(), true);
        long offset = prefs.getLong(SharedPreferencesUtil.KEY_SEGUNDOS_DIFERENCA_SERVIDOR, 0);
        // The device is 90 s ahead, so the offset is positive. Formatting drops the milliseconds,
        // which can add up to 1 s, and time passes before saving, hence the range 89 to 92.
        assertTrue("offset " + offset, offset >= 89 && offset <= 92);

        // Without a server time the offset is 0
        ConfigSistema.decodeJson("{}").saveConfig(RuntimeEnvironment.getApplication(), true);
        // Read with default -1, so the empty config must store an explicit 0 rather than leave the
        // key absent.
        assertEquals(0, prefs.getLong(SharedPreferencesUtil.KEY_SEGUNDOS_DIFERENCA_SERVIDOR, -1));
    }
}
