/*
 * Carries the provider's earnings and settlement summary, built from JSON by decodeJson. Most
 * getters return their field unchanged. A few derive values: the two Pagar amounts come back with
 * their sign flipped, the two canceled receivables are summed, and the job acceptance rate is a
 * whole-number percentage. getPeriodicidadeVencimento fills a string resource with the settlement
 * period and due date. The class is Serializable, so an instance can be passed between components
 * under EXTRA_KEY.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import android.content.res.Resources;

import br.com.wellaren.cluberlibrary.prestador.R;
import br.com.wellaren.cluberlibrary.prestador.util.AppUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("unused")
public class Dashboard implements Serializable {
    /**
     * Fully qualified class name, so the key cannot clash with keys built the same way from other
     * classes.
     */
    public static final String EXTRA_KEY = Dashboard.class.getName();
    private double ValorDia;
    private double ValorSemana;
    private double ValorMes;
    private double Saldo;
    private int Pontos;
    private int Suspensoes;
    private double ValorReceberPlataformaFinalizadas;
    private double ValorReceberPlataformaCanceladasPagApp;
    private double ValorReceberPlataformaCanceladasPagPrestador;
    private double ValorPagarPlataformaFinalizadas;
    private double ValorPagarPlataformaSaldoPendente;
    private long TipoAcertoID;
    private String TipoAcertoDesc;
    private long PeriodicidadeAcertoID;
    private String PeriodicidadeAcertoDesc;
    private Date PosPago_DataVencimento;
    private double PosPago_Valor;
    private double PrePago_LimiteNegativo;
    private boolean RecargaAtiva;
    private int QtdeJobTotal;
    private int QtdeJobAceitou;


    public double getValorDia() {
        return ValorDia;
    }

    public double getValorSemana() {
        return ValorSemana;
    }

    public double getValorMes() {
        return ValorMes;
    }

    public double getSaldo() {
        return Saldo;
    }

    public int getPontos() {
        return Pontos;
    }

    public int getSuspensoes() {
        return Suspensoes;
    }

    public double getValorReceberPlataformaFinalizadas() {
        return ValorReceberPlataformaFinalizadas;
    }

    public double getValorReceberPlataformaCanceladasPagApp() {
        return ValorReceberPlataformaCanceladasPagApp;
    }

    public double getValorReceberPlataformaCanceladasPagPrestador() {
        return ValorReceberPlataformaCanceladasPagPrestador;
    }

    /**
     * Sign is inverted on read: a stored 25.0 is returned as -25.0 and a stored -10.0 as 10.0. The
     * same holds for the pending-balance getter below.
     */
    public double getValorPagarPlataformaFinalizadas() {
        return ValorPagarPlataformaFinalizadas * -1d;
    }

    public double getValorPagarPlataformaSaldoPendente() {
        return ValorPagarPlataformaSaldoPendente * -1d;
    }

    public int getQtdeJobTotal() {
        return QtdeJobTotal;
    }

    public int getQtdeJobAceitou() {
        return QtdeJobAceitou;
    }

    public long getTipoAcertoID() {
        return TipoAcertoID;
    }

    public String getTipoAcertoDesc() {
        return TipoAcertoDesc;
    }

    public long getPeriodicidadeAcertoID() {
        return PeriodicidadeAcertoID;
    }

    public String getPeriodicidadeAcertoDesc() {
        return PeriodicidadeAcertoDesc;
    }

    public double getPrePago_LimiteNegativo() {
        return PrePago_LimiteNegativo;
    }

    public Date getPosPago_DataVencimento() {
        return PosPago_DataVencimento;
    }

    public boolean isRecargaAtiva() {
        return RecargaAtiva;
    }

    public double getPosPago_Valor() {
        return PosPago_Valor;
    }

    /**
     * Adds the app-paid and provider-paid cancellation amounts, e.g. 12.5 + 7.5 returns 20.0.
     */
    public double getValorReceberPlataformaCanceladas() {
        return (this.ValorReceberPlataformaCanceladasPagApp + this.ValorReceberPlataformaCanceladasPagPrestador);
    }

    /**
     * Integer arithmetic truncates: 3 accepted of 7 total gives 300 / 7 = 42. A total of 0 returns
     * 0 before any division, and so do 0 accepted jobs.
     */
    public int getPorcentagemJobAceitou() {
        return (QtdeJobTotal > 0 && QtdeJobAceitou > 0) ? (100 * QtdeJobAceitou / QtdeJobTotal) : 0;
    }

    /**
     * The resource string receives two arguments in order: the period description, then the due
     * date as formatted by AppUtil.formatDate.
     */
    public String getPeriodicidadeVencimento(Resources res) {
        return res.getString(R.string.dashboard_periodicidade_vencimento,
                PeriodicidadeAcertoDesc,
                AppUtil.formatDate(PosPago_DataVencimento));
    }

    /**
     * Uses the same date pattern as the other decoders, so due dates are parsed in the device's
     * default time zone.
     */
    public static Dashboard decodeJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Gson gson = builder.create();
        return gson.fromJson(json, Dashboard.class);
    }
}
