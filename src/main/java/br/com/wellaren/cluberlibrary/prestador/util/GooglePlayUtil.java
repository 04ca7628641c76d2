package br.com.wellaren.cluberlibrary.prestador.util;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayUtil {

    private static final String TAG = GooglePlayUtil.class.getSimpleName();

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     *
     * @param ctx current activity context
     */
    public boolean checkPlayServices(Activity ctx) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx.getApplicationContext());
        if (status != ConnectionResult.SUCCESS) {

            LogUtil.i(TAG, "ConnectionResult != SUCCESS");
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {

                LogUtil.i(TAG, "GooglePlayServicesUtil.isUserRecoverableError");
                GoogleApiAvailability.getInstance().getErrorDialog(ctx, status, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                LogUtil.i(TAG, "This device is not supported.");
            }

            return false;
        }

        LogUtil.i(TAG, "ConnectionResult: SUCCESS");

        return true;
    }
}
