/*
 * Schedules and cancels one-shot broadcast alarms through AlarmManager, one per action string. The
 * public setters build a Calendar, either a fixed delay from now or the next full hour, and pass
 * it to setAlarm. setAlarm and cancelAlarm both get their PendingIntent from createPendingIntent,
 * so a cancel matches whatever was set for the same action.
 */
package br.com.wellaren.cluberlibrary.prestador.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.wellaren.cluberlibrary.prestador.receiver.AlarmReceiver;

import java.util.Calendar;

public class AlarmUtil {
    private static final String TAG = AlarmUtil.class.getSimpleName();

    /**
     * Scheduling an action twice leaves a single alarm at the newer time, because both
     * PendingIntents match.
     */
    public static void setAlarm(Context context, String action, Calendar time) {
        cancelAlarm(context, action);
        PendingIntent pendingIntent = createPendingIntent(context, action);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. From API 23 the alarm may
        // also fire during Doze. From API 19 plain set() is inexact, so setExact is used there.
        // Before API 19, set() is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M /* 23 */) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
        }

        LogUtil.d(TAG, action + ": Alarme agendado para '" + time.getTime() + "'.");
    }

    public static void cancelAlarm(Context context, String action) {
        PendingIntent pendingIntent = createPendingIntent(context, action);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private static PendingIntent createPendingIntent(Context context, String action) {
        Intent alarmIntent = new Intent(action);

        // From Android O, implicit broadcasts no longer reach manifest-declared receivers, so only
        // there the intent names AlarmReceiver. On earlier versions it is delivered by action
        // matching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Target the receiver explicitly on Android O and later
            alarmIntent.setClass(context, AlarmReceiver.class);
        }

        // Request code and flags are both 0, and every intent built here differs only in its
        // action, so each action maps to exactly one PendingIntent slot.
        return PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
    }

    public static void setAnuncioAlarm(Context context) {
        cancelAnuncioAlarm(context);

        Calendar calendar = Calendar.getInstance();
        // For the next full hour, 14:37:12 becomes 15:37:12 and then 15:00:00 after zeroing the
        // fields below. At 23:50 the date rolls over to 00:00 of the next day.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        setAlarm(context, "br.com.wellaren.cluber.ACTION_ALARME_ANUNCIO", calendar);
    }

    private static void cancelAnuncioAlarm(Context context) {
        cancelAlarm(context, "br.com.wellaren.cluber.ACTION_ALARME_ANUNCIO");
    }

    public static void setGpsServiceAlarm(Context context) {
        cancelGpsServiceAlarm(context);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 15);

        setAlarm(context, "br.com.wellaren.cluber.ACTION_ALARME_GPS", calendar);
    }

    private static void cancelGpsServiceAlarm(Context context) {
        cancelAlarm(context, "br.com.wellaren.cluber.ACTION_ALARME_GPS");
    }

    /**
     * No separate cancel step is needed here, because setAlarm cancels first.
     */
    public static void setAlertaNotificacaoAlarm(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 5);

        setAlarm(context, "br.com.wellaren.cluber.ACTION_ALARME_ALERTA_NOTIFICACAO", calendar);
    }

    private static void cancelAlertaNotificacaoAlarm(Context context) {
        cancelAlarm(context, "br.com.wellaren.cluber.ACTION_ALARME_ALERTA_NOTIFICACAO");
    }

    public static void setVerificarUsuarioAlarm(Context context, Calendar time) {
        // A null time means five minutes from now.
        if (time == null) {
            time = Calendar.getInstance();
            time.add(Calendar.MINUTE, 5);
        }

        setAlarm(context, "br.com.wellaren.cluber.ACTION_ALARME_VERIFICAR_USUARIO", time);
    }

    private static void cancelVerificarUsuarioAlarm(Context context) {
        cancelAlarm(context, "br.com.wellaren.cluber.ACTION_ALARME_VERIFICAR_USUARIO");
    }
}
