/*
 * Describes one geocoding query and turns it into each web provider's request shape. Instances
 * come only from the static factories, each filling a different subset of place id, provider id,
 * text, coordinates or a ready Geocode. GeocodeRequest asks getMapsApiCorrect which provider to
 * use, then the matching getGeocodeParams method, and a null answer from that method makes it
 * return getGeocode instead.
 */
package br.com.wellaren.cluberlibrary.prestador.location;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class GeocodeSearch {

    private String placeId;
    /**
     * 0 means no provider was fixed, so the caller's default decides.
     */
    private int mapsApiId;
    private String location;
    private LatLng latLng;
    private Geocode geocode;

    private GeocodeSearch() {
    }

    public Geocode getGeocode() {
        return geocode;
    }

    public String getLocation() {
        return location;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Priority is place id, then coordinates, then text; null when none applies. A place id from
     * another provider is skipped, so a Here place id that also has coordinates yields a "latlng"
     * query.
     */
    public Map<String, String> getGeocodeParamsGoogle() {
        Map<String, String> params = new HashMap<>();
        // placeId only applies when it came from Google (mapsApiId 1)
        if (!TextUtils.isEmpty(placeId) && mapsApiId == 1) {
            params.put("place_id", placeId);
        } else if (latLng != null) {
            params.put("latlng", latLng.latitude + "," + latLng.longitude);
        } else if (!TextUtils.isEmpty(location)) {
            params.put("address", location);
        } else {
            params = null;
        }

        return params;
    }

    public String getGeocodeParamsMapbox() {
        String paramLocation = null;
        if (latLng != null) {
            // Mapbox takes longitude first: latitude -23.5, longitude -46.6 becomes "-46.6,-23.5".
            // A place id is never used.
            paramLocation = latLng.longitude + "," + latLng.latitude;
        } else if (!TextUtils.isEmpty(location)) {
            paramLocation = location;
        }

        return paramLocation;
    }

    public Map<String, String> getGeocodeParamsHere() {
        Map<String, String> params = new HashMap<>();
        // placeId only applies when it came from Here (mapsApiId 3)
        if (!TextUtils.isEmpty(placeId) && mapsApiId == 3) {
            params.put("locationid", placeId);
        } else if (latLng != null) {
            // Reverse lookup sends the same point as pos and as prox with a trailing 0; the "pos"
            // key is what GeocodeRequest checks to choose a reverse endpoint.
            params.put("pos", latLng.latitude + "," + latLng.longitude);
            params.put("prox", latLng.latitude + "," + latLng.longitude + ",0");
            params.put("mode", "retrieveAddresses");
        } else if (!TextUtils.isEmpty(location)) {
            params.put("searchtext", location);
        } else {
            params = null;
        }

        return params;
    }

    /**
     * withPlaceId(id, 3) forces provider 3 whatever mapsApiDefault is, while withLocation leaves 0
     * and mapsApiDefault is returned.
     */
    public int getMapsApiCorrect(int mapsApiDefault) {
        return mapsApiId > 0 ? mapsApiId : mapsApiDefault;
    }

    public static GeocodeSearch withGeocode(Geocode geocode) {
        GeocodeSearch obj = new GeocodeSearch();
        obj.geocode = geocode;
        return obj;
    }

    public static GeocodeSearch withPlaceId(String placeId, int mapsApiId) {
        return withPlaceId(placeId, mapsApiId, null);
    }

    public static GeocodeSearch withPlaceId(String placeId, int mapsApiId, String location) {
        GeocodeSearch obj = new GeocodeSearch();
        obj.placeId = placeId;
        obj.mapsApiId = mapsApiId;
        obj.location = location;
        return obj;
    }

    public static GeocodeSearch withLocation(String location) {
        GeocodeSearch obj = new GeocodeSearch();
        obj.location = location;
        return obj;
    }

    public static GeocodeSearch withLatLng(LatLng latLng) {
        GeocodeSearch obj = new GeocodeSearch();
        obj.latLng = latLng;
        return obj;
    }

    public static GeocodeSearch withLatLng(LatLng latLng, int mapsApiId) {
        GeocodeSearch obj = new GeocodeSearch();
        obj.latLng = latLng;
        obj.mapsApiId = mapsApiId;
        return obj;
    }

    /**
     * A Places that already carries a Geocode keeps only that, so every param builder returns null
     * and the web providers return it without a request; the native path still needs text or
     * coordinates. Otherwise all four fields are copied, with latLng null when the place stored
     * 0,0.
     */
    public static GeocodeSearch withPlaces(Places places) {
        GeocodeSearch obj = new GeocodeSearch();
        if (places.getGeocode() == null) {
            obj.placeId = places.getPlaceId();
            obj.mapsApiId = places.getMapsApiId();
            obj.location = places.getCompleteText();
            obj.latLng = places.getLatLng();
        } else {
            obj.geocode = places.getGeocode();
        }

        return obj;
    }

}
