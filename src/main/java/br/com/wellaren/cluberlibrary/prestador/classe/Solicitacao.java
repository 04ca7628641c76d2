package br.com.wellaren.cluberlibrary.prestador.classe;

import java.io.Serializable;

/**
 * A service request. Field names are the server JSON keys that Gson fills; coordinates arrive as
 * strings, as in Destino.
 */
@SuppressWarnings("unused")
public class Solicitacao implements Serializable {
    private String OrigemLat;
    private String OrigemLon;

    public String getOrigemLat() {
        return OrigemLat;
    }

    public String getOrigemLon() {
        return OrigemLon;
    }
}
