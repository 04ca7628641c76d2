/*
 * Describes a city with its state id, region id and CEP. Through the Listable methods it exposes
 * CidadeID as the id and CidadeDesc as the label, so cities can feed generic list code. It is
 * Serializable under EXTRA_KEY and is built through a constructor that sets every field.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import br.com.wellaren.cluberlibrary.prestador.interfaces.Listable;

import java.io.Serializable;

public class Cidade implements Listable, Serializable
{
    public static String EXTRA_KEY = Cidade.class.getName();

    private long CidadeID;
    private String CidadeDesc;
    private long EstadoID;
    private String CEP;
    private long RegiaoID;

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public Cidade(long cidadeID, String cidadeDesc, long estadoID, String CEP, long regiaoID)
    {
        CidadeID = cidadeID;
        CidadeDesc = cidadeDesc;
        EstadoID = estadoID;
        this.CEP = CEP;
        RegiaoID = regiaoID;
    }

    public long getCidadeID() {
        return CidadeID;
    }

    public String getCidadeDesc() {
        return CidadeDesc;
    }

    public long getEstadoID() {
        return EstadoID;
    }

    public String getCEP() {
        return CEP;
    }

    public long getRegiaoID() {
        return RegiaoID;
    }

    @Override
    public String toString()
    {
        return "Cidade{" +
                "CidadeID=" + CidadeID +
                ", CidadeDesc='" + CidadeDesc + '\'' +
                ", EstadoID=" + EstadoID +
                ", CEP='" + CEP + '\'' +
                ", RegiaoID=" + RegiaoID +
                '}';
    }

    /**
     * getId and getLabel map Listable onto CidadeID and CidadeDesc.
     */
    @Override
    public long getId() {
        return CidadeID;
    }

    @Override
    public String getLabel() {
        return CidadeDesc;
    }
}
