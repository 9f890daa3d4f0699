/*
 * Checks the help screen opened from the profile grid, the profile editor and the active profile,
 * the English text used for other locales, and the notice for a section with no text. It also
 * checks the About screen: its version label, the licence link that reopens the contract, and the
 * privacy link that starts a browser intent. Menu choices go through elegir, which requires the
 * item to be enabled and dispatches it straight to onMenuItemSelected. Robolectric does not launch
 * activities that the app starts, so abrirAyuda takes the recorded intent and builds Ayuda from
 * it. Each test resets the database before and after it runs.
 */
package ar.com.torrirel.aal.g100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ar.com.torrirel.aal.g100.base_de_datos.BaseDeDatosHelper;
import ar.com.torrirel.aal.g100.perfiles.FragmentPerfilActivo;
import ar.com.torrirel.aal.g100.perfiles.Perfil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Ayuda desde las tres pantallas y la pantalla "Acerca de" (trabajos 16 y 17). */
@RunWith(RobolectricTestRunner.class)
public class AyudaYAcercaDeTest
{
    /**
     * Resets the database singleton around each test so the profile saved in one test never
     * appears in another.
     */
    @Before
    @After
    public void limpiar() throws Exception
    {
        AppEnPrueba.reiniciarBaseDeDatos();
    }

