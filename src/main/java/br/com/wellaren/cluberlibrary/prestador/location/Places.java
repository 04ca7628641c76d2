/*
 * Holds one address suggestion parsed from an autocomplete reply of Google, Mapbox or Here, or
 * from a server list of saved places. It keeps display texts, a place id with the provider number
 * set by each parser (1, 2 or 3), optional coordinates and an optional full Geocode, and
 * GeocodeSearch.withPlaces turns it into a query. It is Serializable, and EXTRA_KEY holds the
 * class's full name.
 */
package br.com.wellaren.cluberlibrary.prestador.location;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Places implements Serializable {

    public static String EXTRA_KEY = Places.class.getName();

    private String mainText;
    private String secondaryText;
    private String placeId;
    private int mapsApiId;
    private Geocode geocode;
    /**
     * 0 in both coordinates stands for no coordinates; see getLatLng.
     */
    private double latitude;
    private double longitude;

    public Places(String mainText, String secondaryText, String placeId, int mapsApiId) {
        this.mainText = mainText;
        this.secondaryText = secondaryText;
        this.placeId = placeId;
        this.mapsApiId = mapsApiId;
    }

    public Places(String mainText, String secondaryText, String placeId, int mapsApiId, double latitude, double longitude) {
        this.mainText = mainText;
        this.secondaryText = secondaryText;
        this.placeId = placeId;
        this.mapsApiId = mapsApiId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Coordinates are copied from the geocode only when it is non-null; otherwise they stay 0,0
     * and getLatLng returns null.
     */
    public Places(String mainText, String secondaryText, String placeId, int mapsApiId, Geocode geocode) {
        this.mainText = mainText;
        this.secondaryText = secondaryText;
        this.placeId = placeId;
        this.mapsApiId = mapsApiId;
        this.geocode = geocode;
        if (geocode != null) {
            this.latitude = geocode.getLatitude();
            this.longitude = geocode.getLongitude();
        }
    }

    public Places(Geocode geocode) {
        this(geocode.getAddressDescription(), "", geocode.getPlaceId(), geocode.getMapsApiId(), geocode);
    }

    public String getMainText() {
        return mainText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public int getMapsApiId() {
        return mapsApiId;
    }

    public Geocode getGeocode() {
        return geocode;
    }

    public void setGeocode(Geocode geocode) {
        this.geocode = geocode;
    }

    /**
     * "Av. Paulista, 1000" with "São Paulo" gives "Av. Paulista, 1000 - São Paulo"; a null or
     * empty secondary text leaves only the main text.
     */
    public String getCompleteText() {
        String result = mainText;
        if (!TextUtils.isEmpty(secondaryText)) {
            result += " - " + secondaryText;
        }

        return result;
    }

    public LatLng getLatLng() {
        // Exactly 0,0 counts as absent.
        return latitude == 0 && longitude == 0 ? null : new LatLng(latitude, longitude);
    }

    /**
     * Each prediction needs structured_formatting.main_text and place_id, or a JSONException ends
     * the whole parse; secondary_text falls back to an empty string. No coordinates are set, so a
     * later lookup goes by place id with provider 1.
     */
    public static List<Places> fromGoogle(JSONObject jsonObject) throws Exception {
        List<Places> list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("predictions");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            JSONObject jsonSF = json.getJSONObject("structured_formatting");
            Places places = new Places(jsonSF.getString("main_text"), jsonSF.optString("secondary_text"), json.getString("place_id"), 1);
            list.add(places);
        }

        return list;
    }

    /**
     * With withGeocode set, each feature is parsed into a full Geocode so no later request is
     * needed. Otherwise only "center" is kept, which is [longitude, latitude], hence index 1 before
     * 0.
     */
    public static List<Places> fromMapbox(JSONObject jsonObject, boolean withGeocode) throws Exception {
        List<Places> list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("features");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            if (withGeocode) {
                Geocode geocode = Geocode.fromMapbox(json, json.getString("place_name"));
                Places places = new Places(json.getString("place_name"), null, null, 2, geocode);
                list.add(places);
            } else {
                JSONArray jsonCenter = json.getJSONArray("center");
                // No place id is set, so withPlaces relies on these coordinates and the place
                // name.
                Places places = new Places(json.getString("place_name"), null, null, 2, jsonCenter.getDouble(1), jsonCenter.getDouble(0));
                list.add(places);
            }
        }

        return list;
    }

    public static List<Places> fromHere(JSONObject jsonObject) throws Exception {
        List<Places> list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("results");
        // At most five results are kept. Here's position is read as [latitude, longitude], the
        // reverse of Mapbox's center, and line breaks in vicinity become " - ", so "Rua A\nSão
        // Paulo" reads "Rua A - São Paulo".
        for (int i = 0; i < jsonArray.length() && i < 5; i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            JSONArray jsonPos = json.getJSONArray("position");
            Places places = new Places(json.getString("title"), json.optString("vicinity", "").replace("\n", " - "), null, 3, jsonPos.getDouble(0), jsonPos.getDouble(1));
            list.add(places);
        }

        return list;
    }

    /**
     * Gson maps the array items onto PlacesDevBase by field name, so JSON keys must match its
     * fields exactly; a missing "PlacesDevBase" key throws.
     */
    public static List<Places> fromDevBase(JSONObject jsonObject) throws Exception {
        List<Places> list = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("PlacesDevBase");
        Type listType = new TypeToken<ArrayList<PlacesDevBase>>() {}.getType();
        List<PlacesDevBase> listDevBase = new Gson().fromJson(jsonArray.toString(), listType);
        if (listDevBase != null) {
            for (PlacesDevBase devBase : listDevBase) {
                list.add(devBase.createPlaces());
            }
        }

        return list;
    }

}
