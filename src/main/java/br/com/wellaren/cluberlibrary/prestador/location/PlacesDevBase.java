/*
 * Holds a saved-place record that Gson fills by field name, including PlacesDevBaseID, which the
 * constructor never sets. Records convert to Geocode and Places, and fromGeocode builds one back
 * from a Geocode.
 */
package br.com.wellaren.cluberlibrary.prestador.location;

public class PlacesDevBase {

    private long PlacesDevBaseID;
    private String Endereco;
    private String CEP;
    private String Lat;
    private String Lon;
    private String CidadeNome;
    private String EstadoNome;
    private String PlaceID;
    private int MapsApiID;

    public PlacesDevBase(String Endereco, String PlaceID, int MapsApiID, String CEP, String Lat, String Lon, String CidadeNome, String EstadoNome) {
        this.Endereco = Endereco;
        this.PlaceID = PlaceID;
        this.MapsApiID = MapsApiID;
        this.CEP = CEP;
        this.Lat = Lat;
        this.Lon = Lon;
        this.CidadeNome = CidadeNome;
        this.EstadoNome = EstadoNome;
    }

    /**
     * Lat and Lon are text; a null or non-numeric value makes Double.valueOf throw, and the method
     * returns null.
     */
    public Geocode createGeocode() {
        try {
            return new Geocode("", "", "", CidadeNome, EstadoNome, "", CEP, Double.valueOf(Lat), Double.valueOf(Lon), Endereco, Endereco, PlaceID, MapsApiID, PlacesDevBaseID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Falls back in two steps: a place with only coordinates if they parse, then a place with
     * none.
     */
    public Places createPlaces() {
        Geocode geocode = createGeocode();
        if (geocode == null) {
            try {
                return new Places(Endereco, "", PlaceID, MapsApiID, Double.parseDouble(Lat), Double.parseDouble(Lon));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new Places(Endereco, "", PlaceID, MapsApiID);
        } else {
            return new Places(geocode);
        }
    }

    /**
     * Coordinates become text, the record id stays 0, and street-level fields are not carried
     * over.
     */
    public static PlacesDevBase fromGeocode(Geocode geocode) {
        return new PlacesDevBase(geocode.getAddressDescription(), geocode.getPlaceId(), geocode.getMapsApiId(), geocode.getPostalCode(), String.valueOf(geocode.getLatitude()), String.valueOf(geocode.getLongitude()), geocode.getCity(), geocode.getState());
    }

}
