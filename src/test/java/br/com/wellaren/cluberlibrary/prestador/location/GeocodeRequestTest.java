/*
 * Exercises every GeocodeRequest.getGeocode overload — text, coordinates, a GeocodeSearch by place
 * id or Places suggestion, and a list of searches — plus getGeocodeSynchronous. Providers 1 to 3
 * answer through StandInServer, and provider 4 is Android's Geocoder, shadowed by DeviceGeocoder.
 * assertPaulista holds the expected result for one address and the differences between providers.
 * The boolean argument asks for a Google fallback, which GeocodeGoogleContingencia must also
 * allow.
 */
package br.com.wellaren.cluberlibrary.prestador.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Address;
import android.location.Geocoder;

import br.com.wellaren.cluberlibrary.prestador.StandInTestBase;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.StandInServer;

public class GeocodeRequestTest extends StandInTestBase {

    /**
     * Provider 2 gives an empty street number and provider 3 a three-letter country code; every
     * provider gives a hyphenated postal code and the same coordinates.
     */
    private static void assertPaulista(Geocode geocode, int mapsApiId) {
        assertEquals(mapsApiId, geocode.getMapsApiId());
        assertEquals("Avenida Paulista", geocode.getStreet());
        assertEquals(mapsApiId == 2 ? "" : "1578", geocode.getStreetNumber());
        assertEquals("Bela Vista", geocode.getNeighborhood());
        assertEquals("São Paulo", geocode.getCity());
        assertEquals("SP", geocode.getState());
        assertEquals(mapsApiId == 3 ? "BRA" : "BR", geocode.getCountry());
        assertEquals("01310-200", geocode.getPostalCode());
        assertEquals(new LatLng(-23.5614, -46.6559), geocode.getLatLng());
    }

    @Test
    public void textAddressWithEachProvider() {
        saveConfig("\"Geocode_MapsApiID\":2");
        // No id is passed, so the stored 2 is used; the address description keeps the query text
        // as given.
        GeocodeRequest.getGeocode(activity, "Avenida Paulista, 1578", callback, null, false);
        Geocode geocode = await("onSuccess");
        assertPaulista(geocode, 2);
        assertEquals("Avenida Paulista, 1578", geocode.getAddressDescription());

        // An explicit provider id overrides the stored one.
        for (int mapsApi : new int[]{1, 3}) {
            GeocodeRequest.getGeocode(activity, "Avenida Paulista, 1578", callback, null, false, mapsApi);
            assertPaulista(await("onSuccess"), mapsApi);
        }

        // Here's app_id/app_code form when no Here key is stored
        saveConfig("\"HereWebServicesApiKey\":\"\"");
        GeocodeRequest.getGeocode(activity, "Avenida Paulista, 1578", callback, null, false, 3);
        assertPaulista(await("onSuccess"), 3);
    }

    @Test
    public void coordinatesWithEachProvider() {
        saveConfig("\"Geocode_MapsApiID\":3");
        // The query point differs slightly from the expected LatLng, so the result carries the
        // found address's coordinates, not the queried ones.
        GeocodeRequest.getGeocode(activity, -23.5615, -46.6558, callback, null, false);
        assertPaulista(await("onSuccess"), 3);

        for (int mapsApi : new int[]{1, 2}) {
            GeocodeRequest.getGeocode(activity, -23.5615, -46.6558, callback, null, false, mapsApi);
            assertPaulista(await("onSuccess"), mapsApi);
        }
    }

    @Test
    public void providerPlaceIdsAndPlaces() {
        saveConfig("\"Geocode_MapsApiID\":2");
        // A Google place id goes to Google whatever the stored provider
        GeocodeRequest.getGeocode(activity, GeocodeSearch.withPlaceId("g-paulista-1578", 1), callback, null, false);
        assertPaulista(await("onSuccess"), 1);
        GeocodeRequest.getGeocode(activity, GeocodeSearch.withPlaceId("here-paulista-1578", 3), callback, null, false);
        assertPaulista(await("onSuccess"), 3);

        // A suggestion without Geocode is looked up by its text and coordinates
        Places here = new Places("Avenida Paulista, 1578", "Bela Vista, São Paulo - SP", null, 3, -23.5614, -46.6559);
        GeocodeRequest.getGeocode(activity, GeocodeSearch.withPlaces(here), callback, null, false);
        assertPaulista(await("onSuccess"), 3);

        // One that holds its Geocode needs no request
        StandInServer.stop();
        try {
            Geocode held = new Geocode("", "Rua A", "", "Campinas", "SP", "BR", "", -22.9, -47.06, "", "", null, 2);
            GeocodeRequest.getGeocode(activity, GeocodeSearch.withPlaces(new Places(held)), callback, null, false, 1);
            assertEquals(held, await("onSuccess"));
        } finally {
            restartStandIn();
        }
    }

