package ar.com.torrirel.aal.g100;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import ar.com.torrirel.aal.g100.base_de_datos.BaseDeDatosHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * La parte del dispositivo en las pruebas y el lanzador: arranca la app desde SplashScreen como lo
 * haría Android, deja correr el hilo principal y las tareas en segundo plano, y lee la pantalla.
 */
public final class AppEnPrueba
{
    private AppEnPrueba() {}

    /** Arranca SplashScreen con su intent de inicio y luego la actividad que ella pidió. */
    public static ActivityController<ActivityPrincipal> iniciar()
    {
        olvidarEstadoDelProcesoAnterior();
        // This is the same intent the launcher sends, so SplashScreen sees a normal start.
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, lanzador).setup().get();
        // Robolectric only records the activity SplashScreen asks for. It is built here from that
        // recorded intent.
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        ActivityController<ActivityPrincipal> controller =
                Robolectric.buildActivity(ActivityPrincipal.class, siguiente).setup();
        esperar();
        return controller;
    }

    /** Arranca la app y acepta la licencia, como el usuario en su primer uso. */
    public static ActivityController<ActivityPrincipal> iniciarAceptando()
    {
        ActivityController<ActivityPrincipal> controller = iniciar();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        esperar();
        return controller;
    }

    /** Deja correr el hilo principal y las tareas en segundo plano que éste espera. */
    public static void esperar()
    {
        // Ten rounds of idle plus a 20 ms sleep give background threads about 200 ms to post
        // results back to the main looper.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs whatever the final sleep let background threads post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void esperarHasta(BooleanSupplier condicion)
    {
        // Gives up after 10 seconds without failing. The caller's next assertion reports the
        // failure.
        long fin = System.currentTimeMillis() + 10000;
        while (!condicion.getAsBoolean() && System.currentTimeMillis() < fin)
            esperar();
    }

    /** El singleton de la base guarda su primer Context: cada prueba empieza con uno nuevo. */
    public static void reiniciarBaseDeDatos() throws Exception
    {
        // Reads the singleton by the field name "bdHelper". If that field is renamed, every test
        // fails here with NoSuchFieldException.
        Field f = BaseDeDatosHelper.class.getDeclaredField("bdHelper");
        f.setAccessible(true);
        BaseDeDatosHelper helper = (BaseDeDatosHelper) f.get(null);
        if (helper != null)
            helper.close();
        // Cleared so that the next getInstance builds a helper with the current test's Context.
        f.set(null, null);
    }

    /**
     * Un arranque nuevo es un proceso nuevo: SnackbarManager (un singleton) no recuerda el snackbar
     * de una prueba anterior, cuyo vencimiento se perdió al vaciarse el Looper y que si no demoraría
     * los nuevos; FileProvider tampoco recuerda las carpetas de la prueba anterior.
     */
    private static void olvidarEstadoDelProcesoAnterior()
    {
        try {
            Field f = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            f.setAccessible(true);
            f.set(null, null);
            f = FileProvider.class.getDeclaredField("sCache");
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // If a library renames these private fields, it shows up here and not as a strange
            // later failure.
            throw new IllegalStateException(e);
        }
    }

    /** Los textos visibles de una vista y sus hijas, en orden. */
    public static List<String> textos(View vista)
    {
        List<String> textos = new ArrayList<>();
        juntarTextos(vista, textos);
        return textos;
    }

    private static void juntarTextos(View vista, List<String> textos)
    {
        // Views that are INVISIBLE or GONE are skipped together with all their children.
        if (vista.getVisibility() != View.VISIBLE)
            return;
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0)
            textos.add(((TextView) vista).getText().toString());
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
                juntarTextos(((ViewGroup) vista).getChildAt(i), textos);
    }

    /** Dibuja la ventana de la actividad y, encima y centrado, el último diálogo abierto. */
    public static void capturar(Activity activity, File png) throws Exception
    {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out. A width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            View vista = dialogo.getWindow().getDecorView();
            // 0x99 alpha is 153/255, about 60% black, dimming the activity behind the dialog.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog: on each axis the offset is (activity size - dialog size) / 2.
            canvas.translate((decor.getWidth() - vista.getWidth()) / 2f, (decor.getHeight() - vista.getHeight()) / 2f);
            vista.draw(canvas);
            canvas.restore();
        }
        // The result of mkdirs is ignored. If the folder cannot be created, FileOutputStream
        // throws.
        png.getParentFile().mkdirs();
        try (FileOutputStream salida = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
    }
}
