package br.com.wellaren.cluberlibrary.prestador.classe;

import java.io.Serializable;
import java.util.List;

/**
 * A request as the provider sees it: the request itself and its destinations in order. Field
 * names are the server JSON keys that Gson fills.
 */
@SuppressWarnings("unused")
public class SolicitacaoPrestador implements Serializable {
    private Solicitacao ObjSolicitacao;
    private List<Destino> LstDestino;

    public Solicitacao getObjSolicitacao() {
        return ObjSolicitacao;
    }

    public List<Destino> getLstDestino() {
        return LstDestino;
    }
}