    @Test
    public void listGivesEveryResultInOrderAndStopsAtTheFirstMiss() {
        saveConfig("");
        GeocodeSearch paulista = GeocodeSearch.withLocation("Avenida Paulista 1578");
        GeocodeSearch se = GeocodeSearch.withLocation("Praça da Sé");
        GeocodeSearch unknown = GeocodeSearch.withLocation("Rua Inexistente 999");

        // Results come back in the order of the input list.
        GeocodeRequest.getGeocode(activity, Arrays.asList(se, paulista), callback, null, false);
        List<Geocode> list = await("onSuccess");
        assertEquals(2, list.size());
        assertEquals("Praça da Sé", list.get(0).getStreet());
        assertPaulista(list.get(1), 1);

        // A miss in the middle ends the whole list in notFound, with no partial list delivered.
        GeocodeRequest.getGeocode(activity, Arrays.asList(paulista, unknown, se), callback, null, false, 1);
        await("notFound");
    }

    @Test
    public void synchronousGeocodeOnAWorkerThread() throws Exception {
        saveConfig("\"Geocode_MapsApiID\":3");
        AtomicReference<Geocode> result = new AtomicReference<>();
        // The synchronous call runs off the test thread; any exception is rethrown unchecked and
        // ends the worker with the reference still null.
        Thread worker = new Thread(() -> {
            try {
                result.set(GeocodeRequest.getGeocodeSynchronous(activity, GeocodeSearch.withLocation("Avenida Paulista 1578"), false));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();

        // await is given a supplier that reads the reference the worker fills.
        assertPaulista(await(result::get), 3);
        worker.join();
    }

    /** The device's geocoder: every Geocoder answers with these addresses. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void deviceGeocoderIsProviderFour() {
        Address address = new Address(new Locale("pt", "BR"));
        address.setThoroughfare("Avenida Paulista");
        address.setSubThoroughfare("1578");
        address.setSubLocality("Bela Vista");
        address.setLocality("São Paulo");
        address.setAdminArea("SP");
        address.setCountryCode("BR");
        address.setPostalCode("01310-200");
        address.setLatitude(-23.5614);
        address.setLongitude(-46.6559);
        DeviceGeocoder.addresses.add(address);
        // Id 4 selects the device geocoder, whose answer comes from the addresses added above.
        saveConfig("\"Geocode_MapsApiID\":4");

        GeocodeRequest.getGeocode(activity, -23.5614, -46.6559, callback, null, false);
        Geocode geocode = await("onSuccess");
        assertEquals(4, geocode.getMapsApiId());
        assertEquals("Avenida Paulista", geocode.getStreet());
        assertEquals("1578", geocode.getStreetNumber());
        assertEquals("São Paulo", geocode.getCity());
        // A device result has no place id.
        assertNull(geocode.getPlaceId());
    }

    @Test
    public void googleFallbackForAResultWithoutStreet() {
        saveConfig("\"GeocodeGoogleContingencia\":true");
        // Here finds the city but no street; with fallback requested and enabled, Google's answer
        // (id 1) replaces it.
        GeocodeRequest.getGeocode(activity, "Campinas", callback, null, true, 3);
        Geocode fallback = await("onSuccess");
        assertEquals(1, fallback.getMapsApiId());
        assertEquals("Campinas", fallback.getCity());

        // Without fallback, Here's street-less result is kept.
        GeocodeRequest.getGeocode(activity, "Campinas", callback, null, false, 3);
        Geocode here = await("onSuccess");
        assertEquals(3, here.getMapsApiId());
        assertEquals("", here.getStreet());
    }

    @Test
    public void unknownAddressGivesNotFoundAndUnreachableGoogleOnError() {
        saveConfig("");
        for (int mapsApi = 1; mapsApi <= 3; mapsApi++) {
            GeocodeRequest.getGeocode(activity, "Rua Inexistente 999", callback, null, false, mapsApi);
            await("notFound");
        }

        // Google refuses an empty key
        saveConfig("\"GoogleWebServicesApiKey\":\"\"");
        GeocodeRequest.getGeocode(activity, "Avenida Paulista 1578", callback, null, false, 1);
        await("notFound");

        StandInServer.stop();
        try {
            GeocodeRequest.getGeocode(activity, "Avenida Paulista 1578", callback, null, false, 1);
            await("onError");
        } finally {
            restartStandIn();
        }
    }

    /**
     * A failed restart becomes an AssertionError, so the test fails without needing a throws
     * clause.
     */
    private static void restartStandIn() {
        try {
            StandInServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
