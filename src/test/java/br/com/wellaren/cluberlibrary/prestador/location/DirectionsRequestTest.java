/*
 * Drives DirectionsRequest.getDirections through StandInTestBase against StandInServer. saveConfig
 * stores the configuration, the request goes out with the shared activity and callback, and await
 * takes the value handed to the named callback method. The provider comes from the stored
 * Directions_MapsApiID unless an id is passed as the last argument. The boolean argument asks for
 * the Google fallback, which also needs DirectionsGoogleContingencia stored as true.
 */
package br.com.wellaren.cluberlibrary.prestador.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.wellaren.cluberlibrary.prestador.StandInTestBase;
import br.com.wellaren.cluberlibrary.prestador.classe.Destino;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.StandInServer;

public class DirectionsRequestTest extends StandInTestBase {
    private static final LatLng PAULISTA = new LatLng(-23.5614, -46.6559);
    private static final LatLng SE = new LatLng(-23.5503, -46.634);
    private static final LatLng OSCAR_FREIRE = new LatLng(-23.5629, -46.6712);
    /**
     * Used only as a destination that no provider can route to from PAULISTA.
     */
    private static final LatLng LISBOA = new LatLng(38.7223, -9.1393);

    /** The route's legs, set on a Destino each, as an app shows them. */
    private void assertLegs(Directions directions, double... kmAndMinutes) {
        assertEquals(kmAndMinutes.length / 2, directions.getLegs().size());
        for (int i = 0; i < directions.getLegs().size(); i++) {
            Destino destino = new Destino();
            destino.setDistanciaETempo(directions.getLegs().get(i));
            assertEquals(kmAndMinutes[2 * i], destino.getDistanciaEstimada(), 0.0015);
            assertEquals(kmAndMinutes[2 * i + 1], destino.getTempoEstimado(), 0.02);
        }
    }

    @Test
    public void googleRouteToOneDestinationFromTheStoredProvider() {
        saveConfig("\"Directions_MapsApiID\":1");
        Map<String, Object> params = new HashMap<>();
        params.put("pedido", 7);

        // No provider id is passed, so the stored value 1 selects Google; false means no fallback
        // is requested.
        DirectionsRequest.getDirections(activity, PAULISTA, SE, callback, params, false);

        assertLegs(await("onSuccess"), 2.551, 5.1);
    }

    @Test
    public void mapboxAndHereRoutesThroughSeveralDestinations() {
        saveConfig("\"Directions_MapsApiID\":2");
        List<LatLng> destinations = Arrays.asList(SE, OSCAR_FREIRE);

        DirectionsRequest.getDirections(activity, PAULISTA, destinations, callback, null, false);
        // Two destinations give two legs, in the order the destinations were listed.
        assertLegs(await("onSuccess"), 2.551, 5.1, 4.042, 8.08);

        // The explicit id 3 selects Here over the stored 2, and the result matches.
        DirectionsRequest.getDirections(activity, PAULISTA, destinations, callback, null, false, 3);
        assertLegs(await("onSuccess"), 2.551, 5.1, 4.042, 8.08);

        // Here's app_id/app_code form when no Here key is stored
        saveConfig("\"HereWebServicesApiKey\":\"\",\"ModoDirectionsRota\":2");
        DirectionsRequest.getDirections(activity, PAULISTA, destinations, callback, null, false, 3);
        assertLegs(await("onSuccess"), 2.551, 5.1, 4.042, 8.08);
    }

    @Test
    public void noRouteGivesNotFoundWithEachProvider() {
        saveConfig("");
        // Ids 1 to 3 are each tried against the unroutable destination.
        for (int mapsApi = 1; mapsApi <= 3; mapsApi++) {
            DirectionsRequest.getDirections(activity, PAULISTA, LISBOA, callback, null, false, mapsApi);
            Map<String, Object> params = await("notFound");
            // Params were passed as null, yet notFound receives an empty map, so null params
            // become an empty map.
            assertTrue(params.isEmpty());
        }
    }

    @Test
    public void googleFallbackOnlyWhenAskedAndEnabledAndTheProviderGaveNothing() {
        // Mapbox refuses the empty key, so it gives nothing
        saveConfig("\"MapboxWebServicesApiKey\":\"\",\"DirectionsGoogleContingencia\":true");
        // Mapbox yields nothing; fallback is both requested and enabled, so Google's single leg
        // comes back.
        DirectionsRequest.getDirections(activity, PAULISTA, SE, callback, null, true, 2);
        assertLegs(await("onSuccess"), 2.551, 5.1);

        // With the same config but no fallback requested, Mapbox's empty answer ends in notFound.
        DirectionsRequest.getDirections(activity, PAULISTA, SE, callback, null, false, 2);
        await("notFound");

        saveConfig("\"MapboxWebServicesApiKey\":\"\",\"DirectionsGoogleContingencia\":false");
        // Requesting fallback is not enough when DirectionsGoogleContingencia is false.
        DirectionsRequest.getDirections(activity, PAULISTA, SE, callback, null, true, 2);
        await("notFound");
    }

    @Test
    public void unreachableGoogleGivesOnError() {
        saveConfig("");
        // With StandInServer stopped, the failure comes through onError, which is distinct from
        // notFound.
        StandInServer.stop();
        try {
            DirectionsRequest.getDirections(activity, PAULISTA, SE, callback, null, false, 1);
            await("onError");
        } finally {
            try {
                StandInServer.start();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }
}
