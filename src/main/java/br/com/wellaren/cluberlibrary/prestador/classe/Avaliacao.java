/*
 * Carries one rating: a Nota with a Comentario, tied to the SolicitacaoID it rates and the
 * ClienteID that gave it. It is Serializable so it can travel as an Intent extra under EXTRA_KEY.
 * No constructor or setter here assigns its fields.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import java.io.Serializable;

public class Avaliacao implements Serializable
{
    public static String EXTRA_KEY = Avaliacao.class.getName();

    private long AvaliacaoID;
    private long SolicitacaoID;
    private long ClienteID;
    private int Nota;
    private String Comentario;

    public long getAvaliacaoID() {
        return AvaliacaoID;
    }

    public long getSolicitacaoID() {
        return SolicitacaoID;
    }

    public long getClienteID() {
        return ClienteID;
    }

    public int getNota() {
        return Nota;
    }

    public String getComentario() {
        return Comentario;
    }

    @Override
    public String toString()
    {
        return "Avaliacao{" +
                "AvaliacaoID=" + AvaliacaoID +
                ", SolicitacaoID=" + SolicitacaoID +
                ", ClienteID=" + ClienteID +
                ", Nota=" + Nota +
                ", Comentario='" + Comentario + '\'' +
                '}';
    }
}
