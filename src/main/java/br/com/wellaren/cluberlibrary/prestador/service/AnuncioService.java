/*
 * Reports an ad's show or click from an IntentService, whose onHandleIntent runs on a worker
 * thread one intent at a time. That is what allows the blocking VolleyController call here. It
 * picks the endpoint from the mode and posts the ad id without caching. A failure is only logged,
 * so the report is never retried.
 */
package br.com.wellaren.cluberlibrary.prestador.service;

import android.app.IntentService;
import android.content.Intent;

import br.com.wellaren.cluberlibrary.prestador.R;
import br.com.wellaren.cluberlibrary.prestador.classe.Anuncio;
import br.com.wellaren.cluberlibrary.prestador.network.VolleyController;
import br.com.wellaren.cluberlibrary.prestador.util.LogUtil;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the show or the click of an ad (Anuncio.EXTRA_ANUNCIO_ID) to the project's web
 * services, on the service's worker thread.
 */
public class AnuncioService extends IntentService {
    private static final String TAG = AnuncioService.class.getSimpleName();

    public static final String EXTRA_MODE = "EXTRA_MODE";
    public static final int MODE_SHOW = 1;
    public static final int MODE_CLICK = 2;

    public AnuncioService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // A missing id reads as 0, and 0 is still posted.
        long anuncioID = intent.getLongExtra(Anuncio.EXTRA_ANUNCIO_ID, 0);
        // A missing mode counts as a show. Any value other than MODE_CLICK goes to
        // RegistrarExibicao.
        int mode = intent.getIntExtra(EXTRA_MODE, MODE_SHOW);
        String url = getString(R.string.server_url_webservices) + (mode == MODE_CLICK ? "Anuncio/RegistrarClique" : "Anuncio/RegistrarExibicao");

        Map<String, String> params = new HashMap<>();
        params.put("AnuncioID", String.valueOf(anuncioID));

        try {
            // Caching is off, so every report actually reaches the server.
            VolleyController.getInstance(this).synchronousRequest(Request.Method.POST, url, params, TAG, false);
            LogUtil.d(TAG, "AnuncioID " + anuncioID + ", mode " + mode + ": reported");
        } catch (Exception e) {
            LogUtil.e(TAG, "AnuncioID " + anuncioID + ", mode " + mode + ": " + e.getMessage());
        }
    }
}
