/*
 * Robolectric tests that back up the profile database to a Drive server running locally inside the
 * test and restore it, driving the main activity the way a user would. Each test starts a fresh
 * ServidorDrive and puts its root URL in a system property. Two profiles are saved straight into
 * the database before the activity opens. The private helpers tap menu items and dialog buttons
 * and answer the Google sign-in request in place of the device. Assertions then check the grid,
 * the toasts and the files and requests the server recorded.
 */
package ar.com.torrirel.aal.g100;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ar.com.torrirel.aal.g100.base_de_datos.BaseDeDatosHelper;
import ar.com.torrirel.aal.g100.drive.ServidorDrive;
import ar.com.torrirel.aal.g100.perfiles.DialogoOpcionesDePerfil;
import ar.com.torrirel.aal.g100.perfiles.Perfil;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Respaldo en Google Drive (trabajos 18 a 20), contra el reemplazo de Drive de stubs/. */
@RunWith(RobolectricTestRunner.class)
public class BackupDriveTest
{
    /**
     * The first 16 bytes of every SQLite database file: the ASCII text "SQLite format 3" followed
     * by a NUL byte. The export test checks that the uploaded backup does not start with them, so
     * the bytes on the server are not a plain copy of the database file.
     */
    private static final byte[] CABECERA_SQLITE = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);

    /**
     * A new server for each test, started in iniciar and stopped in terminar. Tests read its
     * getArchivos and getSolicitudes lists to see what the app uploaded or requested.
     */
    private ServidorDrive drive;

    @Before
    public void iniciar() throws Exception
    {
        // Resetting first means no profiles remain from an earlier test, so the grid starts with
        // exactly the two profiles saved below.
        AppEnPrueba.reiniciarBaseDeDatos();
        drive = new ServidorDrive();
        drive.start();
        // The property is set before any test opens the activity, so the app's Drive calls reach
        // this server. terminar clears it again.
        System.setProperty(ServidorDrive.PROPIEDAD_ROOT_URL, drive.getRootUrl());
        // Dos perfiles guardados como los guarda la app, antes de abrirla.
        Context contexto = RuntimeEnvironment.getApplication();
        for (String nombre : new String[] {"Casa", "Oficina"}) {
            Perfil perfil = new Perfil(contexto.getResources(), -1);
            perfil.setNombre(nombre);
            perfil.setEquipo(Perfil.Equipo.G100_SURI);
            perfil.setClave("1234");
            // Both profiles are saved through the same helper the app uses, with the same team and
            // key, so each test expects a count of 2 at the start.
            BaseDeDatosHelper.getInstance(contexto).guardarPerfil(perfil);
        }
    }

    @After
    public void terminar() throws Exception
    {
        // The property is cleared before the server stops, and the database is reset last, so the
        // next test sees neither this server nor these profiles.
        System.clearProperty(ServidorDrive.PROPIEDAD_ROOT_URL);
        drive.stop();
        AppEnPrueba.reiniciarBaseDeDatos();
    }

    @Test
    public void exportarBorrarEImportarDevuelveLosDosPerfiles() throws Exception
    {
        // No account is signed in yet, so the first export has to go through the connect dialog
        // and the sign-in request.
        ActivityPrincipal activity = AppEnPrueba.iniciarAceptando().get();
        assertEquals(2, grilla(activity).getAdapter().getItemCount());

        // Exportar: conectar con Google, elegir la cuenta y la exportación sigue sola.
        menu(activity, R.id.itemExportarBD);
        // Taps "accept" on the connect-to-Google dialog. The sign-in request is answered next, and
        // no further tap is needed before the success toast appears.
        aceptar(activity);
        contestarInicioDeSesion(activity, "usuario@gmail.com");
        esperarToast(activity.getString(R.string.bd_exportada_ok));
        // Only one upload may exist at this point. Its name must look like, for example,
        // "BdG100_11-22-33_444555.cem": three two-digit groups, then six digits.
        assertEquals(1, drive.getArchivos().size());
        ServidorDrive.Archivo respaldo = drive.getArchivos().get(0);
        assertTrue(respaldo.getNombre(), respaldo.getNombre().matches("BdG100_\\d\\d-\\d\\d-\\d\\d_\\d{6}\\.cem"));
        assertFalse(Arrays.equals(CABECERA_SQLITE, Arrays.copyOf(respaldo.getBytes(), CABECERA_SQLITE.length)));
        // A successful export leaves no temp.cem in the cache directory. The rejected-import test
        // below checks the opposite case.
        assertFalse(new File(activity.getCacheDir(), "temp.cem").exists());

        // Con la exportación automática activa (así empieza), borrar un perfil sube otro respaldo.
        ShadowToast.reset();
        // Auto export starts enabled and the account is already signed in, so deleting a profile
        // uploads a second backup with no dialog to answer.
        eliminarPrimerPerfil(activity);
        assertEquals(1, grilla(activity).getAdapter().getItemCount());
        esperarToast(activity.getString(R.string.bd_exportada_ok));
        assertEquals(2, drive.getArchivos().size());

        // Importar el primer respaldo: la grilla vuelve a mostrar los dos perfiles.
        menu(activity, R.id.itemImportarBD);
        // The account is still signed in, so importing opens the backup list directly, with no
        // connect dialog or sign-in step first.
        AppEnPrueba.esperarHasta(() -> dialogo(activity, DialogoSeleccionarBackup.class) != null);
        // Picks the backup made before the deletion, so restoring it brings the grid back from 1
        // profile to 2.
        elegirBackup(activity, respaldo.getId(), respaldo.getNombre());
        // This tap confirms the import in the general dialog that follows the choice.
        aceptar(activity);
        esperarToast(activity.getString(R.string.bd_importada_ok));
        assertEquals(2, grilla(activity).getAdapter().getItemCount());
        assertTrue(AppEnPrueba.textos(grilla(activity)).containsAll(Arrays.asList("Casa", "Oficina")));
    }

    @Test
    public void unArchivoQueNoEsRespaldoSeRechazaYLaBaseSigueIgual() throws Exception
    {
        // Content that is not a backup, stored under a name that matches the backup-name pattern,
        // so it still appears in the list.
        byte[] ajeno = "esto no es un respaldo de G100, aunque se llame como uno".getBytes(StandardCharsets.UTF_8);
        String idAjeno = drive.agregarArchivo("BdG100_x.cem", ajeno);
        // This file's name does not match, so it is left out and the list holds 1 entry, not 2.
        drive.agregarArchivo("fotos.jpg", new byte[] {1, 2, 3});
        ActivityPrincipal activity = AppEnPrueba.iniciarAceptando().get();

        menu(activity, R.id.itemImportarBD);
        aceptar(activity);
        // In this test nobody is signed in, so the connect dialog and the sign-in request come
        // before the list.
        contestarInicioDeSesion(activity, "usuario@gmail.com");
        AppEnPrueba.esperarHasta(() -> dialogo(activity, DialogoSeleccionarBackup.class) != null);
        // Sólo se listan los archivos con nombre de respaldo.
        assertEquals(1, listaDeBackups(activity).getAdapter().getCount());
        elegirBackup(activity, idAjeno, "BdG100_x.cem");
        aceptar(activity);
        // The failed import shows the error toast instead of the success toast.
        esperarToast(activity.getString(R.string.bd_importada_error));

        // La base local no se tocó: abre y tiene los mismos dos perfiles.
        List<Perfil> perfiles = new ArrayList<>();
        // Reads the profiles through the helper rather than the grid, so the check holds even if
        // the grid was not refreshed.
        BaseDeDatosHelper.getInstance(activity).leerPerfiles(perfiles);
        assertEquals(2, perfiles.size());
        assertEquals(2, grilla(activity).getAdapter().getItemCount());
        // The downloaded bytes stay in temp.cem after a rejected import. Comparing them byte for
        // byte shows the app downloaded exactly the foreign file.
        assertArrayEquals(ajeno, Files.readAllBytes(new File(activity.getCacheDir(), "temp.cem").toPath()));
    }

    @Test
    public void inicioDeSesionCanceladoMuestraElAvisoYNoSubeNada()
    {
        ActivityPrincipal activity = AppEnPrueba.iniciarAceptando().get();

        menu(activity, R.id.itemExportarBD);
        aceptar(activity);
        // A null account answers with RESULT_CANCELED and no account extra.
        contestarInicioDeSesion(activity, null);

        DialogoDeUsoGeneral aviso = dialogo(activity, DialogoDeUsoGeneral.class);
        assertEquals(activity.getString(R.string.conexion_cancelada),
                shadowOf((AlertDialog) aviso.getDialog()).getMessage().toString());
        // The server recorded no request of any kind, not just no upload.
        assertTrue(drive.getSolicitudes().isEmpty());
        // The cancelled sign-in leaves no account stored for the next export.
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void laExportacionAutomaticaSeApagaDesdeElMenuYSeEnciendeConElConsejo()
    {
        ActivityPrincipal activity = AppEnPrueba.iniciarAceptando().get();
        // The same preferences file the activity writes, so the assertions below see what the menu
        // actions stored.
        SharedPreferences preferencias = activity.getSharedPreferences(
                ActivityPrincipal.PREFERENCES_FILE, Context.MODE_PRIVATE);
        assertTrue(itemMenu(activity, R.id.itemAutoExportar).isChecked());

        menu(activity, R.id.itemAutoExportar);
        assertFalse(itemMenu(activity, R.id.itemAutoExportar).isChecked());
        // The default passed here is true, so the assertion passes only if false was actually
        // written.
        assertFalse(preferencias.getBoolean(ActivityPrincipal.AUTO_EXPORTAR_KEY, true));
        assertEquals(activity.getString(R.string.toast_auto_exportar_des), ShadowToast.getTextOfLatestToast());

        // Apagada, borrar un perfil no pide conectarse ni sube nada.
        eliminarPrimerPerfil(activity);
        // Deleting with auto export off opens no connect dialog.
        assertNull(dialogo(activity, DialogoDeUsoGeneral.class));
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        // Either no activity was started for a result, or the one started is not the sign-in
        // request.
        assertTrue(pedido == null || !GoogleSignInClient.ACCION_SIGN_IN.equals(pedido.intent.getAction()));

        // Guardar un perfil editado y volver muestra el consejo; "Sí" la enciende y exporta.
        opcionDePerfil(activity, 1);
        // Option 1 opened the editor for the first profile. Saving from its menu and going back
        // returns to the main activity, which then shows the tip dialog tagged "tip".
        menu(activity, R.id.itemMenuGuardarPerfil);
        activity.onBackPressed();
        AppEnPrueba.esperar();
        DialogoTip consejo = (DialogoTip) activity.getSupportFragmentManager().findFragmentByTag("tip");
        ((AlertDialog) consejo.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppEnPrueba.esperar();
        assertTrue(itemMenu(activity, R.id.itemAutoExportar).isChecked());
        // The default here is false, so only a stored true passes.
        assertTrue(preferencias.getBoolean(ActivityPrincipal.AUTO_EXPORTAR_KEY, false));
        // No account is signed in during this test, so switching auto export back on leads to the
        // connect-to-Google dialog rather than straight to an upload.
        assertEquals(activity.getString(R.string.msg_conectar_google), shadowOf(
                (AlertDialog) dialogo(activity, DialogoDeUsoGeneral.class).getDialog()).getMessage().toString());
    }

    // Lo que hace el usuario

    private static android.view.MenuItem itemMenu(ActivityPrincipal activity, int id)
    {
        // Reads the item's current state from the toolbar menu, such as whether it is checked,
        // without triggering its action.
        Toolbar barra = activity.findViewById(R.id.toolBarPrincipal);
        return barra.getMenu().findItem(id);
    }

    private static void menu(ActivityPrincipal activity, int id)
    {
        Toolbar barra = activity.findViewById(R.id.toolBarPrincipal);
        // performIdentifierAction runs the item's action as a tap would, and the wait lets the
        // resulting dialogs and toasts appear before the caller checks them.
        barra.getMenu().performIdentifierAction(id, 0);
        AppEnPrueba.esperar();
    }

    /** Acepta el último diálogo general abierto (conectar con Google, confirmar la importación). */
    private static void aceptar(ActivityPrincipal activity)
    {
        // Takes the last DialogoDeUsoGeneral among the fragments. If none is open, the dereference
        // below throws.
        DialogoDeUsoGeneral dialogo = dialogo(activity, DialogoDeUsoGeneral.class);
        ((AlertDialog) dialogo.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppEnPrueba.esperar();
    }

    /** Toca los tres puntos del primer perfil y elige una opción (0 abrir, 1 editar, 2 eliminar). */
    private static void opcionDePerfil(ActivityPrincipal activity, int opcion)
    {
        // Always works on the first child of the grid, which is the first profile shown.
        grilla(activity).getChildAt(0).findViewById(R.id.dotsPerfil).performClick();
        AppEnPrueba.esperar();
        ListView opciones = ((AlertDialog) dialogo(activity, DialogoOpcionesDePerfil.class).getDialog()).getListView();
        // The same number is passed as both position and id.
        opciones.performItemClick(opciones.getChildAt(opcion), opcion, opcion);
        AppEnPrueba.esperar();
    }

    private static void eliminarPrimerPerfil(ActivityPrincipal activity)
    {
        opcionDePerfil(activity, 2);
        // The confirmation is an androidx AlertDialog held by a DialogFragment under the tag
        // "dialogoConfiramEliminacion", spelled exactly as the app registers it.
        androidx.appcompat.app.AlertDialog confirmar = (androidx.appcompat.app.AlertDialog)
                ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag("dialogoConfiramEliminacion")).getDialog();
        confirmar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppEnPrueba.esperar();
    }

    private static void elegirBackup(ActivityPrincipal activity, String id, String nombre)
    {
        ListView lista = listaDeBackups(activity);
        // First checks that the name is visible in the list, then finds the row by Drive id. This
        // way, two files with the same name cannot be confused.
        assertTrue(AppEnPrueba.textos(lista).contains(nombre));
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((ArchivoDeBackup) lista.getAdapter().getItem(i)).getId().equals(id)) {
                assertEquals(nombre, ((ArchivoDeBackup) lista.getAdapter().getItem(i)).getNombre());
                lista.performItemClick(lista.getChildAt(i), i, i);
                AppEnPrueba.esperar();
                return;
            }
        }
        // Reached only when no row carries the given id.
        throw new AssertionError("el respaldo " + nombre + " no está en la lista");
    }

    // Lo que hace el dispositivo

    /** Contesta el intent de inicio de sesión con la cuenta elegida, o sin ninguna (cancelado). */
    private static void contestarInicioDeSesion(ActivityPrincipal activity, String cuenta)
    {
        // The sign-in request must be the next activity started for a result, and its action is
        // checked before the answer is sent.
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACCION_SIGN_IN, pedido.intent.getAction());
        Intent resultado = new Intent();
        if (cuenta != null)
            resultado.putExtra(GoogleSignIn.EXTRA_NOMBRE_CUENTA, cuenta);
        // receiveResult hands the result back to the activity as if the sign-in screen had
        // finished.
        shadowOf(activity).receiveResult(pedido.intent,
                cuenta != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultado);
        AppEnPrueba.esperar();
    }

    // Lo que se ve

    private static RecyclerView grilla(ActivityPrincipal activity)
    {
        return activity.findViewById(R.id.grillaPerfiles);
    }

    private static ListView listaDeBackups(ActivityPrincipal activity)
    {
        // The list lives inside the selection dialog's window, not in the activity's layout.
        return dialogo(activity, DialogoSeleccionarBackup.class).getDialog().findViewById(R.id.listViewBackups);
    }

    /** El último fragmento abierto de la clase dada, o null. */
    private static <T extends Fragment> T dialogo(ActivityPrincipal activity, Class<T> clase)
    {
        // Goes through every fragment in order, so the last instance of the class wins. The result
        // is null when none is open.
        T ultimo = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (clase.isInstance(f))
                ultimo = clase.cast(f);
        return ultimo;
    }

    private static void esperarToast(String texto)
    {
        // If the text still differs after the wait, assertEquals fails and reports the toast text
        // actually shown.
        AppEnPrueba.esperarHasta(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(texto, ShadowToast.getTextOfLatestToast());
    }
}
