/*
 * Checks the four alarms that AlarmUtil schedules: the ad, GPS, notification alert and user check
 * alarms. Each test expects exactly one RTC_WAKEUP alarm and checks the action of the intent
 * inside its PendingIntent and its trigger time. It then fires the alarm through
 * ShadowAlarmManager and looks for a message under the AlarmReceiver log tag that ends in that
 * action. After firing, an ad or GPS alarm with the same action must still be, or again be, the
 * only one scheduled, while the notification alert must leave none.
 */
package br.com.wellaren.cluberlibrary.prestador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilTest {
    private static final String PREFIX = "br.com.wellaren.cluber.ACTION_ALARME_";

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Fails unless exactly one alarm is scheduled and it is RTC_WAKEUP, so a second scheduling of
     * the same alarm must replace the first rather than add to it.
     */
    private ScheduledAlarm onlyAlarm() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        return alarm;
    }

    private String action(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getAction();
    }

    /** Fires the alarm and tells whether AlarmReceiver logged it. */
    private boolean firedAlarmReachesTheReceiver(ScheduledAlarm alarm) {
        String action = action(alarm);
        alarms.fireAlarm(alarm);
        // Runs the main looper's pending work so that the broadcast sent by the fired
        // PendingIntent has been handled before the log is read.
        ShadowLooper.idleMainLooper();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AlarmReceiver")) {
            if (item.msg.endsWith(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void adAlarmAtTheNextFullHourRepeatsThroughTheReceiver() {
        // The next full hour from now: at 14:37:12.500, for example, this gives 15:00:00.000.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.HOUR_OF_DAY, 1);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);

        AlarmUtil.setAnuncioAlarm(app);

        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(PREFIX + "ANUNCIO", action(alarm));
        assertEquals(expected.getTimeInMillis(), alarm.getTriggerAtMs());
        assertTrue(firedAlarmReachesTheReceiver(alarm));
        assertEquals(PREFIX + "ANUNCIO", action(onlyAlarm()));
    }

    @Test
    public void gpsAlarmInFifteenSecondsRepeatsThroughTheReceiver() {
        long before = System.currentTimeMillis();

        AlarmUtil.setGpsServiceAlarm(app);
        // The second call must replace the first, or onlyAlarm fails on finding two alarms.
        AlarmUtil.setGpsServiceAlarm(app);

        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(PREFIX + "GPS", action(alarm));
        // The trigger must lie 15 000 ms after some moment during the call: with before at 1000
        // and a later clock of 1004, it must fall between 16 000 and 16 004.
        assertTrue(alarm.getTriggerAtMs() >= before + 15_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 15_000);
        assertTrue(firedAlarmReachesTheReceiver(alarm));
        assertEquals(PREFIX + "GPS", action(onlyAlarm()));
    }

    @Test
    public void notificationAlertAlarmInFiveMinutesReachesTheReceiverOnce() {
        long before = System.currentTimeMillis();

        AlarmUtil.setAlertaNotificacaoAlarm(app);

        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(PREFIX + "ALERTA_NOTIFICACAO", action(alarm));
        assertTrue(alarm.getTriggerAtMs() >= before + 300_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 300_000);
        assertTrue(firedAlarmReachesTheReceiver(alarm));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void userCheckAlarmAtTheGivenTimeOrInFiveMinutes() {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, 3);

        AlarmUtil.setVerificarUsuarioAlarm(app, time);
        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(PREFIX + "VERIFICAR_USUARIO", action(alarm));
        assertEquals(time.getTimeInMillis(), alarm.getTriggerAtMs());

        long before = System.currentTimeMillis();
        // Null falls back to five minutes from now, and this alarm replaces the three-hour one,
        // since onlyAlarm still finds exactly one.
        AlarmUtil.setVerificarUsuarioAlarm(app, null);
        alarm = onlyAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 300_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 300_000);
        assertTrue(firedAlarmReachesTheReceiver(alarm));
    }
}
