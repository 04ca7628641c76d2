/*
 * Builds a Destino from a Geocode and feeds it legs that Directions decodes from each provider's
 * route JSON. The tests check that meters and seconds become kilometers and minutes, and that a
 * reply with no route decodes to null. Directions.fromMapbox, fromHere and fromGoogle are called
 * with a null context here, so their JSON decoding does not need one for these inputs.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.wellaren.cluberlibrary.prestador.location.Directions;
import br.com.wellaren.cluberlibrary.prestador.location.Geocode;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DestinoTest {

    @Test
    public void destinoFromGeocodeWithTheLegOfARoute() throws Exception {
        Geocode geocode = new Geocode("1578", "Avenida Paulista", "Bela Vista", "São Paulo", "SP", "BR", "01310200",
                -23.5614, -46.6559, "Av. Paulista, 1578", null, "place-1", 1);

        // The second argument becomes the destination's sequence number, as getSequencia shows.
        Destino destino = Destino.fromGeocode(geocode, 2);

        // The address is assembled as "street, number - neighborhood - city - state" from the
        // Geocode's fields, not taken from its description argument.
        assertEquals("Avenida Paulista, 1578 - Bela Vista - São Paulo - SP", destino.getDestinoEndereco());
        assertEquals("São Paulo", destino.getCidadeDesc());
        assertEquals("SP", destino.getEstadoSigla());
        assertEquals("place-1", destino.getPlaceID());
        assertEquals(2, destino.getSequencia());
        assertEquals(new LatLng(-23.5614, -46.6559), destino.getLatLng());

        // Google's shape is status "OK" plus routes[0].legs, each with distance.value in meters
        // and duration.value in seconds.
        Directions directions = Directions.fromGoogle(RuntimeEnvironment.getApplication(), new JSONObject(
                "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"distance\":{\"value\":4500},\"duration\":{\"value\":720}}]}]}"));
        destino.setDistanciaETempo(directions.getLegs().get(0));
        // 4500 m / 1000 = 4.5 km, and 720 s / 60 = 12 min.
        assertEquals(4.5, destino.getDistanciaEstimada(), 1e-9);
        assertEquals(12, destino.getTempoEstimado(), 1e-9);

        // A null leg resets both estimates to 0 rather than keeping the previous 4.5 km and 12
        // min.
        destino.setDistanciaETempo(null);
        assertEquals(0, destino.getDistanciaEstimada(), 0);
        assertEquals(0, destino.getTempoEstimado(), 0);
    }

    @Test
    public void eachProvidersRouteAnswerGivesLegsInKmAndMinutesOrNullWithoutRoute() throws Exception {
        // Mapbox's shape is code "Ok" with distance and duration as plain numbers; every leg is
        // kept, in order.
        Directions mapbox = Directions.fromMapbox(null, new JSONObject(
                "{\"code\":\"Ok\",\"routes\":[{\"legs\":[{\"distance\":1000,\"duration\":60},{\"distance\":2500,\"duration\":90}]}]}"));
        assertEquals(2, mapbox.getLegs().size());
        // Second leg: 2500 m is 2.5 km, and 90 s is 1.5 min.
        assertEquals(2.5, mapbox.getLegs().get(1).getDistanceKM(), 1e-9);
        assertEquals(1.5, mapbox.getLegs().get(1).getDurationMinute(), 1e-9);

        // Here's shape nests the legs as response.route[0].leg, with length in meters and
        // travelTime in seconds; 3000 m is 3 km and 300 s is 5 min.
        Directions here = Directions.fromHere(null, new JSONObject(
                "{\"response\":{\"route\":[{\"leg\":[{\"length\":3000,\"travelTime\":300}]}]}}"));
        assertEquals(3, here.getLegs().get(0).getDistanceKM(), 1e-9);
        assertEquals(5, here.getLegs().get(0).getDurationMinute(), 1e-9);

        // Each provider's no-route reply gives null: Google's ZERO_RESULTS status, Mapbox's
        // NoRoute code, and Here's error object that has no response member.
        assertNull(Directions.fromGoogle(null, new JSONObject("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}")));
        assertNull(Directions.fromMapbox(null, new JSONObject("{\"code\":\"NoRoute\",\"routes\":[]}")));
        assertNull(Directions.fromHere(null, new JSONObject("{\"type\":\"ApplicationError\",\"subtype\":\"NoRouteFound\"}")));
    }
}
