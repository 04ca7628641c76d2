/*
 * Adds a price breakdown to the ServicoItem fields: distance, time, passenger pickup, percentage
 * fee, extra stop, city price band amounts with their factors, and a dynamic-table factor. The
 * derived getters combine these values. getCustoFixo adds the inherited TaxaFixa to the percentage
 * fee, getValorTotalFaixaPrecoCidade sums the two band amounts, and getValorSubtotal removes the
 * dynamic factor from Valor. getValorTotal returns Valor unchanged, so Valor already includes that
 * factor.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import java.io.Serializable;

public class CalculoServicoItem extends ServicoItem implements Serializable
{
    public static String EXTRA_KEY = CalculoServicoItem.class.getName();

    private double Valor;
    private double ValorDistancia;
    private double ValorTempo;
    private double ValorRetiradaPassageiro;
    private double ValorTaxaPorcentagem;
    private double ValorParadaAdicional;
    private double ValorFixoFaixaPrecoCidade;
    private double ValorAdicionalFaixaPrecoCidade;
    private double FatorValorFixoFaixaPrecoCidade;
    private double FatorValorAdicionalFaixaPrecoCidade;
    private double FatorTabelaDinamica;

    public double getValor() {
        return Valor;
    }

    public double getValorDistancia() {
        return ValorDistancia;
    }

    public double getValorTempo() {
        return ValorTempo;
    }

    public double getValorRetiradaPassageiro() {
        return ValorRetiradaPassageiro;
    }

    public double getValorTaxaPorcentagem() {
        return ValorTaxaPorcentagem;
    }

    public double getValorParadaAdicional() {
        return ValorParadaAdicional;
    }

    public double getValorFixoFaixaPrecoCidade() {
        return ValorFixoFaixaPrecoCidade;
    }

    public double getValorAdicionalFaixaPrecoCidade() {
        return ValorAdicionalFaixaPrecoCidade;
    }

    public double getFatorValorFixoFaixaPrecoCidade() {
        return FatorValorFixoFaixaPrecoCidade;
    }

    public double getFatorValorAdicionalFaixaPrecoCidade() {
        return FatorValorAdicionalFaixaPrecoCidade;
    }

    public double getFatorTabelaDinamica() {
        return FatorTabelaDinamica;
    }

    public double getCustoFixo()
    {
        // TaxaFixa is a field inherited from ServicoItem.
        return TaxaFixa + ValorTaxaPorcentagem;
    }

    public double getValorTotalFaixaPrecoCidade()
    {
        return ValorFixoFaixaPrecoCidade + ValorAdicionalFaixaPrecoCidade;
    }

    public double getFatorTabelaDinamicaAux()
    {
        // A zero or negative factor counts as 1. This keeps the division in getValorSubtotal from
        // dividing by zero and leaves Valor as it is when no factor was set.
        return FatorTabelaDinamica <= 0 ? 1 : FatorTabelaDinamica;
    }

    /**
     * For example, Valor 30 with factor 1.5 gives 20, and with factor 0 it gives 30.
     */
    public double getValorSubtotal() {
        return Valor / getFatorTabelaDinamicaAux();
    }

    public double getValorTotal() {
        return Valor;
    }

    public double getSaldoPendente() {
        // Always 0 in this class.
        return 0d;
    }
}