    /**
     * The es qualifier makes the app pick the Spanish raw help files that the assertions compare
     * against.
     */
    @Test
    @Config(qualifiers = "es")
    public void ayudaDesdeLasTresPantallasEnCastellano() throws Exception
    {
        // Un perfil guardado como lo guarda la pantalla de edición.
        Context app = RuntimeEnvironment.getApplication();
        // The profile is saved before startup, so the grid shows exactly one card, at adapter
        // position 0.
        Perfil perfil = new Perfil(app.getResources());
        perfil.setNombre("Casa");
        perfil.setTelefono("3511234567");
        perfil.setClave("1234");
        perfil.setEquipo(Perfil.Equipo.G100_SURI);
        BaseDeDatosHelper.getInstance(app).guardarPerfil(perfil);

        ActivityPrincipal activity = AppEnPrueba.iniciarAceptando().get();
        // On the grid screen, help must use the management section title and the start text.
        verificarAyuda(abrirAyuda(activity), R.string.seccion_gestion, R.raw.ayuda_inicio_es);

        // Pantalla de edición: el botón flotante abre un perfil nuevo.
        activity.findViewById(R.id.fabNuevoPerfil).performClick();
        AppEnPrueba.esperar();
        // The new-profile editor is now in front, so help must switch to the edit section and its
        // text.
        verificarAyuda(abrirAyuda(activity), R.string.seccion_edicion, R.raw.ayuda_edicion_es);
        // Back returns to the grid, which the next step needs in order to open the card.
        activity.onBackPressed();
        AppEnPrueba.esperar();

        // Perfil activo: opciones de la tarjeta → abrir.
        RecyclerView grilla = activity.findViewById(R.id.grillaPerfiles);
        // The view holder exists only after esperar has laid out the grid; the dots button opens
        // an options list, and item 0 is the one that opens the profile.
        grilla.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dotsPerfil).performClick();
        AppEnPrueba.esperar();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        AppEnPrueba.esperar();
        // Confirms the active-profile fragment is present under its tag before its help is
        // checked.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragmentPerfilActivo") instanceof FragmentPerfilActivo);
        verificarAyuda(abrirAyuda(activity), R.string.seccion_activo, R.raw.ayuda_activo_es);
    }

    @Test
    public void ayudaEnOtrosIdiomasUsaElTextoEnIngles() throws Exception
    {
        ActivityPrincipal activity = AppEnPrueba.iniciarAceptando().get();
        // setQualifiers only affects activities built afterwards, so each Ayuda built in
        // abrirAyuda uses that locale; both en and fr must get the English start text.
        for (String idioma : new String[]{"en", "fr"}) {
            RuntimeEnvironment.setQualifiers(idioma);
            verificarAyuda(abrirAyuda(activity), R.string.seccion_gestion, R.raw.ayuda_inicio_en);
        }

        // Una sección sin texto propio muestra el aviso de ayuda no disponible.
        Intent sinTexto = new Intent(activity, Ayuda.class).putExtra("fileName", "ayuda_otra").putExtra("seccion", "Otra");
        // Built directly with a file name for which no raw resource is expected, to reach the
        // missing-text path.
        Ayuda ayuda = Robolectric.buildActivity(Ayuda.class, sinTexto).setup().get();
        TextView texto = ayuda.findViewById(R.id.txtAyuda);
        // The text arrives asynchronously; esperarHasta gives up after about 10 seconds, and the
        // assertion below then fails.
        AppEnPrueba.esperarHasta(() -> texto.getText().length() > 0);
        assertEquals(ayuda.getString(R.string.sin_ayuda), texto.getText().toString());
    }

    @Test
    public void acercaDeMuestraVersionLicenciaYPolitica() throws Exception
    {
        ActivityPrincipal activity = AppEnPrueba.iniciarAceptando().get();
        // Keeps the dialog from startup, already dismissed, so that the one opened by the link can
        // be shown to be a different object.
        AlertDialog primeraLicencia = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        elegir(activity, R.id.itemMenuAcercaDe);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentsConteiner) instanceof FragmentAcercaDe);
        assertEquals(activity.getString(R.string.acerca_de), activity.getSupportActionBar().getTitle().toString());
        // The label must read exactly the word Versión, a space and the build's version name.
        assertEquals("Versión " + BuildConfig.VERSION_NAME, ((TextView) activity.findViewById(R.id.lblVersion)).getText().toString());

        // El enlace de la licencia vuelve a mostrar el contrato.
        activity.findViewById(R.id.linkEula).performClick();
        AppEnPrueba.esperar();
        AlertDialog licencia = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // assertNotSame proves the link built a new dialog instead of reusing the startup one.
        assertNotSame(primeraLicencia, licencia);
        assertTrue(licencia.isShowing());
        assertEquals(activity.getString(R.string.titulo_eula), shadowOf(licencia).getTitle().toString());
        assertEquals(leer(R.raw.eula_es), ((TextView) licencia.findViewById(R.id.txtEULA)).getText().toString());
        // Closes with the negative button, the same one iniciarAceptando presses, so the licence
        // state stays as it was at startup.
        licencia.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppEnPrueba.esperar();

        // El enlace de la política de privacidad abre el navegador.
        activity.findViewById(R.id.linkPoliticaDePrivacidad).performClick();
        // getNextStartedActivity removes the intent from the queue; only the action, the http
        // scheme and a non-empty host are checked, not the full address.
        Intent navegador = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals("http", navegador.getData().getScheme());
        assertTrue(navegador.getData().getHost().length() > 0);
    }

    // --- Lo que hace el usuario y lo que hace el dispositivo ---

    private static void elegir(ActivityPrincipal activity, int idItem)
    {
        Toolbar barra = activity.findViewById(R.id.toolBarPrincipal);
        MenuItem item = barra.getMenu().findItem(idItem);
        assertTrue(item.isEnabled());
        // Dispatches through onMenuItemSelected with the options-panel feature, as the framework
        // does for a menu choice, instead of clicking a toolbar view.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        AppEnPrueba.esperar();
    }

    /** Toca "Ayuda" en la barra y abre la actividad que la app pidió, como Android. */
    private static Ayuda abrirAyuda(ActivityPrincipal activity)
    {
        elegir(activity, R.id.itemMenuAyuda);
        // The component check ensures that the intent the app started is for Ayuda before that
        // intent is used to build it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Ayuda.class.getName(), intent.getComponent().getClassName());
        Ayuda ayuda = Robolectric.buildActivity(Ayuda.class, intent).setup().get();
        TextView texto = ayuda.findViewById(R.id.txtAyuda);
        // Returns only after the help text is non-empty, so verificarAyuda never reads a text that
        // is still loading.
        AppEnPrueba.esperarHasta(() -> texto.getText().length() > 0);
        return ayuda;
    }

    private static void verificarAyuda(Ayuda ayuda, int seccion, int textoRaw) throws Exception
    {
        // The title must be the help string, then a space, then the section name in parentheses;
        // for example, strings A and B give "A (B)".
        assertEquals(ayuda.getString(R.string.ayuda) + " (" + ayuda.getString(seccion) + ")",
                ayuda.getSupportActionBar().getTitle().toString());
        assertEquals(leer(textoRaw), ((TextView) ayuda.findViewById(R.id.txtAyuda)).getText().toString());
    }

    private static String leer(int raw) throws Exception
    {
        // Reads through the application's resources, so the file chosen follows the current
        // qualifiers, just as the app's own lookup does.
        try (InputStream is = RuntimeEnvironment.getApplication().getResources().openRawResource(raw)) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
