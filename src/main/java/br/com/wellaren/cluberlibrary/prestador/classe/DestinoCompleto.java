/*
 * Extends Destino with read-only fields for a stop's actual distance and time, its status
 * description and creation time, and the related service name and request status. It declares no
 * constructor, so instances start from Destino's no-arg constructor with flagCompleto false.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("unused")
public class DestinoCompleto extends Destino implements Serializable {

    public static String EXTRA_KEY = DestinoCompleto.class.getName();

    private double Distancia;
    private double Tempo;
    private String StatusDestinoDesc;
    private Date DataHoraCriacao;

    private String ServicoNome;
    private long StatusSolicitacaoID;

    public double getDistancia() {
        return Distancia;
    }

    public double getTempo() {
        return Tempo;
    }

    public String getStatusDestinoDesc() {
        return StatusDestinoDesc;
    }

    public Date getDataHoraCriacao() {
        return DataHoraCriacao;
    }

    public String getServicoNome() {
        return ServicoNome;
    }

    public long getStatusSolicitacaoID() {
        return StatusSolicitacaoID;
    }
}
