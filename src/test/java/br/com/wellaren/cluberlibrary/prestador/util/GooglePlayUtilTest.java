/*
 * Calls GooglePlayUtil.checkPlayServices on a started Robolectric activity, where the test expects
 * Play services to be unavailable. It checks that the call returns false and that the latest
 * dialog created is showing.
 */
package br.com.wellaren.cluberlibrary.prestador.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayUtilTest {

    @Test
    public void withoutPlayServicesShowsTheResolutionDialogAndGivesFalse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(new GooglePlayUtil().checkPlayServices(activity));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
