/*
 * Checks app startup under Robolectric. The launcher splash must hand off to the main activity,
 * which shows the app title, a subtitle with the build version, the licence dialog and the
 * empty-profiles label. Recreating the activity must leave exactly one profile grid fragment, and
 * the licence choice must be stored so a later activity does not ask again. After every simulated
 * user action the tests call AppEnPrueba.esperar, so the main looper and background work settle
 * before anything is asserted.
 */
package ar.com.torrirel.aal.g100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import ar.com.torrirel.aal.g100.perfiles.FragmentGrillaPerfiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Inicio y licencia (trabajos 1 y 2). */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest
{
    /**
     * Both annotations run the same reset, so the database singleton never carries the Context or
     * open connection of one test into the next, whatever the order.
     */
    @Before
    @After
    public void limpiar() throws Exception
    {
        AppEnPrueba.reiniciarBaseDeDatos();
    }

    @Test
    public void splashAbrePrincipalConBarraLicenciaYGrillaVacia() throws Exception
    {
        // Builds the splash by hand rather than through AppEnPrueba.iniciar, to check on its own
        // that it finishes itself; peekNextStartedActivity reads the pending intent without
        // consuming it.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(ActivityPrincipal.class.getName(),
                shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());

        // iniciar presses no licence button, so the contract dialog is still showing afterwards.
        ActivityPrincipal activity = AppEnPrueba.iniciar().get();
        ActionBar barra = activity.getSupportActionBar();
        assertEquals(activity.getString(R.string.titulo_app), barra.getTitle().toString());
        assertTrue(barra.getSubtitle().toString().contains(BuildConfig.VERSION_NAME));

        AlertDialog licencia = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(licencia.isShowing());
        String eula;
        // The dialog must hold the whole raw file decoded as UTF-8; a single missing or changed
        // character fails the equality.
        try (InputStream is = activity.getResources().openRawResource(R.raw.eula_es)) {
            eula = new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
        TextView txtEula = licencia.findViewById(R.id.txtEULA);
        assertEquals(eula, txtEula.getText().toString());

        // The database was just reset, so there are no profiles and the empty-list label must be
        // visible.
        View lblSinPerfiles = activity.findViewById(R.id.lblSinPerfiles);
        assertNotNull(lblSinPerfiles);
        assertEquals(View.VISIBLE, lblSinPerfiles.getVisibility());
    }

    @Test
    public void alRecrearseLaActividadQuedaUnaSolaGrilla()
    {
        ActivityController<ActivityPrincipal> controller = AppEnPrueba.iniciarAceptando();
        // When the activity is recreated, the fragment manager restores the grid fragment it
        // saved; if onCreate also added a new one unconditionally, the count below would be 2.
        controller.recreate();
        AppEnPrueba.esperar();
        long grillas = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentGrillaPerfiles).count();
        assertEquals(1, grillas);
    }

    @Test
    public void laLicenciaGuardaLaEleccionYNoSeVuelveAPedir()
    {
        // These assertions fix the button mapping: the positive button leads to MODO_DEMO and the
        // negative button to ACEPTADA.
        ActivityPrincipal activity = AppEnPrueba.iniciar().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppEnPrueba.esperar();
        assertEquals(ActivityPrincipal.EULAMannager.LicenceState.MODO_DEMO,
                activity.getEulaMannager().getLicenceState());

        // Reopens the contract on the same activity to show the stored choice can still be
        // changed.
        activity.getEulaMannager().showLicenceContract();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppEnPrueba.esperar();
        assertEquals(ActivityPrincipal.EULAMannager.LicenceState.ACEPTADA,
                activity.getEulaMannager().getLicenceState());

        // Forgets every earlier dialog, so getLatestDialog can only return one opened by the new
        // activity, or null.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(ActivityPrincipal.class).setup();
        AppEnPrueba.esperar();
        AlertDialog ultimo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Passes when the new activity opened no dialog, or opened one that is not showing.
        assertFalse(ultimo != null && ultimo.isShowing());
    }
}
