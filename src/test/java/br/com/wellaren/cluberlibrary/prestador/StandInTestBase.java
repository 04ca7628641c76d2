package br.com.wellaren.cluberlibrary.prestador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import br.com.wellaren.cluberlibrary.prestador.classe.ConfigSistema;
import br.com.wellaren.cluberlibrary.prestador.location.Directions;
import br.com.wellaren.cluberlibrary.prestador.location.DirectionsRequest;
import br.com.wellaren.cluberlibrary.prestador.location.Geocode;
import br.com.wellaren.cluberlibrary.prestador.location.GeocodeRequest;
import br.com.wellaren.cluberlibrary.prestador.location.Places;
import br.com.wellaren.cluberlibrary.prestador.location.PlacesRequest;
import br.com.wellaren.cluberlibrary.prestador.util.CryptoSecurity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/**
 * Runs the library's network requests from an Activity against the stand-in of stubs/, with the
 * server's settings saved as an app saves them, and waits for the callback on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {
    protected Activity activity;
    protected final Callback callback = new Callback();
    private final AtomicReference<Object[]> outcome = new AtomicReference<>();

    @Before
    public void startStandInAndActivity() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static String encrypted(String key) {
        return CryptoSecurity.encrypt(key).trim();
    }

    /** Saves the server's settings with encrypted keys, then the given JSON members, which win. */
    protected void saveConfig(String members) {
        ConfigSistema.decodeJson("{\"GoogleWebServicesApiKey\":\"" + encrypted("google-key") + "\","
                + "\"MapboxWebServicesApiKey\":\"" + encrypted("mapbox-key") + "\","
                + "\"HereWebServicesApiKey\":\"" + encrypted("here-key") + "\","
                + "\"HereAppID\":\"" + encrypted("here-id") + "\",\"HereAppCode\":\"" + encrypted("here-code") + "\""
                + (members.isEmpty() ? "" : "," + members) + "}").saveConfig(activity, false);
    }

    /** Pumps the main looper, where Volley and the callbacks deliver, until done or 20 s. */
    protected static <T> T await(Supplier<T> done) {
        long end = System.currentTimeMillis() + 20_000;
        while (done.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer in time", done.get());
        return done.get();
    }

    /** Waits for the callback and checks which one came: "onSuccess", "notFound" or "onError". */
    @SuppressWarnings("unchecked")
    protected <T> T await(String expected) {
        Object[] result = await(outcome::get);
        outcome.set(null);
        assertEquals(String.valueOf(result[1]), expected, result[0]);
        return (T) result[1];
    }

    private void record(String callback, Object value) {
        outcome.set(new Object[]{callback, value});
    }

    /** The callback of every network request, recording which of its methods came and with what. */
    @SuppressWarnings("rawtypes")
    protected class Callback implements DirectionsRequest.DirectionsCallback, GeocodeRequest.GeocodeCallback,
            GeocodeRequest.GeocodeListCallback, PlacesRequest.PlacesCallback, PlacesRequest.PlacesDetailsCallback {
        public void onSuccess(Directions directions, Map<String, Object> params) {
            record("onSuccess", directions);
        }

        public void onSuccess(Geocode geocode, Map<String, Object> params) {
            record("onSuccess", geocode);
        }

        public void onSuccess(Places places, Map<String, Object> params) {
            record("onSuccess", places);
        }

        /** A list of Geocode or of Places. */
        public void onSuccess(List list, Map params) {
            record("onSuccess", list);
        }

        public void notFound(Map<String, Object> params) {
            record("notFound", params);
        }

        public void onError(Exception e, Map<String, Object> params) {
            record("onError", e);
        }
    }
}
