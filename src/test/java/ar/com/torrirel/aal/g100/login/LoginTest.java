/*
 * Tests the access key that protects the app: enabling it, changing it, disabling it, asking for
 * it at startup, and asking again after the background job runs. Each action goes through the
 * toolbar menu, which opens the Login dialog fragment tagged "login". The message and the visible
 * fields depend on which action opened it. The key is read back from the single row of the LOGIN
 * table, and the on/off state from LOGIN_ACTIVE_KEY in the preferences. The database is reset both
 * before and after every test.
 */
package ar.com.torrirel.aal.g100.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ar.com.torrirel.aal.g100.ActivityPrincipal;
import ar.com.torrirel.aal.g100.AppEnPrueba;
import ar.com.torrirel.aal.g100.LoginJobService;
import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.base_de_datos.BaseDeDatosHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Clave de acceso: habilitar, cambiar, deshabilitar y el bloqueo al iniciar (trabajos 14 y 15). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
    /**
     * One method carries both annotations, so the reset runs before and after each test.
     */
    @Before
    @After
    public void limpiar() throws Exception
    {
        AppEnPrueba.reiniciarBaseDeDatos();
    }

    @Test
    public void habilitarLoginGuardaLaClaveYCambiaElMenu()
    {
        ActivityPrincipal activity = AppEnPrueba.iniciarAceptando().get();
        // The same Menu object is kept and read again after the change, so the titles below
        // reflect how the activity updated it.
        Menu menu = menu(activity);
        assertEquals(activity.getString(R.string.habilitar_login), titulo(menu));
        // Changing the key stays disabled until login has been enabled.
        assertFalse(menu.findItem(R.id.itemMenuCambiarClave).isEnabled());

        elegir(activity, R.id.itemMenuActivarLogin);
        Login login = login(activity);
        // Modo ENABLE_LOGIN: la clave nueva y su repetición, sin la clave actual.
        assertEquals(activity.getString(R.string.msg_habilitar_clave_acceso), texto(login, R.id.mensaje));
        assertEquals(View.GONE, campo(login, R.id.cpoClaveActual).getVisibility());
        assertEquals(View.VISIBLE, campo(login, R.id.cpoRepetirClave).getVisibility());

        // The current-key field is hidden in this mode, so an empty string is passed for it.
        ingresar(login, "", "1234", "1234");
        // On success the dialog fragment is removed and no longer found by its tag.
        assertNull(login(activity));
        assertEquals("1234", claveGuardada());
        assertEquals(activity.getString(R.string.login_activado), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.desactivar_login), titulo(menu));
        assertTrue(menu.findItem(R.id.itemMenuCambiarClave).isEnabled());
    }

    @Test
    public void cambiarClavePideLaActual()
    {
        ActivityPrincipal activity = AppEnPrueba.iniciarAceptando().get();
        // Login must be enabled with a known key before the change-key item can be used.
        habilitar(activity, "1234");

        elegir(activity, R.id.itemMenuCambiarClave);
        Login login = login(activity);
        // Modo CHANGE_PASSWORD: los tres campos.
        assertEquals(activity.getString(R.string.msg_cambiar_clave_acceso), texto(login, R.id.mensaje));
        assertEquals(View.VISIBLE, campo(login, R.id.cpoClaveActual).getVisibility());
        assertEquals(View.VISIBLE, campo(login, R.id.cpoRepetirClave).getVisibility());

        // The current key must match "1234" before the new one is stored.
        ingresar(login, "1234", "5678", "5678");
        assertNull(login(activity));
        assertEquals("5678", claveGuardada());
        assertEquals(activity.getString(R.string.clave_acceso_actualizada), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clavesErroneasRechazadas()
    {
        ActivityPrincipal activity = AppEnPrueba.iniciarAceptando().get();

        // Habilitar: las dos claves no coinciden; nada se guarda y el diálogo sigue abierto.
        elegir(activity, R.id.itemMenuActivarLogin);
        Login login = login(activity);
        // The two new keys differ, so nothing is stored.
        ingresar(login, "", "1234", "4321");
        assertEquals(activity.getString(R.string.claves_mismatch), ShadowToast.getTextOfLatestToast());
        assertTrue(login.getDialog().isShowing());
        // The LOGIN row still holds the empty key it started with.
        assertEquals("", claveGuardada());
        // The default is false, so the assertion holds whether the key is missing or stored as
        // false.
        assertFalse(preferencias(activity).getBoolean(ActivityPrincipal.LOGIN_ACTIVE_KEY, false));
        // Enables login with matching keys so the next part starts from "1234".
        ingresar(login, "", "1234", "1234");

        // Cambiar: clave actual errónea (aunque las nuevas tampoco coincidan), luego nuevas distintas.
        elegir(activity, R.id.itemMenuCambiarClave);
        login = login(activity);
        // Both the current key and the new pair are wrong, and the message is about the current
        // key. That shows the current key is checked first.
        ingresar(login, "0000", "5678", "8765");
        assertEquals(activity.getString(R.string.error_clave_actual), ShadowToast.getTextOfLatestToast());
        // With the right current key, the mismatch of the new keys is what gets reported.
        ingresar(login, "1234", "5678", "8765");
        assertEquals(activity.getString(R.string.error_nueva_clave), ShadowToast.getTextOfLatestToast());
        assertTrue(login.getDialog().isShowing());
        assertEquals("1234", claveGuardada());
        // Cancelling inside a running activity only closes the dialog. The activity keeps running,
        // unlike cancelling at startup.
        login.getDialog().findViewById(R.id.txtViewCancelar).performClick();
        AppEnPrueba.esperar();
        assertNull(login(activity));
        assertFalse(activity.isFinishing());

        // Deshabilitar: clave errónea; el login sigue habilitado.
        elegir(activity, R.id.itemMenuActivarLogin);
        login = login(activity);
        // In disable mode the key is typed into the same cpoClave field that is used in the other
        // modes.
        ingresar(login, "", "0000", "");
        assertEquals(activity.getString(R.string.clave_incorrecta), ShadowToast.getTextOfLatestToast());
        assertTrue(login.getDialog().isShowing());
        // A wrong key leaves login enabled.
        assertTrue(preferencias(activity).getBoolean(ActivityPrincipal.LOGIN_ACTIVE_KEY, false));
    }

    @Test
    public void loginAlIniciarYCancelarCierraLaApp()
    {
        ActivityController<ActivityPrincipal> primera = AppEnPrueba.iniciarAceptando();
        habilitar(primera.get(), "1234");
        // The first activity is fully destroyed so the next start behaves like a fresh launch.
        primera.pause().stop().destroy();

        // This start skips iniciarAceptando, and the login dialog appears because login is still
        // enabled.
        ActivityPrincipal activity = AppEnPrueba.iniciar().get();
        Login login = login(activity);
        assertNotNull(login);
        // Modo LOGIN: un solo campo.
        assertEquals(activity.getString(R.string.msg_hacer_login), texto(login, R.id.mensaje));
        assertEquals(View.GONE, campo(login, R.id.cpoClaveActual).getVisibility());
        assertEquals(View.GONE, campo(login, R.id.cpoRepetirClave).getVisibility());
        // A wrong key keeps the dialog open.
        ingresar(login, "", "4321", "");
        assertEquals(activity.getString(R.string.clave_incorrecta), ShadowToast.getTextOfLatestToast());
        assertTrue(login.getDialog().isShowing());
        ingresar(login, "", "1234", "");
        assertNull(login(activity));
        assertFalse(activity.isFinishing());

        // A third launch checks the other path: cancelling at startup finishes the activity.
        activity = AppEnPrueba.iniciar().get();
        login(activity).getDialog().findViewById(R.id.txtViewCancelar).performClick();
        AppEnPrueba.esperar();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginTrasElJobDeTresMinutos()
    {
        ActivityController<ActivityPrincipal> controller = AppEnPrueba.iniciarAceptando();
        ActivityPrincipal activity = controller.get();
        habilitar(activity, "1234");

        // Al pasar a segundo plano la actividad programa el job; el planificador lo corre a los 3 minutos.
        controller.pause().stop();
        JobScheduler planificador = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, planificador.getAllPendingJobs().size());
        JobInfo job = planificador.getAllPendingJobs().get(0);
        assertEquals(LoginJobService.class.getName(), job.getService().getClassName());
        // 3 * 60 * 1000 is 180000 ms, the job's minimum delay.
        assertEquals(3 * 60 * 1000, job.getMinLatencyMillis());
        // Runs the job here instead of waiting for the scheduler's delay.
        correrJob(job);

        controller.restart().resume();
        AppEnPrueba.esperar();
        // After returning, no job is left pending.
        assertTrue(planificador.getAllPendingJobs().isEmpty());
        Login login = login(activity);
        assertNotNull(login);
        assertEquals(activity.getString(R.string.msg_hacer_login), texto(login, R.id.mensaje));
        // The key is asked for and accepted, so the dialog closes.
        ingresar(login, "", "1234", "");
        assertNull(login(activity));

        // Sin el job (vuelve antes de los 3 minutos) no se pide la clave.
        controller.pause().stop();
        controller.restart().resume();
        AppEnPrueba.esperar();
        assertNull(login(activity));
    }

    @Test
    public void deshabilitarLoginPideLaClave()
    {
        ActivityController<ActivityPrincipal> primera = AppEnPrueba.iniciarAceptando();
        ActivityPrincipal activity = primera.get();
        habilitar(activity, "1234");

        elegir(activity, R.id.itemMenuActivarLogin);
        Login login = login(activity);
        assertEquals(activity.getString(R.string.msg_deshabilitar_clave), texto(login, R.id.mensaje));
        // Disabling needs only the current key, so the repeat field is hidden.
        assertEquals(View.GONE, campo(login, R.id.cpoRepetirClave).getVisibility());
        ingresar(login, "", "1234", "");
        assertNull(login(activity));
        assertEquals(activity.getString(R.string.login_desactivado), ShadowToast.getTextOfLatestToast());
        Menu menu = menu(activity);
        assertEquals(activity.getString(R.string.habilitar_login), titulo(menu));
        assertFalse(menu.findItem(R.id.itemMenuCambiarClave).isEnabled());
        // The app is closed after disabling.
        primera.pause().stop().destroy();

        // A new start asks for no key.
        assertNull(login(AppEnPrueba.iniciar().get()));
    }

    // --- Lo que hace el usuario y lo que hace el dispositivo ---

    private static void habilitar(ActivityPrincipal activity, String clave)
    {
        elegir(activity, R.id.itemMenuActivarLogin);
        // Passes the same key twice, as the enable mode requires.
        ingresar(login(activity), "", clave, clave);
        // Checks the LOGIN table, so a failed enable stops the calling test here.
        assertEquals(clave, claveGuardada());
    }

    private static String titulo(Menu menu)
    {
        return menu.findItem(R.id.itemMenuActivarLogin).getTitle().toString();
    }

    private static Menu menu(ActivityPrincipal activity)
    {
        Toolbar barra = activity.findViewById(R.id.toolBarPrincipal);
        return barra.getMenu();
    }

    /** Toca una opción habilitada del menú de la barra. */
    private static void elegir(ActivityPrincipal activity, int idItem)
    {
        // Checks the item is enabled first, since a real user could not tap a disabled item.
        MenuItem item = menu(activity).findItem(idItem);
        assertTrue(item.isEnabled());
        // Goes through the activity's menu handling, just as a tap on the toolbar would.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        AppEnPrueba.esperar();
    }

    private static Login login(ActivityPrincipal activity)
    {
        // null once the dialog has closed, which the tests use to tell that the dialog is gone.
        return (Login) activity.getSupportFragmentManager().findFragmentByTag("login");
    }

    private static EditText campo(Login login, int id)
    {
        return login.getDialog().findViewById(id);
    }

    private static String texto(Login login, int id)
    {
        return ((TextView) login.getDialog().findViewById(id)).getText().toString();
    }

    /** Escribe en los campos visibles y toca "Aceptar". */
    private static void ingresar(Login login, String actual, String clave, String repetir)
    {
        // Writes all three fields even when some are hidden. Tests pass empty strings for the
        // fields the current mode hides.
        Dialog dialogo = login.getDialog();
        ((EditText) dialogo.findViewById(R.id.cpoClaveActual)).setText(actual);
        ((EditText) dialogo.findViewById(R.id.cpoClave)).setText(clave);
        ((EditText) dialogo.findViewById(R.id.cpoRepetirClave)).setText(repetir);
        // Taps the dialog's "enter" control, and the wait lets the dialog react before the checks.
        dialogo.findViewById(R.id.txtViewIngresar).performClick();
        AppEnPrueba.esperar();
    }

    private static SharedPreferences preferencias(Context context)
    {
        return context.getSharedPreferences(ActivityPrincipal.PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    private static String claveGuardada()
    {
        BaseDeDatosHelper helper = BaseDeDatosHelper.getInstance(RuntimeEnvironment.getApplication());
        // LOGIN must hold exactly one row, and its key is returned as stored.
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT CLAVE FROM LOGIN", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** El planificador arranca el servicio del job y le pasa sus parámetros. */
    private static void correrJob(JobInfo job)
    {
        // Creates the service the way the system would before handing it a job.
        LoginJobService servicio = Robolectric.buildService(LoginJobService.class).create().get();
        // The parameters carry only the job's id and an empty extras bundle, and every other
        // argument is null, false or 0.
        JobParameters parametros = new JobParameters(null, null, job.getId(), new PersistableBundle(), null,
                null, 0, false, false, false, null, null, null);
        // A false return means the job has no work left running after onStartJob.
        assertFalse(servicio.onStartJob(parametros));
        // Destroys the service, just as the system does once the job has finished.
        servicio.onDestroy();
    }
}
