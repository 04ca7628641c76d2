/*
 * Checks Anuncio's show and click against a Robolectric activity. show makes the layout visible,
 * puts the text in the TextView when there is no image, and starts AnuncioService in MODE_SHOW
 * only while MyLifecycleHandler reports the app visible. click starts the service in MODE_CLICK
 * and opens the hyperlink only when one is given. Each Anuncio is built by Gson from JSON keyed as
 * the server sends it, and started services and activities are read back through Robolectric
 * shadows.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.wellaren.cluberlibrary.prestador.service.AnuncioService;
import br.com.wellaren.cluberlibrary.prestador.util.MyLifecycleHandler;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnuncioTest {
    private Application app;
    private ActivityController<Activity> controller;
    private Activity activity;
    private View layout;
    private ImageView img;
    private TextView text;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before the activity is built, so its start is counted and show sees the app
        // as visible.
        app.registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        layout = new FrameLayout(activity);
        // Starts hidden, so the test can see show make it visible.
        layout.setVisibility(View.GONE);
        img = new ImageView(activity);
        text = new TextView(activity);
    }

    @After
    public void tearDown() {
        // The lifecycle counters are static, so each test's started activity must be stopped here,
        // or its start would keep the app visible in the next test.
        controller.pause().stop().destroy();
    }

    private static Anuncio anuncio(String json) {
        return new Gson().fromJson(json, Anuncio.class);
    }

    @Test
    public void adWithoutImageShowsTextAndReportsTheShow() {
        anuncio("{\"AnuncioID\":7,\"Texto\":\"Promoção\"}").show(activity, layout, img, text);

        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.GONE, img.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Promoção", text.getText().toString());

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AnuncioService.class.getName(), service.getComponent().getClassName());
        assertEquals(7L, service.getLongExtra(Anuncio.EXTRA_ANUNCIO_ID, 0));
        assertEquals(AnuncioService.MODE_SHOW, service.getIntExtra(AnuncioService.EXTRA_MODE, 0));
    }

    @Test
    public void showIsNotReportedWhileTheAppIsNotVisible() {
        controller.pause().stop();
        // Clears whatever was started before the stop, so the null check below sees only what show
        // starts.
        shadowOf(app).clearStartedServices();

        anuncio("{\"AnuncioID\":9,\"Texto\":\"x\"}").show(activity, layout, img, text);

        assertEquals(View.VISIBLE, layout.getVisibility());
        assertNull(shadowOf(app).getNextStartedService());
        // Brings the activity back to resumed, so tearDown's pause, stop and destroy run from a
        // valid state.
        controller.start().resume();
    }

    @Test
    public void clickReportsTheClickAndOpensTheLink() {
        anuncio("{\"AnuncioID\":5,\"Hyperlink\":\"https://example.com/oferta\"}").click(activity);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AnuncioService.MODE_CLICK, service.getIntExtra(AnuncioService.EXTRA_MODE, 0));
        assertEquals(5L, service.getLongExtra(Anuncio.EXTRA_ANUNCIO_ID, 0));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/oferta"), browser.getData());
    }

    @Test
    public void clickWithoutLinkOnlyReportsTheClick() {
        // An empty Hyperlink still reports the click but opens no browser.
        anuncio("{\"AnuncioID\":6,\"Hyperlink\":\"\"}").click(activity);

        assertNotNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
