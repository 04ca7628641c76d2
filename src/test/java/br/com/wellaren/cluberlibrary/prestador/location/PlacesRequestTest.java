/*
 * Checks autocomplete from PlacesRequest for each provider, Google's details lookup, and
 * getPlacesDevBase. When PlacesDevBase is on, getPlacesDevBase asks the web services first and
 * falls back to the provider. Each suggestion exposes main and secondary text, a place id, a
 * provider id, a LatLng and an optional Geocode. Whether a Geocode is attached depends on the
 * provider and on the stored Geocode_MapsApiID.
 */
package br.com.wellaren.cluberlibrary.prestador.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.wellaren.cluberlibrary.prestador.StandInTestBase;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.junit.Test;

public class PlacesRequestTest extends StandInTestBase {
    private static final LatLng ORIGIN = new LatLng(-23.56, -46.65);

    @Test
    public void googleSuggestionsAndTheirDetails() {
        saveConfig("\"Places_MapsApiID\":1");

        // Google suggestions carry a place id but no Geocode, which a separate details call fills
        // in.
        PlacesRequest.getPlaces(activity, ORIGIN, "Avenida Paul", "token-1", callback, null);
        List<Places> list = await("onSuccess");
        assertEquals(1, list.size());
        Places places = list.get(0);
        assertEquals("Avenida Paulista, 1578", places.getMainText());
        assertEquals("Bela Vista, São Paulo - SP", places.getSecondaryText());
        assertEquals("g-paulista-1578", places.getPlaceId());
        assertNull(places.getGeocode());

        // The details call returns a Places whose Geocode holds street, number and postal code.
        // Its description joins the main and secondary texts with " - ".
        PlacesRequest.getPlacesDetailsGoogle(activity, places, "token-1", callback, null);
        Places detailed = await("onSuccess");
        Geocode geocode = detailed.getGeocode();
        assertEquals("Avenida Paulista", geocode.getStreet());
        assertEquals("1578", geocode.getStreetNumber());
        assertEquals("01310-200", geocode.getPostalCode());
        assertEquals("Avenida Paulista, 1578 - Bela Vista, São Paulo - SP", geocode.getAddressDescription());
        assertEquals(new LatLng(-23.5614, -46.6559), geocode.getLatLng());
    }

    @Test
    public void mapboxSuggestionsForAQueryWithSpaces() {
        // Mapbox as both the places and the geocode provider attaches a Geocode to each
        // suggestion.
        saveConfig("\"Places_MapsApiID\":2,\"Geocode_MapsApiID\":2");
        PlacesRequest.getPlaces(activity, ORIGIN, "Rua Oscar Freire", "token", callback, null);
        List<Places> list = await("onSuccess");
        assertEquals(1, list.size());
        // With Mapbox geocoding too, each suggestion carries its Geocode
        assertEquals("Rua Oscar Freire", list.get(0).getGeocode().getStreet());
        assertEquals(new LatLng(-23.5629, -46.6712), list.get(0).getLatLng());

        saveConfig("\"Places_MapsApiID\":2,\"Geocode_MapsApiID\":1");
        // A null origin is accepted; with geocoding on provider 1 no Geocode is attached, but the
        // LatLng is still set.
        PlacesRequest.getPlaces(activity, null, "Praça da Sé", "token", callback, null);
        list = await("onSuccess");
        assertNull(list.get(0).getGeocode());
        assertEquals(new LatLng(-23.5503, -46.634), list.get(0).getLatLng());
    }

    @Test
    public void hereSuggestionsWithApiKeyOrAppCode() {
        saveConfig("\"Places_MapsApiID\":3");
        PlacesRequest.getPlaces(activity, ORIGIN, "Paulista", "token", callback, null);
        List<Places> list = await("onSuccess");
        assertEquals("Avenida Paulista, 1578", list.get(0).getMainText());
        // Here's secondary text uses " - " between its parts, unlike Google's comma form.
        assertEquals("Bela Vista - São Paulo - SP", list.get(0).getSecondaryText());
        assertEquals(3, list.get(0).getMapsApiId());

        // An empty Here key switches to the app_id/app_code form.
        saveConfig("\"Places_MapsApiID\":3,\"HereWebServicesApiKey\":\"\"");
        PlacesRequest.getPlaces(activity, ORIGIN, "Campinas", "token", callback, null);
        list = await("onSuccess");
        assertEquals("Campinas", list.get(0).getMainText());
        assertEquals(new LatLng(-22.9056, -47.0608), list.get(0).getLatLng());
    }

    @Test
    public void webServicesFirstWhenPlacesDevBaseIsOn() {
        // With PlacesDevBase on, a query the web services know comes back from them with a Geocode
        // holding PlacesDevBaseID 21.
        saveConfig("\"Places_MapsApiID\":1,\"PlacesDevBase\":true");
        PlacesRequest.getPlacesDevBase(activity, ORIGIN, "Praça da Sé", "token", callback, null);
        List<Places> list = await("onSuccess");
        assertEquals(1, list.size());
        Geocode geocode = list.get(0).getGeocode();
        assertNotNull("the web services' answer carries its Geocode", geocode);
        assertEquals(21, geocode.getPlacesDevBaseID());
        assertEquals("g-praca-da-se", list.get(0).getPlaceId());

        // Nothing there: the provider answers
        PlacesRequest.getPlacesDevBase(activity, ORIGIN, "Avenida Paulista", "token", callback, null);
        list = await("onSuccess");
        assertEquals("g-paulista-1578", list.get(0).getPlaceId());
        assertNull(list.get(0).getGeocode());

        // With the flag off, even a query the web services know goes straight to the provider.
        saveConfig("\"Places_MapsApiID\":1,\"PlacesDevBase\":false");
        PlacesRequest.getPlacesDevBase(activity, ORIGIN, "Praça da Sé", "token", callback, null);
        list = await("onSuccess");
        assertNull(list.get(0).getGeocode());
        assertTrue(list.get(0).getMainText().startsWith("Praça da Sé"));
    }

    @Test
    public void unknownProviderGivesOnError() {
        // Unknown provider id 9 ends in onError, not notFound.
        saveConfig("\"Places_MapsApiID\":9");
        PlacesRequest.getPlaces(activity, ORIGIN, "Paulista", "token", callback, null);
        await("onError");
    }
}
