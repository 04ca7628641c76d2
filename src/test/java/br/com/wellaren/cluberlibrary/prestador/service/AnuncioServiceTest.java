/*
 * Checks that an ad built from JSON gets its display and its click reported to the ad web service.
 * Each test makes the ad act, takes the service intent that this started, runs AnuncioService on
 * it on a new thread and waits until StandInServer has recorded the matching "Action:AnuncioID"
 * report. The display test first shows the ad in a resumed activity that MyLifecycleHandler
 * watches, and expects the text view hidden and the image loaded before it runs the service.
 */
package br.com.wellaren.cluberlibrary.prestador.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.wellaren.cluberlibrary.prestador.R;
import br.com.wellaren.cluberlibrary.prestador.StandInTestBase;
import br.com.wellaren.cluberlibrary.prestador.classe.Anuncio;
import br.com.wellaren.cluberlibrary.prestador.util.MyLifecycleHandler;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.StandInServer;

public class AnuncioServiceTest extends StandInTestBase {

    /** Runs the service for the intent that the ad started, on a worker thread as Android does. */
    private void runStartedService() {
        // Takes the oldest started-service intent off the application's queue, so each call
        // consumes one.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        AnuncioService service = Robolectric.buildIntentService(AnuncioService.class, intent).create().get();
        // Nothing joins this thread; awaitReport is what waits for its work to reach the server.
        new Thread(() -> service.onHandleIntent(intent)).start();
    }

    private static void awaitReport(String report) {
        // The supplier gives the report once the server's copy of its list holds it, and null
        // before.
        await(() -> StandInServer.reports().contains(report) ? report : null);
    }

    @Test
    public void shownAdLoadsItsImageAndTheShowIsReported() {
        activity.getApplication().registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        ActivityController<Activity> visible = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout layout = new FrameLayout(visible.get());
        ImageView img = new ImageView(visible.get());
        TextView text = new TextView(visible.get());
        layout.addView(img, 100, 100);
        layout.addView(text);
        visible.get().setContentView(layout);
        try {
            new Gson().fromJson("{\"AnuncioID\":31,\"Imagem\":\"" + activity.getString(R.string.sa_blob_url_images) + "anuncio.png\"}", Anuncio.class)
                    .show(visible.get(), layout, img, text);

            // Checked before any waiting, so show must hide the text view at once.
            assertEquals(View.GONE, text.getVisibility());
            await(img::getDrawable);
            runStartedService();
            awaitReport("RegistrarExibicao:31");
        } finally {
            visible.pause().stop().destroy();
        }
    }

    @Test
    public void clickIsReported() {
        new Gson().fromJson("{\"AnuncioID\":32}", Anuncio.class).click(activity);

        runStartedService();
        awaitReport("RegistrarClique:32");
    }
}
