/*
 * Describes one stop of a request: its address, coordinates as text, the maps provider id, its
 * position in the sequence, and delivery data such as contact, weights, amounts and arrival state.
 * Instances come from the constructors, where the shorter one passes DestinoID 0, or from
 * fromGeocode, which copies a geocoding result. Directions results can later fill the estimated
 * distance and time. Fields are protected so DestinoCompleto can extend the record. The class is
 * Serializable so a stop can be passed between components under EXTRA_KEY.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import br.com.wellaren.cluberlibrary.prestador.location.Directions;
import br.com.wellaren.cluberlibrary.prestador.location.Geocode;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("unused")
public class Destino implements Serializable {

    public static String EXTRA_KEY = Destino.class.getName();
    public static String EXTRA_DESTINO_ID = "EXTRA_DESTINO_ID";

    protected long DestinoID;
    protected String DestinoEndereco;
    protected String CidadeDesc;
    protected String EstadoSigla;
    protected String CEP;
    /**
     * Coordinates are kept as strings; getLatLng parses them back to doubles on every call.
     */
    protected String Lat;
    protected String Lon;
    protected String PlaceID;
    protected long MapsApiID;

    protected long SolicitacaoID;
    protected int Sequencia;

    protected double DistanciaEstimada;
    protected double TempoEstimado;

    /**
     * Private and without a setter; the full constructor always sets it to false, and the no-arg
     * constructor leaves it at its default false.
     */
    private boolean flagCompleto;

    protected String Observacao;

    protected String NomeContato;
    protected String EmailContato;
    protected String CelularContato;

    protected boolean Chegou;
    protected Date DataHoraChegada;
    protected double PesoTotal;
    protected double PesoCubado;
    protected double PesoTaxado;
    protected int QuantidadeTotal;
    protected double ValorTotal;
    private double ValorProdutosCobrar;
    private double ValorEntregaCobrar;
    protected long StatusDestinoID;
    protected boolean Pausado;

    /**
     * Leaves every field at its Java default: ids and numbers 0, strings and dates null.
     */
    public Destino() {
    }

    /**
     * Delegates with DestinoID 0; every field not passed in keeps its default.
     */
    public Destino(String destinoEndereco,
                   String cep,
                   String lat,
                   String lon,
                   String placeID,
                   long mapsApiID,
                   int sequencia,
                   String cidadeDesc,
                   String estadoSigla) {
        this(0, destinoEndereco, cep, lat, lon, placeID, mapsApiID, sequencia, cidadeDesc, estadoSigla);
    }

    public Destino(long destinoID,
                   String destinoEndereco,
                   String cep,
                   String lat,
                   String lon,
                   String placeID,
                   long mapsApiID,
                   int sequencia,
                   String cidadeDesc,
                   String estadoSigla) {
        this.DestinoID = destinoID;
        this.DestinoEndereco = destinoEndereco;
        this.CidadeDesc = cidadeDesc;
        this.EstadoSigla = estadoSigla;
        this.CEP = cep;
        this.Lat = lat;
        this.Lon = lon;
        this.PlaceID = placeID;
        this.MapsApiID = mapsApiID;
        this.Sequencia = sequencia;
        this.flagCompleto = false;
    }

    public long getDestinoID() {
        return DestinoID;
    }

    public String getDestinoEndereco() {
        return DestinoEndereco;
    }

    public String getCEP() {
        return CEP;
    }

    public String getLat() {
        return Lat;
    }

    public String getLon() {
        return Lon;
    }

    public String getPlaceID() {
        return PlaceID;
    }

    public long getMapsApiID() {
        return MapsApiID;
    }

    public String getObservacao() {
        return Observacao;
    }

    public long getSolicitacaoID() {
        return SolicitacaoID;
    }

    public int getSequencia() {
        return Sequencia;
    }

    public boolean isChegou() {
        return Chegou;
    }

    public String getCidadeDesc() {
        return CidadeDesc;
    }

    public String getEstadoSigla() {
        return EstadoSigla;
    }

    public double getDistanciaEstimada() {
        return DistanciaEstimada;
    }

    public double getTempoEstimado() {
        return TempoEstimado;
    }

    public boolean isFlagCompleto() {
        return flagCompleto;
    }

    public String getNomeContato() {
        return NomeContato;
    }

    public String getEmailContato() {
        return EmailContato;
    }

    public String getCelularContato() {
        return CelularContato;
    }

    public Date getDataHoraChegada() {
        return DataHoraChegada;
    }

    public double getPesoTotal() {
        return PesoTotal;
    }

    public double getValorTotal() {
        return ValorTotal;
    }

    public double getPesoCubado() {
        return PesoCubado;
    }

    public double getPesoTaxado() {
        return PesoTaxado;
    }

    public int getQuantidadeTotal() {
        return QuantidadeTotal;
    }

    public long getStatusDestinoID() {
        return StatusDestinoID;
    }

    public boolean isPausado() {
        return Pausado;
    }

    public void setChegou(boolean chegou) {
        Chegou = chegou;
    }

    public void setPausado(boolean pausado) {
        Pausado = pausado;
    }

    public double getValorEntregaCobrar() {
        return ValorEntregaCobrar;
    }

    public double getValorProdutosCobrar() {
        return ValorProdutosCobrar;
    }

    /**
     * Only identification, address and coordinate fields are printed; contact, weight, value and
     * status fields are left out.
     */
    @Override
    public String toString() {
        return "Destino{" +
                "DestinoID=" + DestinoID +
                ", DestinoEndereco='" + DestinoEndereco + '\'' +
                ", CEP='" + CEP + '\'' +
                ", Lat='" + Lat + '\'' +
                ", Lon='" + Lon + '\'' +
                ", PlaceID='" + PlaceID + '\'' +
                ", MapsApiID=" + MapsApiID +
                ", SolicitacaoID=" + SolicitacaoID +
                ", Sequencia=" + Sequencia +
                '}';
    }

    public static Destino fromGeocode(Geocode geocode, int sequencia) {
        return fromGeocode(geocode, 0, sequencia);
    }

    /**
     * Latitude and longitude are turned into text with String.valueOf, so getLatLng parses them
     * back to the same double values. The geocode's city and state fill CidadeDesc and
     * EstadoSigla.
     */
    public static Destino fromGeocode(Geocode geocode, long destinoID, int sequencia) {
        return new Destino(
                destinoID,
                geocode.getAddressDescription(),
                geocode.getPostalCode(),
                String.valueOf(geocode.getLatitude()),
                String.valueOf(geocode.getLongitude()),
                geocode.getPlaceId(),
                geocode.getMapsApiId(),
                sequencia,
                geocode.getCity(),
                geocode.getState());
    }

    /**
     * Double.parseDouble throws NumberFormatException for non-numeric text and
     * NullPointerException when Lat or Lon is null, as on an instance made with the no-arg
     * constructor.
     */
    public LatLng getLatLng() {
        return new LatLng(Double.parseDouble(this.Lat), Double.parseDouble(this.Lon));
    }

    /**
     * A null leg resets both estimates to 0. Otherwise distance comes from the leg in kilometres
     * and time in minutes, e.g. a 3.2 km, 9 minute leg stores 3.2 and 9.
     */
    public void setDistanciaETempo(Directions.Leg directionsLeg) {
        if (directionsLeg == null) {
            this.DistanciaEstimada = 0;
            this.TempoEstimado = 0;
        } else {
            this.DistanciaEstimada = directionsLeg.getDistanceKM();
            this.TempoEstimado = directionsLeg.getDurationMinute();
        }
    }
}
