package ar.com.torrirel.aal.g100;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Arranque de la app en Robolectric (el host Android aquí): {@code mvn -q test -Dtest=Lanzador}.
 * Abre SplashScreen como lo haría el lanzador del dispositivo, muestra la pantalla a la que lleva,
 * guarda una captura en target/g100.png e imprime lo que se ve.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
public class Lanzador
{
    @Test
    public void iniciar() throws Exception
    {
        // This launch does not accept any first-run dialog, so the capture and output show the app
        // as a new user sees it.
        ActivityPrincipal activity = AppEnPrueba.iniciar().get();
        File captura = new File("target/g100.png");
        AppEnPrueba.capturar(activity, captura);

        System.out.println("== " + activity.getClass().getSimpleName());
        for (String texto : AppEnPrueba.textos(activity.getWindow().getDecorView()))
            System.out.println(texto);
        // The latest dialog may already be dismissed, so it is printed only while it is showing.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            System.out.println("== diálogo");
            for (String texto : AppEnPrueba.textos(dialogo.getWindow().getDecorView()))
                System.out.println(texto);
        }
        System.out.println("== captura: " + captura.getAbsolutePath());
    }
}
