/*
 * Holds a serializable address, built from one of four geocoding sources by static factories:
 * Google geocode or place-details JSON, a Mapbox feature, a Here response, or an Android Address.
 * Each factory maps its source's fields onto the same street, number, neighborhood, city, state,
 * country and postal code fields, plus coordinates, a formatted full address, a place id and a
 * numeric source id. The factories put empty strings rather than null in missing address parts,
 * which the display getters depend on when they test for emptiness. getAddressMain and
 * getAddressSecondary build display lines from those parts, and getAddressDescription joins them
 * when no description was stored.
 */
package br.com.wellaren.cluberlibrary.prestador.location;

import android.location.Address;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Geocode implements Serializable{

    public static String EXTRA_KEY = Geocode.class.getName();

    private String streetNumber;
    private String street;
    private String neighborhood;
    private String city;
    private String state;
    private String country;
    private String postalCode;
    private Double latitude;
    private Double longitude;
    private String addressFull;
    private String addressDescription;
    private String placeId;
    // 1 = Google, 2 = Mapbox, 3 = Here, 4 = native geocoder
    private int mapsApiId;
    /**
     * No factory sets this, so it is 0 unless a caller uses the longer constructor.
     */
    private long placesDevBaseID;

    /**
     * Delegates with placesDevBaseID 0.
     */
    public Geocode(String streetNumber, String street, String neighborhood, String city, String state, String country, String postalCode, Double latitude, Double longitude, String addressFull, String addressDescription, String placeId, int mapsApiId) {
        this(streetNumber, street, neighborhood, city, state, country, postalCode, latitude, longitude, addressFull, addressDescription, placeId, mapsApiId, 0);
    }

    public Geocode(String streetNumber, String street, String neighborhood, String city, String state, String country, String postalCode, Double latitude, Double longitude, String addressFull, String addressDescription, String placeId, int mapsApiId, long placesDevBaseID) {
        this.streetNumber = streetNumber;
        this.street = street;
        this.neighborhood = neighborhood;
        this.city = city;
        this.state = state;
        this.country = country;
        this.postalCode = postalCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addressFull = addressFull;
        this.addressDescription = addressDescription;
        this.placeId = placeId;
        this.mapsApiId = mapsApiId;
        this.placesDevBaseID = placesDevBaseID;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getStreet() {
        return street;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getAddressFull() {
        return addressFull;
    }

    /**
     * A stored non-empty description wins; otherwise one is rebuilt from the address parts on
     * every call, with nothing cached.
     */
    public String getAddressDescription() {
        if(TextUtils.isEmpty(addressDescription)) {
            return mountAddressDescription();
        } else {
            return addressDescription;
        }
    }

    public String getPlaceId() {
        return placeId;
    }

    public int getMapsApiId() {
        return mapsApiId;
    }

    public long getPlacesDevBaseID() {
        return placesDevBaseID;
    }

    /**
     * latitude and longitude are boxed Doubles, so a null value throws NullPointerException when
     * unboxed here.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Returns the postal code only when it is exactly 8 characters, otherwise "": "01310100" is
     * returned, while "01310-100" (9 characters) gives "".
     */
    public String getPostalCodeComplete() {
        String postalCode_ = "";

        if (this.postalCode.length() == 8) {
            postalCode_ = postalCode;
        }

        return postalCode_;
    }

    /**
     * The number is appended only when a street exists, so a number without a street gives "".
     * Example: street "Av. Paulista" and number "1000" give "Av. Paulista, 1000".
     */
    public String getAddressMain() {
        String addressMain = "";

        if (!TextUtils.isEmpty(street)) {
            addressMain = street;

            if (!TextUtils.isEmpty(streetNumber)) {
                addressMain += ", " + streetNumber;
            }
        }

        return addressMain;
    }

    /**
     * Joins whichever of neighborhood, city and state are non-empty with " - ": all three give
     * "Bela Vista - São Paulo - SP", and without a neighborhood "São Paulo - SP".
     */
    public String getAddressSecondary() {
        String addressSecondary = "";

        if (!TextUtils.isEmpty(neighborhood)) {
            addressSecondary += neighborhood;
        }

        if (!TextUtils.isEmpty(city)) {
            addressSecondary += (addressSecondary.isEmpty() ? "" : " - ") + city;
        }

        if (!TextUtils.isEmpty(state)) {
            addressSecondary += (addressSecondary.isEmpty() ? "" : " - ") + state;
        }

        return addressSecondary;
    }

    /**
     * The boxed fields are unboxed and compared exactly with no tolerance, so coordinates that
     * differ only by rounding count as unequal.
     */
    public boolean isLatLngEquals(LatLng latLng) {
        return this.latitude == latLng.latitude && this.longitude == latLng.longitude;
    }

    /**
     * " - " is inserted only when both parts are non-empty, e.g. "Av. Paulista, 1000 - Bela Vista
     * - São Paulo - SP"; if either is empty, the other is returned alone.
     */
    private String mountAddressDescription() {
        String addressDescription = getAddressMain();

        String addressSecondary = getAddressSecondary();

        addressDescription += (addressDescription.isEmpty() || addressSecondary.isEmpty() ? "" : " - ") + addressSecondary;

        return addressDescription;
    }
    
    /**
     * Returns null unless status is "OK". The first result supplies every field, and later results
     * are read only to fill city, state or country while any of them is still empty. An "OK" reply
     * with an empty results array throws a JSONException at index 0.
     */
    public static Geocode fromGoogle(JSONObject jsonObject, String addressDescription) throws Exception {
        if (jsonObject.getString("status").equals("OK")) {
            JSONArray jsonArrayResults = jsonObject.getJSONArray("results");
            Geocode geocode = fromGoogleResult(jsonArrayResults.getJSONObject(0), addressDescription);

            for (int i = 1; i < jsonArrayResults.length(); i++) {
                // The scan stops at the first result after which city, state and country are all
                // filled. Example: the first result lacks a state, and a second result's
                // administrative_area_level_1 short_name "SP" fills it.
                if(geocode.city.isEmpty() || geocode.state.isEmpty() || geocode.country.isEmpty()) {
                    JSONObject jsonObjectResult = jsonArrayResults.getJSONObject(i);

                    JSONArray jsonArrayAddressComponents = jsonObjectResult.getJSONArray("address_components");

                    for (int j = 0; j < jsonArrayAddressComponents.length(); j++) {
                        JSONObject jsonObjectAddress = jsonArrayAddressComponents.getJSONObject(j);

                        JSONArray jsonArrayTypes = jsonObjectAddress.getJSONArray("types");

                        for (int k = 0; k < jsonArrayTypes.length(); k++) {
                            String type = jsonArrayTypes.getString(k);

                            // Each break ends only this component's type list, so later components
                            // can still fill the other two fields. Here locality, postal_town and
                            // administrative_area_level_2 are equal choices and the first one
                            // found wins, unlike in fromGoogleResult.
                            if (geocode.city.isEmpty() && (type.equalsIgnoreCase("locality") || type.equalsIgnoreCase("postal_town") || type.equalsIgnoreCase("administrative_area_level_2"))) {
                                geocode.city = jsonObjectAddress.getString("long_name");

                                break;
                            } else if (geocode.state.isEmpty() && type.equalsIgnoreCase("administrative_area_level_1")) {
                                geocode.state = jsonObjectAddress.getString("short_name");

                                break;
                            } else if (geocode.country.isEmpty() && type.equalsIgnoreCase("country")){
                                geocode.country = jsonObjectAddress.getString("short_name");

                                break;
                            }
                        }
                    }
                } else {
                    break;
                }
            }

            return geocode;
        }

        return null;
    }

    /**
     * Place-details replies carry one "result" object rather than a results array, and there is no
     * merge pass over extra results.
     */
    public static Geocode fromGooglePlacesDetails(JSONObject jsonObject, String addressDescription) throws Exception {
        if (jsonObject.getString("status").equals("OK")) {
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");

            return fromGoogleResult(jsonObjectResult, addressDescription);
        }

        return null;
    }

    /**
     * For each address component, the first recognized type decides which field it fills, then the
     * type scan breaks. A later component overwrites an earlier one for the same field, except
     * that postal_town and administrative_area_level_2 fill city only while it is empty, whereas
     * locality always overwrites. So [administrative_area_level_2 "X", locality "Y"] gives city
     * "Y". Route, establishment, point of interest and station types all land in street.
     */
    private static Geocode fromGoogleResult(JSONObject jsonObjectResult, String addressDescription) throws Exception {
        JSONObject jsonObjectLocation = jsonObjectResult.getJSONObject("geometry").getJSONObject("location");
        String latitudeString = jsonObjectLocation.getString("lat");
        String longitudeString = jsonObjectLocation.getString("lng");

        Double latitude = Double.parseDouble(latitudeString);
        Double longitude = Double.parseDouble(longitudeString);

        String addressFull = jsonObjectResult.getString("formatted_address");
        String placeId = jsonObjectResult.getString("place_id");

        JSONArray jsonArrayAddressComponents = jsonObjectResult.getJSONArray("address_components");
        JSONObject jsonObjectAddress;
        JSONArray jsonArrayTypes;

        String streetNumber = "";
        String street = "";
        String neighborhood = "";
        String city = "";
        String state = "";
        String country = "";
        String postalCode = "";

        for (int j = 0; j < jsonArrayAddressComponents.length(); j++) {
            jsonObjectAddress = jsonArrayAddressComponents.getJSONObject(j);
            jsonArrayTypes = jsonObjectAddress.getJSONArray("types");

            for (int k = 0; k < jsonArrayTypes.length(); k++){
                String type = jsonArrayTypes.getString(k);

                if (type.equalsIgnoreCase("street_number")) {
                    streetNumber = jsonObjectAddress.getString("long_name");

                    break;
                }else if (type.equalsIgnoreCase("route") || type.equalsIgnoreCase("establishment") || type.equalsIgnoreCase("point_of_interest") || type.equalsIgnoreCase("bus_station") || type.equalsIgnoreCase("train_station") || type.equalsIgnoreCase("transit_station")) {
                    street = jsonObjectAddress.getString("long_name");

                    break;
                }else if (type.equalsIgnoreCase("sublocality") || type.equalsIgnoreCase("sublocality_level_1")) {
                    neighborhood = jsonObjectAddress.getString("long_name");

                    break;
                }else if (type.equalsIgnoreCase("locality") || (city.isEmpty() && type.equalsIgnoreCase("postal_town")) || (city.isEmpty() && type.equalsIgnoreCase("administrative_area_level_2"))) {
                    city = jsonObjectAddress.getString("long_name");

                    break;
                }else if (type.equalsIgnoreCase("administrative_area_level_1")) {
                    state = jsonObjectAddress.getString("short_name");

                    break;
                }else if (type.equalsIgnoreCase("country")) {
                    country = jsonObjectAddress.getString("short_name");

                    break;
                }else if (type.equalsIgnoreCase("postal_code")) {
                    postalCode = jsonObjectAddress.getString("long_name");

                    break;
                }
            }
        }

        return new Geocode(streetNumber, street, neighborhood, city, state, country, postalCode, latitude, longitude, addressFull, addressDescription, placeId, 1);
    }

    /**
     * Accepts either a whole response, from which the first feature is taken, or a single feature.
     * Mapbox's "center" array is [longitude, latitude], hence index 1 for latitude. No street
     * number is extracted, and the place id is null.
     */
    public static Geocode fromMapbox(JSONObject jsonObject, String addressDescription) throws Exception {
        if (jsonObject.has("features")) {
            jsonObject = jsonObject.getJSONArray("features").getJSONObject(0);
        }

        JSONArray jsonArrayCenter = jsonObject.getJSONArray("center");

        Double latitude = jsonArrayCenter.getDouble(1);
        Double longitude = jsonArrayCenter.getDouble(0);

        String addressFull = jsonObject.getString("place_name");
        String street =jsonObject.getString("text");

        JSONArray jsonArrayContext = jsonObject.getJSONArray("context");
        JSONObject jsonObjectContext;

        String neighborhood = "";
        String city = "";
        String state = "";
        String country = "";
        String postalCode = "";

        String contextId;

        for (int i = 0; i < jsonArrayContext.length(); i++) {
            jsonObjectContext = jsonArrayContext.getJSONObject(i);
            contextId = jsonObjectContext.getString("id").toLowerCase();

            // A context entry with an address or poi id supplies the street only when the
            // feature's own "text" was empty.
            if (street.isEmpty() && (contextId.startsWith("address") || contextId.startsWith("poi"))) {
                street = jsonObjectContext.getString("text");
            } else if (contextId.startsWith("neighborhood")) {
                neighborhood = jsonObjectContext.getString("text");
            } else if (contextId.startsWith("place") || (city.isEmpty() && contextId.startsWith("locality")) || (city.isEmpty() && contextId.startsWith("district"))) {
                city = jsonObjectContext.getString("text");
            } else if (contextId.startsWith("region")) {
                state = jsonObjectContext.getString("short_code");

                // Keeps the part after the first hyphen: "BR-SP" gives "SP". With no hyphen,
                // indexOf returns -1, so posHifen is 0 and the code is kept whole; with a trailing
                // hyphen, as in "BR-", posHifen equals the length and the code is also kept whole.
                int posHifen = state.indexOf("-") + 1;

                if (posHifen > 0 && posHifen < state.length()) {
                    state = state.substring(posHifen);
                }
            } else if (contextId.startsWith("country")) {
                country = jsonObjectContext.getString("short_code").toUpperCase();
            } else if (contextId.startsWith("postcode")) {
                postalCode = jsonObjectContext.getString("text");
            }
        }

        return new Geocode("", street, neighborhood, city, state, country, postalCode, latitude, longitude, addressFull, addressDescription, null, 2);
    }

    /**
     * Returns null when there is no "Response" key. Only the first View and its first Result are
     * read, and coordinates come from DisplayPosition. optString gives "" for any missing address
     * part.
     */
    public static Geocode fromHere(JSONObject jsonObject, String addressDescription) throws Exception {
        if (jsonObject.has("Response")) {
            JSONObject jsonObjectResponse = jsonObject.getJSONObject("Response");

            JSONArray jsonArrayView = jsonObjectResponse.getJSONArray("View");
            JSONObject jsonObjectView = jsonArrayView.getJSONObject(0);

            JSONArray jsonArrayResult = jsonObjectView.getJSONArray("Result");
            JSONObject jsonObjectLocation = jsonArrayResult.getJSONObject(0).getJSONObject("Location");

            JSONObject jsonObjectAddress = jsonObjectLocation.getJSONObject("Address");
            JSONObject jsonObjectDisplayPosition = jsonObjectLocation.getJSONObject("DisplayPosition");

            Double latitude = jsonObjectDisplayPosition.getDouble("Latitude");
            Double longitude = jsonObjectDisplayPosition.getDouble("Longitude");

            String addressFull = jsonObjectAddress.getString("Label");
            String placeId = jsonObjectLocation.getString("LocationId");

            String streetNumber = jsonObjectAddress.optString("HouseNumber");
            String street = jsonObjectAddress.optString("Street");
            String neighborhood = jsonObjectAddress.optString("District");
            String city = jsonObjectAddress.optString("City");
            String state = jsonObjectAddress.optString("State");
            String country = jsonObjectAddress.optString("Country");
            String postalCode = jsonObjectAddress.optString("PostalCode");

            return new Geocode(streetNumber, street, neighborhood, city, state, country, postalCode, latitude, longitude, addressFull, addressDescription, placeId, 3);
        }

        return null;
    }

    public static Geocode fromNativo(Address address, String addressDescription) throws Exception {
        Double latitude = address.getLatitude();
        Double longitude = address.getLongitude();

        List<String> addressLines = new ArrayList<>();

        for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            addressLines.add(address.getAddressLine(i));
        }

        String addressFull = TextUtils.join(System.getProperty("line.separator"), addressLines);
        String addressDescription_ = TextUtils.isEmpty(addressDescription) ? addressFull : addressDescription;
        String streetNumber = address.getSubThoroughfare();
        // A street number containing "-", such as a range "100-200", is dropped to "", as is a
        // null one.
        streetNumber = streetNumber != null && !streetNumber.contains("-") ? streetNumber : "";
        String street = address.getThoroughfare();
        street = street == null ? "" : street;
        String neighborhood = address.getSubLocality();
        neighborhood = neighborhood == null ? "" : neighborhood;
        String city = TextUtils.isEmpty(address.getLocality()) ? address.getSubAdminArea() : address.getLocality();
        city = city == null ? "" : city;
        String state = address.getAdminArea();
        state = state == null ? "" : state;
        String country = address.getCountryCode();
        country = country == null ? "" : country;
        String postalCode = address.getPostalCode();
        postalCode =  postalCode == null ? "" : postalCode;

        return new Geocode(streetNumber, street, neighborhood, city, state, country, postalCode, latitude, longitude, addressFull, addressDescription_, null, 4);
    }
}
