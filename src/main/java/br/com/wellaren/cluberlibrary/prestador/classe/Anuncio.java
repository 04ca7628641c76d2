/*
 * Holds one advertisement's data and handles showing it and clicking it. show reveals the given
 * layout, reports an impression to AnuncioService while MyLifecycleHandler reports the app as
 * visible, and then fills either the image view or the text view. click reports a click to the
 * same service and opens Hyperlink when it is present. Both reports send the ad id under
 * EXTRA_ANUNCIO_ID with a mode extra, which is the only thing that tells an impression from a
 * click. No setter or constructor in this class assigns the fields.
 */
package br.com.wellaren.cluberlibrary.prestador.classe;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.wellaren.cluberlibrary.prestador.service.AnuncioService;
import br.com.wellaren.cluberlibrary.prestador.util.AppUtil;
import br.com.wellaren.cluberlibrary.prestador.util.MyLifecycleHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;

public class Anuncio implements Serializable
{
    /**
     * The fully qualified class name serves as a unique Intent extra key.
     */
    public static String EXTRA_KEY = Anuncio.class.getName();
    public static String EXTRA_ANUNCIO_ID = "EXTRA_ANUNCIO_ID";
    public static String EXTRA_TELA = "EXTRA_TELA";

    private long AnuncioID;
    private String Imagem;
    private String Texto;
    private String Hyperlink;
    private int TempoExibicao;

    public long getAnuncioID() {
        return AnuncioID;
    }

    public String getImagem() {
        return Imagem;
    }

    public String getTexto() {
        return Texto;
    }

    public String getHyperlink() {
        return Hyperlink;
    }

    public int getTempoExibicao()
    {
        // A zero or negative value, including the default 0 of a field that was never filled,
        // falls back to 30. For example, 0 gives 30 and 45 gives 45.
        if (TempoExibicao <= 0)
        {
            return 30;
        }

        return TempoExibicao;
    }

    public void show(Context context, View layout, ImageView img, TextView text)
    {
        try
        {
            // startService can throw IllegalStateException when the system refuses to start a
            // service. Catching it here lets the view updates below still run.
            if (MyLifecycleHandler.isApplicationVisible())
            {
                Intent intent = new Intent(context, AnuncioService.class);
                intent.putExtra(Anuncio.EXTRA_ANUNCIO_ID, AnuncioID);
                intent.putExtra(AnuncioService.EXTRA_MODE, AnuncioService.MODE_SHOW);
                context.startService(intent);
            }
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }

        // The layout is shown whether or not the impression report succeeded.
        layout.setVisibility(View.VISIBLE);

        // A null or empty Imagem gives a text-only ad. Otherwise the ad is image-only and the text
        // view is hidden.
        if (TextUtils.isEmpty(Imagem))
        {
            img.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setText(Texto);
        }
        else
        {
            img.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);

            // Glide first shows a thumbnail at half size, then loads the full image and keeps the
            // decoded resource in its disk cache.
            Glide
                    .with(context)
                    .load(Imagem)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(img);
        }
    }

    public void click(Context context)
    {
        // The click is always reported, even when there is no link. Unlike show, this has no
        // visibility check and no catch.
        Intent intent = new Intent(context, AnuncioService.class);
        intent.putExtra(Anuncio.EXTRA_ANUNCIO_ID, AnuncioID);
        intent.putExtra(AnuncioService.EXTRA_MODE, AnuncioService.MODE_CLICK);
        context.startService(intent);

        // Abre o link de destino
        if (!TextUtils.isEmpty(Hyperlink))
        {
            AppUtil.openWebPage(context, Hyperlink);
        }
    }
}
