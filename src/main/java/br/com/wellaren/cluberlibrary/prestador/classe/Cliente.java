/*
 * Holds a customer's account and profile data: name, phone, email, password, photo, messaging id,
 * platform, gender, status, tax document, rating, balance and city. Getters expose the data, and
 * Listable maps the customer to ClienteID and ClienteNome for generic list code. It is
 * Serializable so it can pass as an Intent extra under EXTRA_KEY. No field is assigned in this
 * class.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import br.com.wellaren.cluberlibrary.prestador.interfaces.Listable;

import java.io.Serializable;

public class Cliente implements Serializable, Listable
{
    public static String EXTRA_KEY = Cliente.class.getName();

    private long ClienteID;
    private String ClienteNome;
    private String Celular;
    private String Email;
    private String Senha;
    private String Foto;
    private String fcmID;
    private String Plataforma;
    /**
     * This is a boxed Long, so unlike the other ids it can be null. Auto-unboxing a null into a
     * long throws NullPointerException.
     */
    private Long GeneroUsuarioID;
    private long StatusClienteID;
    private String CPFouCNPJ;
    /**
     * Ativo and FiltroFeminino are long values rather than booleans. This class does not interpret
     * them.
     */
    private long Ativo;

    /**
     * These fields have getters but are left out of toString.
     */
    private boolean TelefoneValido;
    private double NotaMedia;
    private long FiltroFeminino;
    private double Saldo;
    private long CidadeID;

    public long getClienteID() {
        return ClienteID;
    }

    public String getClienteNome() {
        return ClienteNome;
    }

    public String getCelular() {
        return Celular;
    }

    public String getEmail() {
        return Email;
    }

    public String getSenha() {
        return Senha;
    }

    public String getFoto() {
        return Foto;
    }

    public String getFcmID() {
        return fcmID;
    }

    public String getPlataforma() {
        return Plataforma;
    }

    public Long getGeneroUsuarioID() {
        return GeneroUsuarioID;
    }

    public long getStatusClienteID() {
        return StatusClienteID;
    }

    public String getCPFouCNPJ() {
        return CPFouCNPJ;
    }

    public long getAtivo() {
        return Ativo;
    }

    public long getFiltroFeminino() {
        return FiltroFeminino;
    }

    public boolean isTelefoneValido() {
        return TelefoneValido;
    }

    public double getNotaMedia() {
        return NotaMedia;
    }

    public double getSaldo() {
        return Saldo;
    }

    public long getCidadeID() {
        return CidadeID;
    }

    @Override
    public String toString()
    {
        return "Cliente{" +
                "ClienteID=" + ClienteID +
                ", ClienteNome='" + ClienteNome + '\'' +
                ", Celular='" + Celular + '\'' +
                ", Email='" + Email + '\'' +
                ", Senha='" + Senha + '\'' +
                ", Foto='" + Foto + '\'' +
                ", fcmID='" + fcmID + '\'' +
                ", Plataforma='" + Plataforma + '\'' +
                ", GeneroUsuarioID=" + GeneroUsuarioID +
                ", StatusClienteID=" + StatusClienteID +
                ", CPFouCNPJ='" + CPFouCNPJ + '\'' +
                ", Ativo=" + Ativo +
                '}';
    }

    /**
     * getId and getLabel map Listable onto ClienteID and ClienteNome.
     */
    @Override
    public long getId() {
        return ClienteID;
    }

    @Override
    public String getLabel() {
        return ClienteNome;
    }
}
