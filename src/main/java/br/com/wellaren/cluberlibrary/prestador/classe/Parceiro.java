package br.com.wellaren.cluberlibrary.prestador.classe;

import java.io.Serializable;

/**
 * A partner place. Field names are the server JSON keys that Gson fills.
 */
@SuppressWarnings("unused")
public class Parceiro implements Serializable {
    private double Latitude;
    private double Longitude;

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }
}
