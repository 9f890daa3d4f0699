/*
 * Drives the profile screens from app launch under Robolectric and checks the results both on
 * screen and in the database. Each test starts and ends with a reset database, seeds profiles
 * through BaseDeDatosHelper when it needs them, and starts ActivityPrincipal through AppEnPrueba.
 * It then clicks views, menu items and dialog buttons the way a user would, calling pausa after
 * each step so the main looper runs before any assertion. Results are read from view texts, toasts
 * and grid cards, and by querying the PERFILES, ETIQUETAS and USUARIOS tables directly. The
 * controller and activity fields are replaced whenever the activity is recreated, and every helper
 * reads them afresh.
 */
package ar.com.torrirel.aal.g100.perfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.com.torrirel.aal.g100.ActivityPrincipal;
import ar.com.torrirel.aal.g100.AppEnPrueba;
import ar.com.torrirel.aal.g100.DialogoExplicarPermiso;
import ar.com.torrirel.aal.g100.DialogoTip;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Perfiles desde el inicio de la app: alta (FAB), edición, eliminación, números de usuario, foto y
 * contacto, tocando las vistas y diálogos como lo haría el usuario.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfilesTest
{
    /**
     * Read by the string lookups and permission grants; set once per test in antes.
     */
    private Application app;
    /**
     * Replaced on each start, rotation and simulated process restart, always together with
     * activity.
     */
    private ActivityController<ActivityPrincipal> controller;
    /**
     * The current instance; views fetched before a recreation belong to the old one.
     */
    private ActivityPrincipal activity;

    @Before
    public void antes() throws Exception
    {
        // Tables start empty, so row counts such as 0 and 36 depend only on what the test itself
        // does.
        AppEnPrueba.reiniciarBaseDeDatos();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void despues() throws Exception
    {
        // Keeps rows written by one test from leaking into the next.
        AppEnPrueba.reiniciarBaseDeDatos();
    }

    @Test
    public void nuevoPerfilRechazadoYGuardado()
    {
        iniciar();
        // The FAB opens an empty detail screen; detalle fails the test if that fragment is not
        // found.
        activity.findViewById(R.id.fabNuevoPerfil).performClick();
        pausa();
        View detalle = detalle(activity).requireView();
        EditText nombre = detalle.findViewById(R.id.cpoNombrePerfil);
        EditText clave = detalle.findViewById(R.id.cpoClavePerfil);

        // Sin nombre ni equipo: íconos de alerta y guardado rechazado con el mensaje.
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.icAlertNombrePerfil).getVisibility());
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.icAlertEquipo).getVisibility());
        // Saving is refused, and the error appears among the window's texts rather than as a
        // toast.
        guardar(activity);
        assertTrue(AppEnPrueba.textos(activity.getWindow().getDecorView())
                .contains(app.getString(R.string.msg_error_guardar_perfil)));
        // Clave corta, con nombre y sin equipo: también rechazado.
        nombre.setText("Casa");
        // Filling the name hides its alert, while a two-digit key raises the key alert.
        clave.setText("12");
        assertEquals(View.GONE, detalle.findViewById(R.id.icAlertNombrePerfil).getVisibility());
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.icAlertClave).getVisibility());
        guardar(activity);
        // Clave válida pero todavía sin equipo.
        clave.setText("1234");
        assertEquals(View.GONE, detalle.findViewById(R.id.icAlertClave).getVisibility());
        guardar(activity);
        // None of the three refused saves inserted a row.
        assertEquals(0, contar("SELECT COUNT(*) FROM PERFILES"));
        // No toast has appeared yet, so the toast checked after the valid save comes only from
        // that save.
        assertNull(ShadowToast.getLatestToast());

        ((EditText) detalle.findViewById(R.id.cpoTelefonoPerfil)).setText("3515551234");
        // elegirEquipo opens the selector, taps the row whose index is the enum ordinal, and
        // accepts.
        elegirEquipo(activity, detalle.findViewById(R.id.tipoEquipo), Perfil.Equipo.G100_PUCARA);
        assertEquals(View.GONE, detalle.findViewById(R.id.icAlertEquipo).getVisibility());
        ((Spinner) detalle.findViewById(R.id.spinnerVG100)).setSelection(1);
        pausa();
        guardar(activity);
        // The first save that carries name, key and equipment is the only one that shows this
        // toast.
        assertEquals(app.getString(R.string.perfil_guardado), ShadowToast.getTextOfLatestToast());
        try (Cursor c = bd().rawQuery("SELECT NOMBRE, TELEFONO, CLAVE, EQUIPO, VERSION_G100, _id FROM PERFILES", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Casa|3515551234|1234|G100_PUCARA|v7",
                    c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
            // The profile gets exactly one ETIQUETAS row, keyed by the same _id as the profile.
            assertEquals(1, contar("SELECT COUNT(*) FROM ETIQUETAS WHERE _id = " + c.getLong(5)));
            // Saving a new profile also creates 36 user-number rows linked through ID_PERIFL.
            assertEquals(36, contar("SELECT COUNT(*) FROM USUARIOS WHERE ID_PERIFL = " + c.getLong(5)));
        }

        // Al volver se ofrece el consejo de exportar y la grilla muestra la tarjeta.
        volver(activity);
        // Leaving after a save brings up the export tip, which must be answered before the grid
        // can be read.
        responderTip(activity);
        List<String> tarjeta = AppEnPrueba.textos(grilla(activity).getChildAt(0));
        // The card shows the name and phone as typed, and the localized label for the chosen
        // equipment.
        assertTrue(tarjeta.toString(), tarjeta.containsAll(List.of("Casa", "3515551234", app.getString(R.string.g100_con_pucara))));
    }

    @Test
    public void editarGuardandoYSinGuardar()
    {
        sembrar("Casa", Perfil.Equipo.G100_SURI);
        iniciar();

        // Card 0, option 1 opens the seeded profile for editing.
        opcionDePerfil(activity, 0, 1);
        ((EditText) detalle(activity).requireView().findViewById(R.id.cpoNombrePerfil)).setText("Casa de campo");
        // Going back with an unsaved change raises DialogoGuardarCambios instead of leaving.
        volver(activity);
        // "¿Desea guardar los cambios?" → Guardar: se guarda, se sale y aparece el consejo.
        DialogoGuardarCambios pregunta = buscar(activity, DialogoGuardarCambios.class);
        // The question includes the new name, so it reflects what was typed and not what is
        // stored.
        assertTrue(AppEnPrueba.textos(pregunta.requireDialog().getWindow().getDecorView()).toString().contains("Casa de campo"));
        boton(pregunta, Dialog.BUTTON_POSITIVE);
        responderTip(activity);
        assertTrue(AppEnPrueba.textos(grilla(activity)).contains("Casa de campo"));
        assertEquals(1, contar("SELECT COUNT(*) FROM PERFILES WHERE NOMBRE = 'Casa de campo'"));

        // Otra vez, ahora "No guardar": queda el nombre anterior y no hay consejo.
        opcionDePerfil(activity, 0, 1);
        ((EditText) detalle(activity).requireView().findViewById(R.id.cpoNombrePerfil)).setText("Otro nombre");
        volver(activity);
        // "Don't save" leaves the screen at once, with no tip and no write.
        boton(buscar(activity, DialogoGuardarCambios.class), Dialog.BUTTON_NEGATIVE);
        assertNull(buscar(activity, DialogoTip.class));
        // buscar skips fragments that are being removed, so null here means the detail screen
        // really closed.
        assertNull(buscar(activity, FragmentDetallePerfil.class));
        assertTrue(AppEnPrueba.textos(grilla(activity)).contains("Casa de campo"));
        assertEquals(0, contar("SELECT COUNT(*) FROM PERFILES WHERE NOMBRE = 'Otro nombre'"));
    }

    @Test
    public void eliminarConCascada()
    {
        long casa = sembrar("Casa", Perfil.Equipo.G100_PUCARA);
        sembrar("Oficina", Perfil.Equipo.G100_XANAES);
        iniciar();
        // Seeding already created user rows for Casa, so the cascade below has something to
        // delete.
        assertTrue(contar("SELECT COUNT(*) FROM USUARIOS WHERE ID_PERIFL = " + casa) > 0);

        // Cancelar no borra nada.
        opcionDePerfil(activity, 0, 2);
        // Cancelling the confirmation leaves both profiles in place.
        boton(buscar(activity, DialogoConfirmarEliminacion.class), Dialog.BUTTON_NEGATIVE);
        assertEquals(2, contar("SELECT COUNT(*) FROM PERFILES"));

        opcionDePerfil(activity, 0, 2);
        DialogoConfirmarEliminacion confirmar = buscar(activity, DialogoConfirmarEliminacion.class);
        // The confirmation names the profile that is about to be deleted.
        assertTrue(AppEnPrueba.textos(confirmar.requireDialog().getWindow().getDecorView()).toString().contains("Casa"));
        boton(confirmar, Dialog.BUTTON_POSITIVE);

        // Card 0 was Casa, so only Oficina remains in the grid.
        assertEquals(List.of("Oficina"), nombresEnGrilla());
        assertEquals(0, contar("SELECT COUNT(*) FROM PERFILES WHERE _id = " + casa));
        // Deleting a profile also removes its ETIQUETAS row and its USUARIOS rows.
        assertEquals(0, contar("SELECT COUNT(*) FROM ETIQUETAS WHERE _id = " + casa));
        assertEquals(0, contar("SELECT COUNT(*) FROM USUARIOS WHERE ID_PERIFL = " + casa));
        // The user rows of the other profile survive, so the delete only reaches the chosen
        // profile.
        assertTrue(contar("SELECT COUNT(*) FROM USUARIOS") > 0);
        assertTrue(AppEnPrueba.textos(activity.getWindow().getDecorView())
                .contains(app.getString(R.string.perfil_eliminado)));
    }

    @Test
    public void numerosDeUsuarioEnEdicion()
    {
        long id = sembrar("Casa", Perfil.Equipo.G100_PUCARA);
        iniciar();
        opcionDePerfil(activity, 0, 1);
        // This icon opens FragmentNrosDeUsuario inside the detail screen.
        detalle(activity).requireView().findViewById(R.id.icNrosUsuario).performClick();
        pausa();

        // Se habilitan los usuarios 02 y 03 y se describe el 02.
        ListView lista = listaDeUsuarios();
        // List positions 1 and 2 are stored as 'Usuario 02' and 'Usuario 03', as the queries below
        // confirm.
        fila(lista, 1).findViewById(R.id.chkHabilitar).performClick();
        fila(lista, 2).findViewById(R.id.chkHabilitar).performClick();
        // The edit icon on row 1 opens the description dialog for that user number.
        fila(lista, 1).findViewById(R.id.icEditar).performClick();
        pausa();
        DialogoDescripcionNroUsuario dialogo = buscar(activity, DialogoDescripcionNroUsuario.class);
        ((EditText) dialogo.requireDialog().findViewById(R.id.cpoDescripcionNroUsuario)).setText("Portón");
        boton(dialogo, Dialog.BUTTON_POSITIVE);
        assertTrue(AppEnPrueba.textos(fila(lista, 1)).contains("Portón"));

        // The first back returns from the user list to the detail screen, and the save is made
        // there. The second back leaves the detail screen, which raises the tip.
        volver(activity);
        guardar(activity);
        volver(activity);
        responderTip(activity);
        assertEquals(1, contar("SELECT COUNT(*) FROM USUARIOS WHERE ID_PERIFL = " + id
                + " AND COMANDO = 'Usuario 02' AND HABILITADO = 1 AND DESCRIPCION = 'Portón'"));
        assertEquals(1, contar("SELECT COUNT(*) FROM USUARIOS WHERE ID_PERIFL = " + id
                + " AND COMANDO = 'Usuario 03' AND HABILITADO = 1"));

        // Al reabrir, la lista los muestra habilitados y con la descripción.
        opcionDePerfil(activity, 0, 1);
        detalle(activity).requireView().findViewById(R.id.icNrosUsuario).performClick();
        pausa();
        lista = listaDeUsuarios();
        assertTrue(((CheckBox) fila(lista, 1).findViewById(R.id.chkHabilitar)).isChecked());
        assertTrue(((CheckBox) fila(lista, 2).findViewById(R.id.chkHabilitar)).isChecked());
        // Position 3 was never touched, so it stays unchecked after reopening.
        assertFalse(((CheckBox) fila(lista, 3).findViewById(R.id.chkHabilitar)).isChecked());
        assertTrue(AppEnPrueba.textos(fila(lista, 1)).contains("Portón"));
    }

    @Test
    public void fotoYContacto() throws Exception
    {
        long id = sembrar("Casa", Perfil.Equipo.G100_SURI);
        iniciar();
        opcionDePerfil(activity, 0, 1);
        View detalle = detalle(activity).requireView();
        ShadowActivity sa = shadowOf(activity);
        PackageManager pm = activity.getPackageManager();

        // Galería: explicación del permiso → pedido → concedido → opciones de imagen.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        detalle.findViewById(R.id.icCamaraDeFoto).performClick();
        pausa();
        explicacion(R.string.info_permiso_galeria);
        responderPermiso(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Item 0 of the image options is the gallery, which starts an ACTION_PICK on external
        // images.
        elegirItem(buscar(activity, DialogoOpcionesDeImagen.class), 0);
        ShadowActivity.IntentForResult galeria = pedidoDeResultado(Intent.ACTION_PICK);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, galeria.intent.getData());
        Uri foto = Uri.parse("content://media/external/images/media/7");
        // The picked URI comes back as the result data and is stored unchanged as a string.
        sa.receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(foto));
        pausa();
        guardar(activity);
        assertEquals(foto.toString(), imagenGuardada(id));

        // Cámara: ya con permiso, la foto va al archivo que entrega el FileProvider.
        detalle.findViewById(R.id.icCamaraDeFoto).performClick();
        pausa();
        elegirItem(buscar(activity, DialogoOpcionesDeImagen.class), 1);
        ShadowActivity.IntentForResult camara = pedidoDeResultado(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("ar.com.torrirel.aal.g100.fileprovider", salida.getAuthority());
        // Null data is enough here, because the camera writes into the EXTRA_OUTPUT URI that the
        // app supplied.
        sa.receiveResult(camara.intent, Activity.RESULT_OK, null);
        pausa();
        guardar(activity);
        File archivo = new File(imagenGuardada(id));
        assertTrue(archivo.exists());
        // The stored path points into the app's external Pictures directory, and its file name
        // matches the one in the provider URI.
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), archivo.getParentFile());
        assertTrue(salida.getPath().endsWith("/" + archivo.getName()));

        // Imagen por defecto.
        detalle.findViewById(R.id.icCamaraDeFoto).performClick();
        pausa();
        elegirItem(buscar(activity, DialogoOpcionesDeImagen.class), 2);
        guardar(activity);
        // Option 2, the default image, is stored as an empty string.
        assertEquals("", imagenGuardada(id));

        // Contactos: pedido negado → aviso; luego explicación → concedido → número limpio.
        Robolectric.setupContentProvider(Contactos.class, ContactsContract.AUTHORITY);
        detalle.findViewById(R.id.icContactos).performClick();
        pausa();
        // With no rationale flag yet, the request goes straight to the system; a denial shows the
        // missing-permission message.
        responderPermiso(Manifest.permission.READ_CONTACTS, false);
        assertTrue(AppEnPrueba.textos(activity.getWindow().getDecorView())
                .contains(app.getString(R.string.falta_permiso_contactos)));
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        detalle.findViewById(R.id.icContactos).performClick();
        pausa();
        explicacion(R.string.info_permiso_contactos);
        responderPermiso(Manifest.permission.READ_CONTACTS, true);
        ShadowActivity.IntentForResult contacto = pedidoDeResultado(Intent.ACTION_PICK);
        // The contact picker is limited to phone entries through the intent's MIME type.
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, contacto.intent.getType());
        sa.receiveResult(contacto.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/5")));
        pausa();
        // The provider returns "(011) 4555-1234"; the field gets "01145551234", with the spaces,
        // parentheses and hyphen removed.
        assertEquals("01145551234", ((EditText) detalle.findViewById(R.id.cpoTelefonoPerfil)).getText().toString());
    }

    @Test
    public void laEdicionSigueTrasGirarYTrasCerrarseElProceso() throws Exception
    {
        long id = sembrar("Casa", Perfil.Equipo.G100_SURI);
        iniciar();
        opcionDePerfil(activity, 0, 1);

        // Otro equipo marcado en el selector y el equipo gira: Aceptar da el equipo marcado.
        detalle(activity).requireView().findViewById(R.id.tipoEquipo).performClick();
        pausa();
        ListView equipos = ((androidx.appcompat.app.AlertDialog) buscar(activity, DialogoSeleccionEquipo.class).requireDialog()).getListView();
        int pucara = Perfil.Equipo.G100_PUCARA.ordinal();
        // Equipment is marked in the selector but not yet accepted, so only the dialog's own state
        // holds the choice.
        equipos.performItemClick(equipos.getAdapter().getView(pucara, null, equipos), pucara, pucara);
        girar();
        // Accepting after the rotation yields the marked equipment, so the pending selection
        // survived recreation.
        boton(buscar(activity, DialogoSeleccionEquipo.class), Dialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.g100_con_pucara), tipoEquipo());

        // El equipo gira mientras la cámara saca la foto: la foto llega igual al perfil.
        detalle(activity).requireView().findViewById(R.id.icCamaraDeFoto).performClick();
        pausa();
        // No rationale flag is set in this test, so the system request comes directly and is
        // granted.
        responderPermiso(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        elegirItem(buscar(activity, DialogoOpcionesDeImagen.class), 1);
        ShadowActivity.IntentForResult camara = pedidoDeResultado(MediaStore.ACTION_IMAGE_CAPTURE);
        girar();
        // The new activity never started the camera intent, so the result is delivered by request
        // code instead of by matching the intent.
        shadowOf(activity).callOnActivityResult(camara.requestCode, Activity.RESULT_OK, null);
        pausa();
        guardar(activity);
        Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo reaches the profile even though the activity that requested it was destroyed.
        assertTrue(salida.getPath().endsWith("/" + new File(imagenGuardada(id)).getName()));

        // Android cierra el proceso en segundo plano y lo recrea con el estado guardado, parcelado:
        // cambiar de equipo sigue andando.
        Bundle estado = new Bundle();
        // Runs the lifecycle of a background process kill: pause, stop, save state and destroy.
        controller.pause().stop().saveInstanceState(estado).destroy();
        // Writing the bundle to a Parcel and reading it back makes any value that cannot be
        // parcelled fail here, as it would on a real restart.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(estado);
        parcel.setDataPosition(0);
        estado = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        AppEnPrueba.reiniciarBaseDeDatos();
        // A fresh activity is built with the same intent and the round-tripped state, as the
        // system does when it recreates the process.
        controller = Robolectric.buildActivity(ActivityPrincipal.class, activity.getIntent()).setup(estado);
        activity = controller.get();
        pausa();
        // Changing equipment still works in the restored detail screen; XANAES replaces the PUCARA
        // chosen earlier.
        elegirEquipo(activity, detalle(activity).requireView().findViewById(R.id.tipoEquipo), Perfil.Equipo.G100_XANAES);
        assertEquals(app.getString(R.string.g100_con_xanaes), tipoEquipo());
    }

    /** La agenda del dispositivo: el contacto elegido tiene un número con espacios, guiones y paréntesis. */
    public static class Contactos extends ContentProvider
    {
        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] proyeccion, String seleccion, String[] args, String orden)
        {
            // Ignores the URI, projection and selection; every query returns one row with one
            // Phone.NUMBER column.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"(011) 4555-1234"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues valores) { return null; }

        @Override
        public int delete(Uri uri, String seleccion, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues valores, String seleccion, String[] args) { return 0; }
    }

    // ---- La parte del usuario y del dispositivo ----

    private void iniciar()
    {
        // Starts the app through AppEnPrueba's accepting launch and keeps the controller for later
        // lifecycle steps.
        controller = AppEnPrueba.iniciarAceptando();
        activity = controller.get();
        pausa();
    }

    /** El usuario gira el equipo: la actividad se recrea con su estado. */
    private void girar()
    {
        // Recreation builds a new activity instance, so the field is reassigned; views taken from
        // the old one are stale.
        controller.recreate();
        activity = controller.get();
        pausa();
    }

    private String tipoEquipo()
    {
        return ((TextView) detalle(activity).requireView().findViewById(R.id.tipoEquipo)).getText().toString();
    }

    /** Deja correr el hilo principal, el dibujado y las animaciones de transiciones y snackbars. */
    static void pausa()
    {
        AppEnPrueba.esperar();
        // Advances the paused main looper's clock by one second, running every task posted within
        // that window, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppEnPrueba.esperar();
    }

    private long sembrar(String nombre, Perfil.Equipo equipo)
    {
        Perfil perfil = new Perfil(app.getResources());
        perfil.setNombre(nombre);
        perfil.setEquipo(equipo);
        // guardarPerfil gives the object its database id, which is returned and used as _id in the
        // queries.
        BaseDeDatosHelper.getInstance(app).guardarPerfil(perfil);
        return perfil.getID();
    }

    private android.database.sqlite.SQLiteDatabase bd()
    {
        return BaseDeDatosHelper.getInstance(app).getReadableDatabase();
    }

    private long contar(String sql)
    {
        // Only for queries that return at least one row, such as COUNT(*); an empty result would
        // fail at getLong.
        try (Cursor c = bd().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private String imagenGuardada(long id)
    {
        // The id must exist; the column is returned as stored, either a URI, a file path or an
        // empty string.
        try (Cursor c = bd().rawQuery("SELECT IMAGEN_PERFIL FROM PERFILES WHERE _id = " + id, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    static FragmentDetallePerfil detalle(ActivityPrincipal activity)
    {
        FragmentDetallePerfil detalle = buscar(activity, FragmentDetallePerfil.class);
        // Fails the test right here when no detail screen is open, rather than throwing a
        // NullPointerException later.
        assertNotNull(detalle);
        return detalle;
    }

    static RecyclerView grilla(ActivityPrincipal activity)
    {
        return activity.findViewById(R.id.grillaPerfiles);
    }

    private List<String> nombresEnGrilla()
    {
        List<String> nombres = new ArrayList<>();
        RecyclerView grilla = grilla(activity);
        // Reads only the child views that are attached, which holds every card for the few
        // profiles these tests seed.
        for (int i = 0; i < grilla.getChildCount(); i++)
            nombres.add(((TextView) grilla.getChildAt(i).findViewById(R.id.nombre)).getText().toString());
        return nombres;
    }

    static void guardar(ActivityPrincipal activity)
    {
        // Clicks the save item of the options menu as if chosen from the toolbar.
        shadowOf(activity).clickMenuItem(R.id.itemMenuGuardarPerfil);
        pausa();
    }

    static void volver(ActivityPrincipal activity)
    {
        // Goes through the activity's back handling, which can raise dialogs instead of leaving
        // the screen.
        activity.onBackPressed();
        pausa();
    }

    /** Tras guardar y salir aparece el consejo de exportar; se contesta "No". */
    static void responderTip(ActivityPrincipal activity)
    {
        DialogoTip tip = buscar(activity, DialogoTip.class);
        // Fails the test if the tip did not appear, which makes its appearance part of what is
        // checked.
        assertNotNull(tip);
        boton(tip, Dialog.BUTTON_NEGATIVE);
    }

    /** ⋮ de la tarjeta y una opción: 0 abrir, 1 editar, 2 eliminar. */
    static void opcionDePerfil(ActivityPrincipal activity, int posicion, int opcion)
    {
        // posicion is a child index of the RecyclerView, so it matches the adapter position only
        // while nothing has scrolled.
        grilla(activity).getChildAt(posicion).findViewById(R.id.dotsPerfil).performClick();
        pausa();
        elegirItem(buscar(activity, DialogoOpcionesDePerfil.class), opcion);
    }

    static void elegirEquipo(ActivityPrincipal activity, View abrir, Perfil.Equipo equipo)
    {
        abrir.performClick();
        pausa();
        DialogoSeleccionEquipo dialogo = buscar(activity, DialogoSeleccionEquipo.class);
        ListView lista = ((androidx.appcompat.app.AlertDialog) dialogo.requireDialog()).getListView();
        // Relies on the selector's rows following the declaration order of Perfil.Equipo; the
        // position and the id passed are both the ordinal.
        lista.performItemClick(lista.getAdapter().getView(equipo.ordinal(), null, lista), equipo.ordinal(), equipo.ordinal());
        boton(dialogo, Dialog.BUTTON_POSITIVE);
    }

    private void explicacion(int mensaje)
    {
        DialogoExplicarPermiso dialogo = buscar(activity, DialogoExplicarPermiso.class);
        assertNotNull(dialogo);
        // The explanation must contain the message for this specific permission, and the positive
        // button moves on to the system request.
        assertTrue(AppEnPrueba.textos(dialogo.requireDialog().getWindow().getDecorView()).contains(app.getString(mensaje)));
        boton(dialogo, Dialog.BUTTON_POSITIVE);
    }

    /** El sistema muestra su pedido de permiso y el usuario lo concede o lo niega. */
    private void responderPermiso(String permiso, boolean conceder)
    {
        // Robolectric records permission requests as a started activity with
        // ACTION_REQUEST_PERMISSIONS, which is what lets the test answer them.
        ShadowActivity.IntentForResult pedido = pedidoDeResultado(PackageManager.ACTION_REQUEST_PERMISSIONS);
        String[] permisos = pedido.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Exactly one permission is requested, and it is the expected one.
        assertEquals(List.of(permiso), List.of(permisos));
        if (conceder)
            shadowOf(app).grantPermissions(permiso);
        Intent respuesta = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permisos)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{conceder ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The result carries the names and grant codes in the same order, one code per permission.
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, respuesta);
        pausa();
    }

    /** La actividad que la app inició esperando un resultado, con esa acción. */
    private ShadowActivity.IntentForResult pedidoDeResultado(String accion)
    {
        ShadowActivity.IntentForResult pedido;
        do {
            // Pops the started activities in order and drops any with another action; an empty
            // queue fails with the action as its message.
            pedido = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull(accion, pedido);
        } while (!accion.equals(pedido.intent.getAction()));
        return pedido;
    }

    private ListView listaDeUsuarios()
    {
        Fragment nros = buscar(activity, FragmentNrosDeUsuario.class);
        assertNotNull(nros);
        return nros.requireView().findViewById(R.id.listaPanel);
    }

    private static View fila(ListView lista, int posicion)
    {
        // getChildAt counts only visible rows, so the first visible position is subtracted; a row
        // that is off screen gives null.
        return lista.getChildAt(posicion - lista.getFirstVisiblePosition());
    }

    // ---- Búsqueda de fragments y diálogos ----

    static <T> T buscar(ActivityPrincipal activity, Class<T> clase)
    {
        return buscar(activity.getSupportFragmentManager(), clase);
    }

    static <T> T buscar(FragmentManager fm, Class<T> clase)
    {
        // When two fragments match, the later one wins; a match must be added and not being
        // removed. Child managers are searched only while nothing has been found, and a later
        // top-level match still overrides a child one.
        T hallado = null;
        for (Fragment f : fm.getFragments()) {
            if (clase.isInstance(f) && f.isAdded() && !f.isRemoving())
                hallado = clase.cast(f);
            if (f.isAdded() && hallado == null) {
                T hijo = buscar(f.getChildFragmentManager(), clase);
                if (hijo != null)
                    hallado = hijo;
            }
        }
        return hallado;
    }

    /** Toca un botón del diálogo, sea android.app.AlertDialog o el de AppCompat. */
    static void boton(DialogFragment fragment, int cual)
    {
        assertNotNull(fragment);
        Dialog dialogo = fragment.requireDialog();
        // Both dialog types expose getButton with the Dialog.BUTTON_* constants, but they share no
        // common type for it, hence the branch.
        if (dialogo instanceof android.app.AlertDialog)
            ((android.app.AlertDialog) dialogo).getButton(cual).performClick();
        else
            ((androidx.appcompat.app.AlertDialog) dialogo).getButton(cual).performClick();
        // Lets the click's effects, such as dismissal and new dialogs, run before the caller looks
        // for them.
        pausa();
    }

    /** Toca una fila de la lista de un diálogo (android.app.AlertDialog con setItems). */
    static void elegirItem(DialogFragment fragment, int posicion)
    {
        assertNotNull(fragment);
        // Only framework AlertDialogs fit this cast; the equipment selector is an AppCompat dialog
        // and is handled inline instead.
        ListView lista = ((android.app.AlertDialog) fragment.requireDialog()).getListView();
        // The row view comes from the adapter itself, with the position also passed as the id, as
        // the list's own click would do.
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
        pausa();
    }
}
