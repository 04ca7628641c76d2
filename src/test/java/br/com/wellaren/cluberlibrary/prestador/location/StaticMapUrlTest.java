/*
 * Checks the static map URLs that StaticMapUrl builds for a request (origin plus each destination)
 * and for a partner's single point, per provider. Google uses icon markers, Mapbox uses overlays
 * in longitude-first order, Here uses a flat poi list with either an API key or an app id and
 * code, and any other id gives null. saveConfig stores encrypted keys, and the expected URLs carry
 * them in plain text.
 */
package br.com.wellaren.cluberlibrary.prestador.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import br.com.wellaren.cluberlibrary.prestador.R;
import br.com.wellaren.cluberlibrary.prestador.classe.ConfigSistema;
import br.com.wellaren.cluberlibrary.prestador.classe.Parceiro;
import br.com.wellaren.cluberlibrary.prestador.classe.SolicitacaoPrestador;
import br.com.wellaren.cluberlibrary.prestador.util.CryptoSecurity;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticMapUrlTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Request coordinates arrive as strings under ObjSolicitacao and LstDestino, in destination
     * order; the partner's coordinates are numbers.
     */
    private final SolicitacaoPrestador solicitacao = new Gson().fromJson("{\"ObjSolicitacao\":{\"OrigemLat\":\"-23.5\",\"OrigemLon\":\"-46.6\"},"
            + "\"LstDestino\":[{\"Lat\":\"-22.9\",\"Lon\":\"-43.2\"},{\"Lat\":\"-22.8\",\"Lon\":\"-43.1\"}]}", SolicitacaoPrestador.class);
    private final Parceiro parceiro = new Gson().fromJson("{\"Latitude\":-23.5,\"Longitude\":-46.6}", Parceiro.class);

    /**
     * Stores 2 as the static-maps provider, so calls without an id use Mapbox. The Here key is
     * inserted as given: encrypted in setUp, empty in the Here test.
     */
    private void saveConfig(String hereApiKey) {
        ConfigSistema.decodeJson("{\"StaticMaps_MapsApiID\":2,"
                + "\"GoogleWebServicesApiKey\":\"" + encrypted("google-key") + "\","
                + "\"MapboxWebServicesApiKey\":\"" + encrypted("mapbox-key") + "\","
                + "\"HereWebServicesApiKey\":\"" + hereApiKey + "\","
                + "\"HereAppID\":\"" + encrypted("here-id") + "\",\"HereAppCode\":\"" + encrypted("here-code") + "\"}")
                .saveConfig(app, false);
    }

    private static String encrypted(String key) {
        return CryptoSecurity.encrypt(key).trim();
    }

    @Before
    public void setUp() {
        saveConfig(encrypted("here-key"));
    }

    @Test
    public void googleMapOfARequestHasTheOriginAndEachDestinationPin() {
        // The image base URL is prefixed to the pin file names; Google takes it raw.
        String images = app.getString(R.string.sa_blob_url_images);

        // The origin pin comes first, then one destination pin per entry in list order. Each
        // marker is icon%7Clat,lng, where %7C is an encoded "|", and a style parameter hides
        // points of interest.
        assertEquals(app.getString(R.string.google_api_static_maps_url)
                        + "?markers=icon:" + images + "PinOrigem.png%7C-23.5,-46.6"
                        + "&markers=icon:" + images + "PinDestino.png%7C-22.9,-43.2"
                        + "&markers=icon:" + images + "PinDestino.png%7C-22.8,-43.1"
                        + "&style=feature:poi%7Cvisibility:off&size=600x300&key=google-key",
                StaticMapUrl.getStaticMap(app, solicitacao, 600, 300, 1));
        // A partner gets a single plain marker with no icon.
        assertEquals(app.getString(R.string.google_api_static_maps_url)
                        + "?markers=-23.5,-46.6&style=feature:poi%7Cvisibility:off&size=200x100&key=google-key",
                StaticMapUrl.getStaticMap(app, parceiro, 200, 100, 1));
    }

    @Test
    public void mapboxIsTheStoredProviderAndTakesLongitudeFirst() throws Exception {
        // Mapbox needs the icon base URL form-encoded as UTF-8.
        String images = java.net.URLEncoder.encode(app.getString(R.string.sa_blob_url_images), "UTF-8");

        // Each overlay is url-<icon>(lng,lat), joined by commas and followed by /auto/WxH and the
        // access token.
        assertEquals(app.getString(R.string.mapbox_api_static_maps_url)
                        + "url-" + images + "PinOrigem.png(-46.6,-23.5),url-" + images + "PinDestino.png(-43.2,-22.9),"
                        + "url-" + images + "PinDestino.png(-43.1,-22.8)/auto/600x300?access_token=mapbox-key",
                StaticMapUrl.getStaticMap(app, solicitacao, 600, 300));
        // Id 0 falls back to the stored provider, Mapbox; a partner point is a small pin with no
        // icon URL.
        assertEquals(app.getString(R.string.mapbox_api_static_maps_url) + "pin-s(-46.6,-23.5)/auto/200x100?access_token=mapbox-key",
                StaticMapUrl.getStaticMap(app, parceiro, 200, 100, 0));
    }

    @Test
    public void hereUsesTheApiKeyOrElseAppIdAndCode() {
        // Every point is flattened into the poi list as lat,lng pairs, with the commas encoded as
        // %2C.
        assertEquals(app.getString(R.string.here_api_static_maps_url)
                        + "?poi=-23.5%2C-46.6%2C-22.9%2C-43.2%2C-22.8%2C-43.1&poitxs=20&poitxc=white&poifc=black&w=600&h=300&ml=por&apikey=here-key",
                StaticMapUrl.getStaticMap(app, solicitacao, 600, 300, 3));

        saveConfig("");
        // Without a key, a different base URL is used, with app_id and app_code in place of
        // apikey.
        assertEquals(app.getString(R.string.here_api_static_maps_url_code)
                        + "?poi=-23.5%2C-46.6&poitxs=20&poitxc=white&poifc=black&w=200&h=100&ml=por&app_id=here-id&app_code=here-code",
                StaticMapUrl.getStaticMap(app, parceiro, 200, 100, 3));
    }

    @Test
    public void unknownProviderGivesNull() {
        // Unknown id 9 gives null for both a request and a partner.
        assertNull(StaticMapUrl.getStaticMap(app, solicitacao, 600, 300, 9));
        assertNull(StaticMapUrl.getStaticMap(app, parceiro, 600, 300, 9));
    }
}
