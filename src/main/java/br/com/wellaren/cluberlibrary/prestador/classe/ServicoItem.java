package br.com.wellaren.cluberlibrary.prestador.classe;

import java.io.Serializable;

/**
 * Field names are the server JSON keys that Gson fills.
 */
@SuppressWarnings("unused")
public class ServicoItem implements Serializable {
    protected double TaxaFixa;
}
