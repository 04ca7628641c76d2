/*
 * Holds the system configuration that decodeJson builds from a JSON payload with Gson, and copies
 * it into the app's SharedPreferences. Gson fills each field from the JSON key with exactly the
 * same name. Renaming a field therefore stops it being filled, and it keeps its Java default. The
 * getters expose the values, and several replace an unset 0 with a ClUber.Defaults value.
 * saveConfig writes every value through those getters, so the stored results are the defaulted and
 * combined values, not the raw fields. The server clock offset is stored only when the caller asks
 * for it.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.wellaren.cluberlibrary.prestador.ClUber;
import br.com.wellaren.cluberlibrary.prestador.util.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

@SuppressWarnings("unused")
public class ConfigSistema {
    /**
     * Server timestamp from the payload; its only use is computing the clock offset in
     * getSegundosDiferencaServidor.
     */
    private Date DataHoraServidor;
    private boolean UtilizaLoginFacebook;
    private boolean UtilizaLoginGoogle;
    private boolean ExibeChat;
    private boolean AbrirRotaAutomatico;
    private boolean ExibirBotaoRota;
    private boolean ContaBancariaObrigatoria;
    private boolean EnderecoObrigatorio;
    private boolean DocumentoPrestadorObrigatorio;
    private boolean ExibeAnuncio;
    private boolean PermiteInformarDestinoDepois;
    private boolean UtilizaConfiguracaoParcerias;
    private boolean UtilizaServicoVenda;
    private int ConfigAssumirAgendamento;
    private String GoogleWebServicesApiKey;
    private String MapboxWebServicesApiKey;
    private String HereWebServicesApiKey;
    private String HereAppID;
    private String HereAppCode;
    /**
     * Provider ids for each maps feature; a 0, which is also what Gson leaves when the key is
     * absent, is treated as unset and replaced in the getter.
     */
    private int Directions_MapsApiID;
    private int Geocode_MapsApiID;
    private int Places_MapsApiID;
    private int StaticMaps_MapsApiID;
    private int MapaWeb_MapsApiID;
    /**
     * Read only through getTS_Places, which forces 0f when Places_MapsApiID is 1.
     */
    private float TS_Places;
    private boolean GeocodeGoogleContingencia;
    private boolean DirectionsGoogleContingencia;
    private boolean GeocodeMapaNativoAndroid;
    private int ModoDirectionsRota;
    private boolean PlacesDevBase;
    private String TelefoneContato;
    private boolean ExibeChatAdmin;
    /**
     * Each Libera flag is paired with the Utiliza flag of the same feature further down; the
     * isLiberaUtiliza getters report a feature only when both are true.
     */
    private boolean LiberaTabelaDinamica;
    private boolean LiberaMobilidade;
    private boolean LiberaEntrega;
    private String EntregaAssinaturaFoto;
    private boolean ExibeChatEntrega;
    private boolean ExibeChatAdminEntrega;
    private boolean ExibeRetirarSaldoPrestador;

    private boolean UtilizaSuspensao;
    private boolean UtilizaBlackList;
    private boolean UtilizaItensPerdidos;
    /**
     * These three Utiliza flags have no getter of their own and are read only in combination with
     * their Libera flag.
     */
    private boolean UtilizaTabelaDinamica;
    private boolean UtilizaMobilidade;
    private boolean UtilizaEntrega;
    private boolean SelectJobSolicitacao;
    private boolean TelaEncontrarPassageiro;
    private boolean ServicoFeminino;
    /**
     * Unlike the maps ids, no default is applied here; a missing key yields 0 and 0 is what gets
     * stored.
     */
    private int TS_GPS;

    public int getTS_GPS() {
        return TS_GPS;
    }

    public boolean isServicoFeminino() {
        return ServicoFeminino;
    }

    public boolean isTelaEncontrarPassageiro() {
        return TelaEncontrarPassageiro;
    }

    public boolean isAbrirRotaAutomatico() {
        return AbrirRotaAutomatico;
    }

    public boolean isExibirBotaoRota() {
        return ExibirBotaoRota;
    }

    public boolean isExibeChat() {
        return ExibeChat;
    }

    public boolean isContaBancariaObrigatoria() {
        return ContaBancariaObrigatoria;
    }

    public boolean isEnderecoObrigatorio() {
        return EnderecoObrigatorio;
    }

    public boolean isDocumentoPrestadorObrigatorio() {
        return DocumentoPrestadorObrigatorio;
    }

    public boolean isExibeAnuncio() {
        return ExibeAnuncio;
    }

    public boolean isPermiteInformarDestinoDepois() {
        return PermiteInformarDestinoDepois;
    }

    public boolean isUtilizaConfiguracaoParcerias() {
        return UtilizaConfiguracaoParcerias;
    }

    public boolean isUtilizaServicoVenda() {
        return UtilizaServicoVenda;
    }

    public int getConfigAssumirAgendamento() {
        return ConfigAssumirAgendamento;
    }

    public String getGoogleWebServicesApiKey() {
        return GoogleWebServicesApiKey;
    }

    public String getMapboxWebServicesApiKey() {
        return MapboxWebServicesApiKey;
    }

    public String getHereWebServicesApiKey() {
        return HereWebServicesApiKey;
    }

    public String getHereAppID() {
        return HereAppID;
    }

    public String getHereAppCode() {
        return HereAppCode;
    }

    /**
     * Zero means unset: a payload without the key, or with 0, returns
     * ClUber.Defaults.DIRECTIONS_MAPS_API, while a value of 2 returns 2.
     */
    public int getDirections_MapsApiID() {
        if (Directions_MapsApiID == 0) {
            return ClUber.Defaults.DIRECTIONS_MAPS_API;
        }
        return Directions_MapsApiID;
    }

    /**
     * The same zero-means-default rule applies here and in the Places, StaticMaps and MapaWeb
     * getters, each with its own default constant.
     */
    public int getGeocode_MapsApiID() {
        if (Geocode_MapsApiID == 0) {
            return ClUber.Defaults.GEOCODE_MAPS_API;
        }
        return Geocode_MapsApiID;
    }

    public int getPlaces_MapsApiID() {
        if (Places_MapsApiID == 0) {
            return ClUber.Defaults.PLACES_MAPS_API;
        }
        return Places_MapsApiID;
    }

    public int getStaticMaps_MapsApiID() {
        if (StaticMaps_MapsApiID == 0) {
            return ClUber.Defaults.STATIC_MAPS_MAPS_API;
        }
        return StaticMaps_MapsApiID;
    }

    public int getMapaWeb_MapsApiID() {
        if (MapaWeb_MapsApiID == 0) {
            return ClUber.Defaults.MAPA_WEB_MAPS_API;
        }
        return MapaWeb_MapsApiID;
    }

    /**
     * Tests the raw field, not getPlaces_MapsApiID, so the default substitution plays no part.
     * With the field at 1 this returns 0f. With the field at 0 or 3 it returns TS_Places
     * unchanged.
     */
    public float getTS_Places() {
        if (Places_MapsApiID == 1) {
            return 0f;
        }
        return TS_Places;
    }

    public boolean isGeocodeGoogleContingencia() {
        return GeocodeGoogleContingencia;
    }

    public boolean isDirectionsGoogleContingencia() {
        return DirectionsGoogleContingencia;
    }

    /**
     * A 0 mode falls back to ClUber.Defaults.MODO_DIRECTIONS_ROTA, as the maps ids do.
     */
    public int getModoDirectionsRota() {
        if (ModoDirectionsRota == 0) {
            return ClUber.Defaults.MODO_DIRECTIONS_ROTA;
        }
        return ModoDirectionsRota;
    }

    public boolean isPlacesDevBase() {
        return PlacesDevBase;
    }

    public boolean isSelectJobSolicitacao() {
        return SelectJobSolicitacao;
    }

    public boolean isUtilizaLoginFacebook() {
        return UtilizaLoginFacebook;
    }

    public boolean isUtilizaLoginGoogle() {
        return UtilizaLoginGoogle;
    }

    public String getTelefoneContato() {
        return TelefoneContato;
    }

    public boolean isExibeChatAdmin() {
        return ExibeChatAdmin;
    }

    public boolean isUtilizaItensPerdidos() {
        return UtilizaItensPerdidos;
    }

    public String getEntregaAssinaturaFoto() {
        return EntregaAssinaturaFoto;
    }

    public boolean isExibeChatEntrega() {
        return ExibeChatEntrega;
    }

    public boolean isExibeChatAdminEntrega() {
        return ExibeChatAdminEntrega;
    }

    public boolean isExibeRetirarSaldoPrestador() {
        return ExibeRetirarSaldoPrestador;
    }

    public boolean isUtilizaSuspensao() {
        return UtilizaSuspensao;
    }

    public boolean isUtilizaBlackList() {
        return UtilizaBlackList;
    }

    /**
     * Writes all settings through a single editor, so they are applied together when commit runs
     * at the end. Nothing is stored until then.
     */
    public void saveConfig(Context context, boolean setDiferencaServidor) {
        SharedPreferences sharedPreferences = SharedPreferencesUtil.getAppSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Records the current build's version code next to the settings it wrote.
        editor.putInt("APP_BUILD_VERSION_CODE", ClUber.AppBuild.VERSION_CODE);
        editor.putInt("TS_GPS", getTS_GPS());
        editor.putBoolean("SERVICO_FEMININO", isServicoFeminino());
        editor.putBoolean("TELA_ENCONTRAR_PASSAGEIRO", isTelaEncontrarPassageiro());


        editor.putBoolean("ABRIR_ROTA_AUTOMATICO", isAbrirRotaAutomatico());
        editor.putBoolean("EXIBIR_BOTAO_ROTA", isExibirBotaoRota());
        editor.putBoolean("EXIBE_CHAT", isExibeChat());
        editor.putBoolean("CONTA_BANCARIA_OBRIGATORIA", isContaBancariaObrigatoria());
        editor.putBoolean("ENDERECO_OBRIGATORIO", isEnderecoObrigatorio());
        editor.putBoolean("DOCUMENTO_PRESTADOR_OBRIGATORIO", isDocumentoPrestadorObrigatorio());
        editor.putBoolean("EXIBE_ANUNCIO", isExibeAnuncio());
        editor.putBoolean("PERMITE_INFORMAR_DESTINO_DEPOIS", isPermiteInformarDestinoDepois());
        editor.putBoolean("UTILIZA_CONFIGURACAO_PARCERIAS", isUtilizaConfiguracaoParcerias());
        editor.putBoolean("UTILIZA_SERVICO_VENDA", isUtilizaServicoVenda());
        editor.putInt("CONFIG_ASSUMIR_AGENDAMENTO", getConfigAssumirAgendamento());
        editor.putString("GOOGLE_WEBSERVICES_API_KEY", getGoogleWebServicesApiKey());
        editor.putString("MAPBOX_WEBSERVICES_API_KEY", getMapboxWebServicesApiKey());
        editor.putString("HERE_WEBSERVICES_API_KEY", getHereWebServicesApiKey());
        editor.putString("HERE_APP_ID", getHereAppID());
        editor.putString("HERE_APP_CODE", getHereAppCode());
        // Written through the getters, so a 0 from the server is stored as the default id rather
        // than as 0.
        editor.putInt("DIRECTIONS_MAPS_API", getDirections_MapsApiID());
        editor.putInt("GEOCODE_MAPS_API", getGeocode_MapsApiID());
        editor.putInt("PLACES_MAPS_API", getPlaces_MapsApiID());
        editor.putInt("STATIC_MAPS_MAPS_API", getStaticMaps_MapsApiID());
        editor.putInt("MAPA_WEB_MAPS_API", getMapaWeb_MapsApiID());
        // Stored after the Places rule, so this is 0f whenever the raw Places id is 1.
        editor.putFloat("TS_PLACES", getTS_Places());
        editor.putBoolean("GEOCODE_GOOGLE_CONTINGENCIA", isGeocodeGoogleContingencia());
        editor.putBoolean("DIRECTIONS_GOOGLE_CONTINGENCIA", isDirectionsGoogleContingencia());
        editor.putBoolean("GEOCODE_MAPA_NATIVO", isGeocodeMapaNativo());
        editor.putInt("MODO_DIRECTIONS_ROTA", getModoDirectionsRota());
        editor.putBoolean("PLACES_DEVBASE", isPlacesDevBase());
        editor.putBoolean("SELECT_JOB_SOLICITACAO", isSelectJobSolicitacao());
        editor.putBoolean("UTILIZA_LOGIN_FACEBOOK", isUtilizaLoginFacebook());
        editor.putBoolean("UTILIZA_LOGIN_GOOGLE", isUtilizaLoginGoogle());
        editor.putString("TELEFONE_CONTATO", getTelefoneContato());
        editor.putBoolean("EXIBE_CHAT_ADMIN", isExibeChatAdmin());

        // Combined values: the key is true only when the feature is both released and enabled,
        // e.g. Libera true with Utiliza false stores false.
        editor.putBoolean("LIBERA_UTILIZA_TABELA_DINAMICA", isLiberaUtilizaTabelaDinamica());
        editor.putBoolean("LIBERA_UTILIZA_MOBILIDADE", isLiberaUtilizaMobilidade());
        editor.putBoolean("LIBERA_UTILIZA_ENTREGA", isLiberaUtilizaEntrega());

        editor.putBoolean("UTILIZA_ITENS_PERDIDOS", isUtilizaItensPerdidos());
        editor.putString("ENTREGA_ASSINATURA_FOTO", getEntregaAssinaturaFoto());

        editor.putBoolean("EXIBE_CHAT_ENTREGA", isExibeChatEntrega());
        editor.putBoolean("EXIBE_CHAT_ADMIN_ENTREGA", isExibeChatAdminEntrega());
        editor.putBoolean("EXIBE_RETIRAR_SALDO_PRESTADOR", isExibeRetirarSaldoPrestador());
        editor.putBoolean("UTILIZA_SUSPENSAO", isUtilizaSuspensao());
        editor.putBoolean("UTILIZA_BLACKLIST", isUtilizaBlackList());

        // When the flag is false the key is not touched, so any offset stored by an earlier call
        // stays in place.
        if (setDiferencaServidor) {
            editor.putLong("SEGUNDOS_DIFERENCA_SERVIDOR", getSegundosDiferencaServidor());
        }

        // commit() writes to disk synchronously on the calling thread, unlike apply().
        editor.commit();
    }

    public boolean isGeocodeMapaNativo() {
        return GeocodeMapaNativoAndroid;
    }

    /**
     * Seconds the device clock is ahead of the server; negative when it is behind. Example: device
     * at 12:00:30 and server at 12:00:00 gives 30000 ms / 1000 = 30. Integer division truncates,
     * so 1999 ms gives 1. A missing DataHoraServidor throws inside the try and the method returns
     * 0.
     */
    private long getSegundosDiferencaServidor() {
        try {
            long now = new Date().getTime();
            return (now - DataHoraServidor.getTime()) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Both the release flag and the usage flag must be true, e.g. true and false gives false.
     */
    public boolean isLiberaUtilizaTabelaDinamica() {
        return LiberaTabelaDinamica && UtilizaTabelaDinamica;
    }

    public boolean isLiberaUtilizaMobilidade() {
        return LiberaMobilidade && UtilizaMobilidade;
    }

    public boolean isLiberaUtilizaEntrega() {
        return LiberaEntrega && UtilizaEntrega;
    }

    /**
     * The date pattern has no zone part, so server timestamps are read in the device's default
     * time zone. Malformed JSON makes Gson throw rather than return a partial object. JSON keys
     * must match the capitalized field names exactly, since no naming policy is set.
     */
    public static ConfigSistema decodeJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Gson gson = builder.create();
        return gson.fromJson(json, ConfigSistema.class);
    }
}
