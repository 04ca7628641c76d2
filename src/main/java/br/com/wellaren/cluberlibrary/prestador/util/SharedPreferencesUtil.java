/*
 * Holds the string keys under which the app reads and writes its default SharedPreferences, plus
 * the one accessor that opens that store. Each constant is only the key text; the value type and
 * the code that writes each value are chosen by callers. Because every key lands in one shared
 * file, it is the strings, not the constant names, that decide what is stored where.
 */
package br.com.wellaren.cluberlibrary.prestador.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {
    /**
     * Changing any of these strings, unlike renaming the constant, leaves values already saved on
     * a device under the old key, where new code no longer finds them.
     */
    public static final String KEY_NOME = "NOME";
    public static final String KEY_EMAIL = "EMAIL";
    public static final String KEY_TELEFONE = "TELEFONE";
    public static final String KEY_GENERO = "GENERO";
    public static final String KEY_USUARIO_ID = "USUARIO_ID";
    public static final String KEY_SALDO = "SALDO";
    public static final String KEY_TELEFONE_VALIDO = "TELEFONE_VALIDO";
    public static final String KEY_SOM_PRESTADOR_ON_OFF = "SOM_PRESTADOR_ON_OFF";
    public static final String KEY_UTILIZA_SERVICO_VENDA = "UTILIZA_SERVICO_VENDA";
    public static final String KEY_EXIBIR_BOTAO_ROTA = "EXIBIR_BOTAO_ROTA";
    public static final String KEY_FOTO = "FOTO";
    public static final String KEY_APROVADO = "APROVADO";
    public static final String KEY_NOTA_MEDIA = "NOTA_MEDIA";
    public static final String KEY_PRESTADOR_ATIVO = "PRESTADOR_ATIVO";
    public static final String KEY_PRESTADOR_MODO_GUINCHO = "PRESTADOR_MODO_GUINCHO";
    public static final String KEY_ENTREGA_ASSINATURA_FOTO = "ENTREGA_ASSINATURA_FOTO";
    public static final String KEY_PERMITE_INFORMAR_DESTINO_DEPOIS = "PERMITE_INFORMAR_DESTINO_DEPOIS";
    public static final String KEY_FCM_ID = "FCM_ID";
    public static final String KEY_TELEFONE_CONTATO = "TELEFONE_CONTATO";
    public static final String KEY_ATIVO_SOLICITACAO_ID = "ATIVO_SOLICITACAO_ID";
    /**
     * The stored key text keeps the KEY_ prefix, unlike its neighbours, and must stay exactly as
     * written to reach existing values.
     */
    public static final String KEY_ATIVO_DESTINO_ID = "KEY_ATIVO_DESTINO_ID";
    public static final String KEY_ATIVO_VENDA = "ATIVO_VENDA";
    /**
     * The key text ends with a space, so this slot is reached only through the constant. Typing
     * the string without the space names a different key.
     */
    public static final String KEY_ATIVO_PROXIMA_SOLICITACAO_ID = "ATIVO_PROXIMA_SOLICITACAO_ID ";
    public static final String KEY_ATIVO_DEVOLUCAO = "ATIVO_DEVOLUCAO";
    public static final String KEY_EXIBE_ANUNCIO = "EXIBE_ANUNCIO";
    /**
     * Keys are matched as whole strings, so EXIBE_CHAT, EXIBE_CHAT_ENTREGA, EXIBE_CHAT_ADMIN and
     * EXIBE_CHAT_ADMIN_ENTREGA are four independent settings.
     */
    public static final String KEY_EXIBE_CHAT = "EXIBE_CHAT";
    public static final String KEY_ABRIR_ROTA_AUTOMATICO = "ABRIR_ROTA_AUTOMATICO";
    public static final String KEY_ACEITAR_SWIPE_BUTTON = "ACEITAR_SWIPE_BUTTON";
    /**
     * APP_MAPA and APP_MAPA_SELECIONAR are separate keys, and writing one leaves the other
     * unchanged.
     */
    public static final String KEY_APP_MAPA = "APP_MAPA";
    public static final String KEY_APP_MAPA_SELECIONAR = "APP_MAPA_SELECIONAR";
    public static final String KEY_EXIBE_CHAT_ENTREGA = "EXIBE_CHAT_ENTREGA";
    public static final String KEY_EXIBE_RETIRAR_SALDO_PRESTADOR = "EXIBE_RETIRAR_SALDO_PRESTADOR";
    public static final String KEY_PRESTADOR_CAMPANHA_PREMIACAO = "PRESTADOR_CAMPANHA_PREMIACAO";
    public static final String KEY_EXIBE_CHAT_ADMIN_ENTREGA = "EXIBE_CHAT_ADMIN_ENTREGA";
    public static final String KEY_ATIVO_TRAJETO_ALTERADO = "ATIVO_TRAJETO_ALTERADO";
    public static final String KEY_EXIBE_CHAT_ADMIN = "EXIBE_CHAT_ADMIN";
    public static final String KEY_APP_BUILD_VERSION_CODE = "APP_BUILD_VERSION_CODE";
    public static final String KEY_CIDADE_ID = "CIDADE_ID";
    public static final String KEY_ALARME_STREAM = "ALARME_STREAM";
    public static final String KEY_TELA_ENCONTRAR_PASSAGEIRO = "TELA_ENCONTRAR_PASSAGEIRO";
    public static final String KEY_PRESTADOR_PONTOS = "PRESTADOR_PONTOS";
    public static final String KEY_UTILIZA_ITENS_PERDIDOS = "UTILIZA_ITENS_PERDIDOS";
    public static final String KEY_UTILIZA_SUSPENSAO = "UTILIZA_SUSPENSAO";
    public static final String KEY_PRESTADOR_SUSPENSAO_PUNICAO = "PRESTADOR_SUSPENSAO_PUNICAO";
    public static final String KEY_PRESTADOR_SUSPENSAO_DATAHORAFIM = "PRESTADOR_SUSPENSAO_DATAHORAFIM";
    public static final String KEY_LIBERA_UTILIZA_TABELA_DINAMICA = "LIBERA_UTILIZA_TABELA_DINAMICA";
    public static final String KEY_LIBERA_UTILIZA_ENTREGA = "LIBERA_UTILIZA_ENTREGA";
    public static final String KEY_LIBERA_UTILIZA_MOBILIDADE = "LIBERA_UTILIZA_MOBILIDADE";
    public static final String KEY_ALARME_SOLICITACAO = "ALARME_SOLICITACAO";
    public static final String KEY_ALERTA_NOTIFICACAO_INDICADOR = "ALERTA_NOTIFICACAO_INDICADOR";
    public static final String KEY_ICONE_FLUTUANTE = "ICONE_FLUTUANTE";
    public static final String KEY_CONFIG_ASSUMIR_AGENDAMENTO = "CONFIG_ASSUMIR_AGENDAMENTO";

    /**
     * Preferências API
     */
    public static final String KEY_PLACES_MAPS_API = "PLACES_MAPS_API";
    public static final String KEY_PLACES_DEVBASE = "PLACES_DEVBASE";
    public static final String KEY_GEOCODE_MAPS_API = "GEOCODE_MAPS_API";
    public static final String KEY_DIRECTIONS_MAPS_API = "DIRECTIONS_MAPS_API";
    public static final String KEY_STATIC_MAPS_MAPS_API = "STATIC_MAPS_MAPS_API";
    public static final String KEY_MAPA_WEB_MAPS_API = "MAPA_WEB_MAPS_API";
    /**
     * Several providers sit in the same store. HERE uses three separate entries, each read and
     * written on its own.
     */
    public static final String KEY_GOOGLE_WEBSERVICES_API_KEY = "GOOGLE_WEBSERVICES_API_KEY";
    public static final String KEY_HERE_APP_CODE = "HERE_APP_CODE";
    public static final String KEY_HERE_APP_ID = "HERE_APP_ID";
    public static final String KEY_MAPBOX_WEBSERVICES_API_KEY = "MAPBOX_WEBSERVICES_API_KEY";
    public static final String KEY_HERE_WEBSERVICES_API_KEY = "HERE_WEBSERVICES_API_KEY";
    public static final String KEY_SEGUNDOS_DIFERENCA_SERVIDOR = "SEGUNDOS_DIFERENCA_SERVIDOR";
    /**
     * The list and the index are separate entries. Updating both is applied together only when the
     * two writes go through a single editor commit or apply.
     */
    public static final String KEY_LISTA_GEOLOCALIZACAO = "LISTA_GEOLOCALIZACAO";
    public static final String KEY_GEOLOCALIZACAO_INDEX = "GEOLOCALIZACAO_INDEX";

    public static final String KEY_TS_PLACES = "TS_PLACES";
    public static final String KEY_TS_GPS = "TS_GPS";
    /**
     * LATITUDE and LONGITUDE are independent keys, as are TS_PLACES and TS_GPS. A coordinate pair
     * written in two separate edits can be read half-updated.
     */
    public static final String KEY_LATITUDE = "LATITUDE";
    public static final String KEY_LONGITUDE = "LONGITUDE";

    public static final String KEY_CONTA_BANCARIA_OBRIGATORIA = "CONTA_BANCARIA_OBRIGATORIA";
    public static final String KEY_UTILIZA_BLACKLIST = "UTILIZA_BLACKLIST";
    public static final String KEY_GEOCODE_MAPA_NATIVO = "GEOCODE_MAPA_NATIVO";
    public static final String KEY_SERVICO_FEMININO = "SERVICO_FEMININO";
    public static final String KEY_ENDERECO_OBRIGATORIO = "ENDERECO_OBRIGATORIO";
    public static final String KEY_DOCUMENTO_PRESTADOR_OBRIGATORIO = "DOCUMENTO_PRESTADOR_OBRIGATORIO";
    public static final String KEY_FILTRO_FEMININO = "FILTRO_FEMININO";
    public static final String KEY_UTILIZA_LOGIN_GOOGLE = "UTILIZA_LOGIN_GOOGLE";
    public static final String KEY_UTILIZA_LOGIN_FACEBOOK = "UTILIZA_LOGIN_FACEBOOK";
    public static final String KEY_MODO_DIRECTIONS_ROTA = "MODO_DIRECTIONS_ROTA";
    public static final String KEY_DIRECTIONS_GOOGLE_CONTINGENCIA = "DIRECTIONS_GOOGLE_CONTINGENCIA";
    public static final String KEY_GEOCODE_GOOGLE_CONTINGENCIA = "GEOCODE_GOOGLE_CONTINGENCIA";
    public static final String KEY_UTILIZA_CONFIGURACAO_PARCERIAS = "UTILIZA_CONFIGURACAO_PARCERIAS";
    /**
     * As with KEY_ATIVO_DESTINO_ID, these two key strings carry the KEY_ prefix. As a result,
     * KEY_PRESTADOR_SELECT_JOB_SOLICITACAO stores under different text than
     * KEY_SELECT_JOB_SOLICITACAO, and the two never overwrite each other.
     */
    public static final String KEY_PRESTADOR_CRIAR_CORRIDA = "KEY_PRESTADOR_CRIAR_CORRIDA";
    public static final String KEY_PRESTADOR_SELECT_JOB_SOLICITACAO = "KEY_PRESTADOR_SELECT_JOB_SOLICITACAO";
    public static final String KEY_SELECT_JOB_SOLICITACAO = "SELECT_JOB_SOLICITACAO";
    public static final String KEY_LISTA_RECEBEU_SOLICITACAO_ID = "LISTA_RECEBEU_SOLICITACAO_ID";

    /**
     * Returns the app's default preferences file, which is the same one for any Context of the
     * app. That is why every key above shares one namespace and must stay unique. Callers read
     * with the matching typed getter and write through edit().
     */
    public static SharedPreferences getAppSharedPreferences(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
