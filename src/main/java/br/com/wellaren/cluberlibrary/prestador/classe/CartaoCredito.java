/*
 * Holds a saved payment card: number, holder name, expiry month and year as strings, CVV, a type
 * code and a default flag. It is Serializable so it can be passed under EXTRA_KEY.
 * getTipoCartaoText turns the type code into a localized label from the app's string resources.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import android.content.res.Resources;
import android.text.TextUtils;

import br.com.wellaren.cluberlibrary.prestador.R;

import java.io.Serializable;

public class CartaoCredito implements Serializable
{
    public static String EXTRA_KEY = CartaoCredito.class.getName();

    private long CartaoCreditoID;
    private String NumeroCartao;
    private String NomeNoCartao;
    private String ValidadeMes;
    private String ValidadeAno;
    private String CvvCartao;
    private String TipoCartao;
    /**
     * Has no getter and is read only by toString.
     */
    private boolean Padrao;

    public long getCartaoCreditoID() {
        return CartaoCreditoID;
    }

    public String getNumeroCartao() {
        return NumeroCartao;
    }

    public String getNomeNoCartao() {
        return NomeNoCartao;
    }

    public String getValidadeMes() {
        return ValidadeMes;
    }

    public String getValidadeAno() {
        return ValidadeAno;
    }

    public String getCvvCartao() {
        return CvvCartao;
    }

    public String getTipoCartao() {
        return TipoCartao;
    }

    @Override
    public String toString() {
        return "CartaoCredito{" +
                "CartaoCreditoID=" + CartaoCreditoID +
                ", NumeroCartao='" + NumeroCartao + '\'' +
                ", NomeNoCartao='" + NomeNoCartao + '\'' +
                ", ValidadeMes='" + ValidadeMes + '\'' +
                ", ValidadeAno='" + ValidadeAno + '\'' +
                ", CvvCartao='" + CvvCartao + '\'' +
                ", TipoCartao='" + TipoCartao + '\'' +
                ", Padrao=" + Padrao +
                '}';
    }

    public String getTipoCartaoText(Resources res) {

        // A null or empty type returns an empty string and skips the resource lookup.
        if(TextUtils.isEmpty(TipoCartao))
            return "";

        // Only "C", in any letter case, maps to the credit label. Every other non-empty code, such
        // as "D" or "X", gets the debit label.
        return res.getString(TipoCartao.equalsIgnoreCase("C") ? R.string.cartao_tipo_credito : R.string.cartao_tipo_debito);
    }
}
