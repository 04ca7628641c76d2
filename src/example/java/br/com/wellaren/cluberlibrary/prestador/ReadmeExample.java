/*
 * Walks through an app's first use of the library under Robolectric. It starts a local server,
 * registers the lifecycle handler, and saves the server settings with encrypted API keys. It then
 * geocodes an address, routes from a fixed origin to the result, and builds a static map URL for a
 * request made of both points. Each request is asynchronous: its callback writes the result into
 * an AtomicReference, and waitFor pumps the main looper until that reference is set. So each step
 * reads the settled result of the step before it, and the settings are saved before any request
 * runs.
 */
package br.com.wellaren.cluberlibrary.prestador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import br.com.wellaren.cluberlibrary.prestador.classe.ConfigSistema;
import br.com.wellaren.cluberlibrary.prestador.classe.Destino;
import br.com.wellaren.cluberlibrary.prestador.classe.SolicitacaoPrestador;
import br.com.wellaren.cluberlibrary.prestador.location.Directions;
import br.com.wellaren.cluberlibrary.prestador.location.DirectionsRequest;
import br.com.wellaren.cluberlibrary.prestador.location.Geocode;
import br.com.wellaren.cluberlibrary.prestador.location.GeocodeRequest;
import br.com.wellaren.cluberlibrary.prestador.location.StaticMapUrl;
import br.com.wellaren.cluberlibrary.prestador.util.CryptoSecurity;
import br.com.wellaren.cluberlibrary.prestador.util.MyLifecycleHandler;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

/**
 * The README's example: an app's first steps with the library, run under Robolectric against the
 * stand-in of stubs/. Run it with: mvn -q test -Dtest=ReadmeExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {

    @Test
    public void run() throws Exception {
        StandInServer.start();

        // The app's start: lifecycle handler, version code, then the server's settings
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        // setup() drives the activity through create, start and resume, so the handler registered
        // just above counts it as started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before saveConfig, which ConfigSistemaTest shows storing this value under
        // KEY_APP_BUILD_VERSION_CODE.
        ClUber.AppBuild.VERSION_CODE = 1;
        // By the numbering in ClUber.Defaults, ids 1 and 2 choose Google for geocoding and static
        // maps and Mapbox for routes. The false flag leaves the server clock offset unsaved, as
        // ConfigSistemaTest checks.
        ConfigSistema.decodeJson("{\"Geocode_MapsApiID\":1,\"Directions_MapsApiID\":2,\"StaticMaps_MapsApiID\":1,"
                + "\"GoogleWebServicesApiKey\":\"" + CryptoSecurity.encrypt("google-key").trim() + "\","
                + "\"MapboxWebServicesApiKey\":\"" + CryptoSecurity.encrypt("mapbox-key").trim() + "\"}")
                .saveConfig(activity, false);

        // The anonymous callback can only write through a final holder. An AtomicReference also
        // makes the value written on the looper visible to the test's thread.
        final AtomicReference<Geocode> geocode = new AtomicReference<>();
        GeocodeRequest.getGeocode(activity, "Avenida Paulista, 1578", new GeocodeRequest.GeocodeCallback() {
            public void onSuccess(Geocode result, Map<String, Object> params) {
                geocode.set(result);
            }

            // notFound and onError only print, so the reference stays null and waitFor ends in an
            // AssertionError.
            public void notFound(Map<String, Object> params) {
                System.out.println("Geocode: not found");
            }

            public void onError(Exception e, Map<String, Object> params) {
                System.out.println("Geocode: " + e);
            }
        }, null, false);
        waitFor(geocode);
        // Safe to dereference here, because waitFor returns only once the reference is non-null.
        System.out.println("Geocode: " + geocode.get().getAddressDescription() + " (" + geocode.get().getLatLng() + ")");

        final Destino destino = Destino.fromGeocode(geocode.get(), 1);
        final AtomicReference<Directions> directions = new AtomicReference<>();
        LatLng origem = new LatLng(-23.5503, -46.634);
        DirectionsRequest.getDirections(activity, origem, destino.getLatLng(), new DirectionsRequest.DirectionsCallback() {
            public void onSuccess(Directions result, Map<String, Object> params) {
                directions.set(result);
            }

            public void notFound(Map<String, Object> params) {
                System.out.println("Route: not found");
            }

            public void onError(Exception e, Map<String, Object> params) {
                System.out.println("Route: " + e);
            }
        }, null, false);
        waitFor(directions);
        // With just two points the route has one leg, so index 0 is the whole trip.
        destino.setDistanciaETempo(directions.get().getLegs().get(0));
        System.out.printf("Route: %.2f km, %.1f min%n", destino.getDistanciaEstimada(), destino.getTempoEstimado());

        // SolicitacaoPrestador has no setters, so it is built through Gson. The origin goes in as
        // string coordinates, as Solicitacao holds them, and the destination is serialized with
        // Gson under its own field names.
        SolicitacaoPrestador solicitacao = new Gson().fromJson("{\"ObjSolicitacao\":{\"OrigemLat\":\"" + origem.latitude
                + "\",\"OrigemLon\":\"" + origem.longitude + "\"},\"LstDestino\":[" + new Gson().toJson(destino) + "]}", SolicitacaoPrestador.class);
        System.out.println("Static map: " + StaticMapUrl.getStaticMap(activity, solicitacao, 600, 300));
    }

    /** Volley and the callbacks deliver on the main looper, which Robolectric runs when asked. */
    private static void waitFor(AtomicReference<?> result) throws InterruptedException {
        // At most 2000 rounds of idle plus a 5 ms sleep, about 10 s of sleeping in all. idle runs
        // the queued main-looper tasks that deliver the answer, and the sleep gives the network
        // thread time to produce it.
        for (int i = 0; i < 2000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Still null after the loop means no onSuccess came: an answer was missing, not found or
        // an error.
        if (result.get() == null) {
            throw new AssertionError("no answer from the stand-in");
        }
    }
}
