package br.com.wellaren.cluberlibrary.prestador.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.wellaren.cluberlibrary.prestador.util.AlarmUtil;
import br.com.wellaren.cluberlibrary.prestador.util.LogUtil;

/**
 * Receives the alarms of util.AlarmUtil. The ad and GPS alarms are set again at each call, so they
 * repeat; the others fire once.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i(TAG, "Alarme recebido: " + action);

        if ("br.com.wellaren.cluber.ACTION_ALARME_ANUNCIO".equals(action)) {
            AlarmUtil.setAnuncioAlarm(context);
        } else if ("br.com.wellaren.cluber.ACTION_ALARME_GPS".equals(action)) {
            AlarmUtil.setGpsServiceAlarm(context);
        }
    }
}
