/*
 * Drives the real screens under Robolectric the way a user would, for profiles that send commands
 * by SMS. Each test saves one profile straight to the database and starts the app, accepting the
 * license or entering demo mode. It opens the profile from the grid and taps command buttons, then
 * checks the text and number that ShadowSmsManager captured. The test also plays the device: it
 * grants the permissions the activity asks for, fires the sent PendingIntent with a result code,
 * and registers the click sound with ShadowMediaPlayer. The helpers share the app, controller and
 * activity fields, so guardarPerfil must run before abrirPerfil, and abrirPerfil before any helper
 * that reads activity.
 */
package ar.com.torrirel.aal.g100.perfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ar.com.torrirel.aal.g100.ActivityPrincipal;
import ar.com.torrirel.aal.g100.AppEnPrueba;
import ar.com.torrirel.aal.g100.DialogoDeUsoGeneral;
import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.base_de_datos.BaseDeDatosHelper;
import ar.com.torrirel.aal.g100.comandos.DialogoCambioDeClave;
import ar.com.torrirel.aal.g100.comandos.DialogoConfirmarCambioDeClave;
import ar.com.torrirel.aal.g100.comandos.DialogoConfirmarComando;
import ar.com.torrirel.aal.g100.comandos.DialogoElegirZona;
import ar.com.torrirel.aal.g100.comandos.DialogoTiempoDeMicrofono;
import ar.com.torrirel.aal.g100.sms.DialogoEnviandoSms;
import ar.com.torrirel.aal.g100.sms.DialogoErrorDeEnvio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Comandos por SMS (trabajos 10 a 13): se abre un perfil desde la grilla (opciones → abrir) y se
 * envían sus comandos como lo haría el usuario. La parte del dispositivo la hace la prueba: conceder
 * los permisos, entregar el resultado "SMS_SENT" y registrar el sonido del botón.
 */
@RunWith(RobolectricTestRunner.class)
public class ComandosSmsTest
{
    /**
     * Every message checked by assertSms must go to this number, so a profile saved with another
     * number fails there rather than at the send.
     */
    private static final String TELEFONO = "1155550000";

    private Application app;
    /**
     * Set by abrirPerfil; salirYVolver drives the lifecycle through it.
     */
    private ActivityController<ActivityPrincipal> controller;
    /**
     * Null until abrirPerfil runs, so every helper that reads it needs an opened profile first.
     */
    private ActivityPrincipal activity;

    @Before
    public void setUp() throws Exception
    {
        app = RuntimeEnvironment.getApplication();
        // Resetting the helper and deleting the file leaves no saved profiles, so position 0 of
        // the grid and of perfilGuardado is always the one profile this test wrote.
        AppEnPrueba.reiniciarBaseDeDatos();
        app.deleteDatabase("BdG100");
        // MediaPlayer.create(R.raw.btn_click) abre "android.resource://<paquete>/<id>".
        DataSource click = DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.btn_click);
        // The click sound is registered with a 100 ms duration and no preparation delay, so
        // creating it from the resource URI built above gets a known media entry.
        ShadowMediaPlayer.addMediaInfo(click, new ShadowMediaPlayer.MediaInfo(100, 0));
        // Clearing the record of the last sent message means assertNada and assertSms only ever
        // see messages sent during this test.
        sms().clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() throws Exception
    {
        AppEnPrueba.reiniciarBaseDeDatos();
    }

    // ---------------------------------------------------------------- 10. abrir un perfil

    @Test
    public void abrirPerfilMuestraSusComandosZonasYUsuarios()
    {
        guardarPerfil(TELEFONO);
        // Passing true makes abrirPerfil press the license button that accepts it, so commands are
        // enabled.
        FragmentPerfilActivo fragment = abrirPerfil(true);
        View vista = fragment.requireView();

        assertEquals("Casa", ((TextView) vista.findViewById(R.id.nombrePerfil)).getText().toString());
        assertEquals(TELEFONO, ((TextView) vista.findViewById(R.id.telefonoPerfil)).getText().toString());
        // The panel line names Xanaes because guardarPerfil stores G100_XANAES.
        assertEquals(String.format(app.getString(R.string.tipo_de_panel), app.getString(R.string.panel_xanaes)),
                ((TextView) vista.findViewById(R.id.txtCmdPanel)).getText().toString());
        // The order must match the adapter positions, since botones reads position 0 up to the
        // last in turn.
        assertEquals(textos(R.string.estado_mod_g100, R.string.cambiar_clave_primaria_2_lineas,
                R.string.cambiar_clave_secundaria_2_lineas, R.string.activar_microfono_2_lineas),
                botones(vista.findViewById(R.id.comandosG100)));
        assertEquals(textos(R.string.estado_panel, R.string.activar_panel_2_lineas,
                R.string.desactivar_panel_2_lineas, R.string.anular_zona_2_lineas),
                botones(vista.findViewById(R.id.comandosPanel)));

        // Zonas: las cableadas tildadas, con sus etiquetas.
        vista.findViewById(R.id.icZonas).performClick();
        AppEnPrueba.esperar();
        // The zones screen is found by its fragment tag once the pending transaction has run.
        Fragment zonas = activity.getSupportFragmentManager().findFragmentByTag("fragmentZonas");
        assertNotNull(zonas);
        ListView listaZonas = zonas.requireView().findViewById(R.id.listaZonasCableadas);
        // Seven rows for this Xanaes profile; the assertion below only needs zone 1 and its sensor
        // text to be among the rows already on screen.
        assertEquals(7, listaZonas.getAdapter().getCount());
        assertTrue(AppEnPrueba.textos(listaZonas).containsAll(Arrays.asList(zona("1"), f(R.string.editar_sensor_zn, "1"))));
        // Rows past the first screen may not have views yet, so the list is moved to its last row,
        // index 6, before zone 6, zone 10 and its "Portón" label are looked for.
        listaZonas.setSelection(6);
        AppEnPrueba.esperar();
        List<String> textosZonas = AppEnPrueba.textos(listaZonas);
        assertTrue(textosZonas.toString(), textosZonas.containsAll(Arrays.asList(zona("6"), zona("10"), "Portón")));
        volver();

        // Números de usuario, de sólo lectura: el habilitado, sin casillas ni lápiz.
        vista = fragment.requireView();
        vista.findViewById(R.id.icUsuarios).performClick();
        AppEnPrueba.esperar();
        Fragment usuarios = activity.getSupportFragmentManager().findFragmentByTag("fragmentNrosDeUsuario");
        assertNotNull(usuarios);
        assertEquals(app.getString(R.string.consultar_numeros_de_usuario), activity.getSupportActionBar().getTitle());
        ListView lista = usuarios.requireView().findViewById(R.id.listaPanel);
        assertTrue(AppEnPrueba.textos(lista).contains("Juan"));
        // Child 0 is the first row on screen; GONE on its checkbox and pencil layout is what makes
        // the list read-only.
        assertEquals(View.GONE, lista.getChildAt(0).findViewById(R.id.layoutChkPencil).getVisibility());
    }

    // ---------------------------------------------------------------- 11. comando simple

    @Test
    public void comandoSimpleSeEnviaYSuResultadoSeInforma() throws Exception
    {
        guardarPerfil(TELEFONO);
        abrirPerfil(true);

        tocar(R.string.activar_panel_2_lineas);
        // The first command triggers the permission request, so permitirSms has to follow this
        // first tap; it reads the latest request.
        permitirSms();
        Dialog confirmacion = dialogo(DialogoConfirmarComando.class);
        // The confirmation shows the button label with its line break turned into a space.
        assertEquals(app.getString(R.string.activar_panel_2_lineas).replace('\n', ' '), texto(confirmacion));
        pulsar(confirmacion, DialogInterface.BUTTON_POSITIVE);
        assertNotNull(dialogo(DialogoEnviandoSms.class));
        // The stored key "1234" comes first, followed by the command code.
        assertSms("1234AP");

        // The intent is kept here because entregarResultado clears the record it is read from, and
        // the second delivery below needs it.
        PendingIntent enviado = sms().getLastSentTextMessageParams().getSentIntent();
        entregarResultado(Activity.RESULT_OK);
        assertNull(dialogo(DialogoEnviandoSms.class));
        assertTrue(enPantalla(app.getString(R.string.sms_enviado)));
        // Un segundo resultado, ya sin comando pendiente, sólo vuelve a avisar.
        enviado.send(app, Activity.RESULT_OK, null);
        AppEnPrueba.esperar();
        assertTrue(fragment().isResumed());

        // Con el permiso ya concedido no se vuelve a pedir; un código de falla muestra su error.
        tocar(R.string.estado_panel);
        // Permission was granted earlier, so the tap goes straight to the confirmation with no new
        // request.
        pulsar(dialogo(DialogoConfirmarComando.class), DialogInterface.BUTTON_POSITIVE);
        assertSms("1234ES");
        // A no-service failure code must close the sending dialog and open the error dialog with
        // its own message.
        entregarResultado(SmsManager.RESULT_ERROR_NO_SERVICE);
        assertNull(dialogo(DialogoEnviandoSms.class));
        assertTrue(textosDe(dialogo(DialogoErrorDeEnvio.class)).contains(app.getString(R.string.error_sms_sin_servicio)));
    }

    @Test
    public void cancelarEnLaConfirmacionNoEnviaNiDejaPendienteLaClave() throws Exception
    {
        guardarPerfil(TELEFONO);
        abrirPerfil(true);

        tocar(R.string.activar_panel_2_lineas);
        permitirSms();
        // With the negative button, neither the confirmation nor the sending dialog remains, and
        // no message is recorded.
        pulsar(dialogo(DialogoConfirmarComando.class), DialogInterface.BUTTON_NEGATIVE);
        assertNull(dialogo(DialogoConfirmarComando.class));
        assertNull(dialogo(DialogoEnviandoSms.class));
        assertNada();

        // Cambio de clave primaria: salir de la app con la clave todavía por escribir, o cancelarlo
        // al confirmar; al volver a la pantalla no se ofrece guardar una clave que nunca se envió.
        tocar(R.string.cambiar_clave_primaria_2_lineas);
        // The app is left while the key-entry dialog is still open; escribirClave then still finds
        // that dialog after the return.
        salirYVolver();
        assertNull(dialogo(DialogoConfirmarCambioDeClave.class));
        escribirClave("4321");
        Dialog confirmacion = dialogo(DialogoConfirmarComando.class);
        // The new key is appended on a line of its own below the command name.
        assertTrue(texto(confirmacion).endsWith("\n" + f(R.string.a_x_clave, "4321")));
        pulsar(confirmacion, DialogInterface.BUTTON_NEGATIVE);
        assertNada();
        // After a cancelled key change, returning to the screen offers no update, and the stored
        // key stays "1234".
        salirYVolver();
        assertNull(dialogo(DialogoConfirmarCambioDeClave.class));
        assertEquals("1234", perfilGuardado().getClave());

        tocar(R.string.activar_panel_2_lineas);
        pulsar(dialogo(DialogoConfirmarComando.class), DialogInterface.BUTTON_POSITIVE);
        // The next command still uses the old key, so nothing from the cancelled change was kept.
        assertSms("1234AP");
    }

    // ---------------------------------------------------------------- 12. comandos con datos

    @Test
    public void comandosConDatosClaveSecundariaMicrofonoYZona() throws Exception
    {
        guardarPerfil(TELEFONO);
        abrirPerfil(true);

        // Clave inválida: se rechaza con su mensaje y no se pide confirmación.
        tocar(R.string.cambiar_clave_secundaria_2_lineas);
        permitirSms();
        // "12" is refused with msg_formato_clave before any confirmation opens, and nothing is
        // sent.
        escribirClave("12");
        assertNull(dialogo(DialogoConfirmarComando.class));
        assertTrue(enPantalla(app.getString(R.string.msg_formato_clave)));
        assertNada();

        tocar(R.string.cambiar_clave_secundaria_2_lineas);
        escribirClave("5678");
        // The command code is followed by the new secondary key.
        enviarConfirmado("1234CS5678");

        tocar(R.string.activar_microfono_2_lineas);
        Dialog tiempo = dialogo(DialogoTiempoDeMicrofono.class);
        // Spinner position 2 stands for 3 minutes, as the confirmation text and the "MI3" code
        // below both show.
        tiempo.<Spinner>findViewById(R.id.spinnerTMicrofono).setSelection(2);
        AppEnPrueba.esperar();
        pulsar(tiempo, DialogInterface.BUTTON_POSITIVE);
        assertTrue(texto(dialogo(DialogoConfirmarComando.class)).endsWith("\n" + f(R.string.por_x_minutos, "3")));
        enviarConfirmado("1234MI3");

        tocar(R.string.anular_zona_2_lineas);
        ListView zonas = dialogo(DialogoElegirZona.class).findViewById(R.id.listaZonas);
        zonas.setSelection(6);
        AppEnPrueba.esperar();
        // getChildAt takes an index among the rows on screen, so adapter position 6 is shifted by
        // the first visible position.
        View zona10 = zonas.getChildAt(6 - zonas.getFirstVisiblePosition());
        assertEquals(Arrays.asList(zona(app.getString(R.string.zn_10)), "Portón"), AppEnPrueba.textos(zona10));
        zonas.performItemClick(zona10, 6, 0);
        AppEnPrueba.esperar();
        assertNull(dialogo(DialogoElegirZona.class));
        assertEquals(f(R.string.anular_zona, "10") + "\n\"Portón\"", texto(dialogo(DialogoConfirmarComando.class)));
        // Zone 10 goes out as the single digit 0 after the command code.
        enviarConfirmado("1234AZ0");
    }

    @Test
    public void clavePrimariaEnviadaSeGuardaEnElPerfil() throws Exception
    {
        guardarPerfil(TELEFONO);
        abrirPerfil(true);

        tocar(R.string.cambiar_clave_primaria_2_lineas);
        permitirSms();
        escribirClave("4321");
        // The primary key change is sent with the current key first, then the command code, then
        // the new key.
        enviarConfirmado("1234CU4321");
        // El usuario lee el aviso de envío antes de contestar. SnackbarManager guarda sólo una
        // referencia débil al snackbar que encola detrás de otro, y el GC podría descartarlo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // The offer to store the new key appears only after the sent result arrives.
        Dialog actualizar = dialogo(DialogoConfirmarCambioDeClave.class);
        pulsar(actualizar, DialogInterface.BUTTON_POSITIVE);
        // Only after the positive button does the saved profile hold the new key.
        assertEquals("4321", perfilGuardado().getClave());
        assertTrue(enPantalla(app.getString(R.string.clave_actualizada)));
        // La exportación automática ofrece conectarse a Google Drive; el usuario vuelve atrás.
        Dialog drive = dialogo(DialogoDeUsoGeneral.class);
        // DialogoDeUsoGeneral shows a framework AlertDialog, so the shadow can read its message.
        assertEquals(app.getString(R.string.msg_conectar_google), shadowOf((android.app.AlertDialog) drive).getMessage().toString());
        drive.onBackPressed();
        AppEnPrueba.esperar();
        assertNull(dialogo(DialogoDeUsoGeneral.class));

        tocar(R.string.activar_panel_2_lineas);
        // Later commands use the updated key.
        enviarConfirmado("4321AP");
    }

    // ---------------------------------------------------------------- 13. sin teléfono; modo demo

    @Test
    public void perfilSinTelefonoAvisaYNoEnvia()
    {
        // An empty phone number is saved so the missing-number dialog opens instead of the
        // confirmation.
        guardarPerfil("");
        abrirPerfil(true);

        tocar(R.string.activar_panel_2_lineas);
        permitirSms();
        Dialog falta = dialogo(DialogoFaltaNumeroTelefonico.class);
        assertTrue(textosDe(falta).contains(app.getString(R.string.msg_falta_telefono)));
        assertNull(dialogo(DialogoConfirmarComando.class));
        assertNada();
        pulsar(falta, DialogInterface.BUTTON_POSITIVE);
        assertNull(dialogo(DialogoFaltaNumeroTelefonico.class));
    }

    @Test
    public void enModoDemoNoSeEnviaYSeVuelveALaLicencia()
    {
        guardarPerfil(TELEFONO);
        // false makes abrirPerfil press the license button that enters demo mode.
        abrirPerfil(false);

        tocar(R.string.activar_panel_2_lineas);
        // In demo mode no permission is requested at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        android.app.AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.modo_demo), shadowOf(aviso).getTitle().toString());
        assertTrue(textosDe(aviso).contains(app.getString(R.string.eula_info)));
        assertNull(dialogo(DialogoConfirmarComando.class));
        assertNada();

        // Accepting the demo notice brings back the license dialog, and still nothing is sent.
        pulsar(aviso, DialogInterface.BUTTON_POSITIVE);
        android.app.AlertDialog licencia = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(licencia.isShowing());
        assertEquals(app.getString(R.string.titulo_eula), shadowOf(licencia).getTitle().toString());
        assertNada();
    }

    // ---------------------------------------------------------------- helpers

    /** Guarda un perfil Xanaes como lo hace FragmentDetallePerfil al tocar Guardar. */
    private void guardarPerfil(String telefono)
    {
        // Built with the app resources, as the screen does before filling it in.
        Perfil perfil = new Perfil(app.getResources());
        perfil.setNombre("Casa");
        perfil.setTelefono(telefono);
        perfil.setClave("1234");
        perfil.setEquipo(Perfil.Equipo.G100_XANAES);
        // Version v6 is set along with the module microphone and status flags, so all four module
        // buttons are present.
        perfil.setVersionG100(Perfil.VersionG100.v6);
        perfil.setConsultarEstadoModulo(true);
        perfil.setActivarMicrofonoModulo(true);
        perfil.setAnularZona10(true);
        perfil.setEtiquetaZona10("Portón");
        // The first user slot is named and enabled so the read-only user list has one visible
        // entry.
        ItemUsuario usuario = perfil.getUsuarios().getListItemUsuarios().get(0);
        usuario.setDescripcion("Juan");
        usuario.setHabilitado(true);
        BaseDeDatosHelper.getInstance(app).guardarPerfil(perfil);
    }

    /** Arranca la app (licencia aceptada o modo demo) y abre el perfil con opciones → abrir. */
    private FragmentPerfilActivo abrirPerfil(boolean aceptarLicencia)
    {
        // iniciar starts the activity; the license dialog it shows is the latest dialog.
        controller = AppEnPrueba.iniciar();
        activity = controller.get();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(aceptarLicencia ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE)
                .performClick();
        AppEnPrueba.esperar();

        RecyclerView grilla = activity.findViewById(R.id.grillaPerfiles);
        // The dots on the first card open the options list, and item 0 in that list opens the
        // profile.
        grilla.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dotsPerfil).performClick();
        AppEnPrueba.esperar();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppEnPrueba.esperar();
        FragmentPerfilActivo fragment = (FragmentPerfilActivo) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentPerfilActivo.FRAGMENT_TAG);
        assertNotNull(fragment);
        // The opened fragment must be resumed, or later taps would act on a screen the user cannot
        // see.
        assertTrue(fragment.isResumed());
        return fragment;
    }

    private FragmentPerfilActivo fragment()
    {
        // The fragment is looked up by tag on every call, so the helper returns whatever instance
        // the manager holds now, for example after salirYVolver.
        return (FragmentPerfilActivo) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentPerfilActivo.FRAGMENT_TAG);
    }

    /** Toca el botón de comando cuyo texto empieza con el texto dado. */
    private void tocar(int textoId)
    {
        // Matching is by prefix against the button text, so any button whose text starts with the
        // resource string counts.
        String texto = app.getString(textoId);
        View vista = fragment().requireView();
        // Module commands are searched before panel commands; the first match wins.
        for (int id : new int[]{R.id.comandosG100, R.id.comandosPanel}) {
            RecyclerView lista = vista.findViewById(id);
            for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
                View boton = boton(lista, i);
                if (boton.<TextView>findViewById(R.id.textoComando).getText().toString().startsWith(texto)) {
                    // The image is clicked, not the text.
                    boton.findViewById(R.id.imgComando).performClick();
                    AppEnPrueba.esperar();
                    return;
                }
            }
        }
        // Failing here keeps a renamed or hidden button from letting a test pass without sending
        // anything.
        throw new AssertionError("sin botón " + texto);
    }

    /** El usuario concede SEND_SMS y READ_PHONE_STATE cuando la app los pide. */
    private void permitirSms()
    {
        ShadowActivity.PermissionsRequest pedido = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(pedido);
        // The request must list SEND_SMS and READ_PHONE_STATE in this order.
        assertArrayEquals(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE},
                pedido.requestedPermissions);
        // The grant is recorded in the shadow so that later permission checks succeed, and the
        // result callback is delivered by hand because Robolectric never answers a request itself.
        shadowOf(app).grantPermissions(pedido.requestedPermissions);
        activity.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppEnPrueba.esperar();
    }

    private void escribirClave(String clave)
    {
        // Fails with a NullPointerException if no key-entry dialog is showing.
        Dialog dialogo = dialogo(DialogoCambioDeClave.class);
        dialogo.<EditText>findViewById(R.id.cpoClave).setText(clave);
        pulsar(dialogo, DialogInterface.BUTTON_POSITIVE);
    }

    /** El usuario pasa a otra app y vuelve a ésta. */
    private void salirYVolver()
    {
        // Pause and stop, then restart, start and resume, reproduce leaving for another app and
        // coming back without destroying the activity.
        controller.pause().stop();
        AppEnPrueba.esperar();
        controller.restart().start().resume();
        AppEnPrueba.esperar();
    }

    /** OK en la confirmación: el SMS sale y el dispositivo informa que se envió. */
    private void enviarConfirmado(String sms) throws Exception
    {
        // Presses OK, expects exactly the given text sent to TELEFONO, reports success, and
        // requires the sending dialog to close.
        pulsar(dialogo(DialogoConfirmarComando.class), DialogInterface.BUTTON_POSITIVE);
        assertSms(sms);
        entregarResultado(Activity.RESULT_OK);
        assertNull(dialogo(DialogoEnviandoSms.class));
    }

    private static ShadowSmsManager sms()
    {
        return shadowOf(SmsManager.getDefault());
    }

    private static void assertSms(String texto)
    {
        // Only the last sent message is kept, so this checks the most recent send since the last
        // clear.
        ShadowSmsManager.TextSmsParams enviado = sms().getLastSentTextMessageParams();
        assertNotNull("ningún SMS", enviado);
        assertEquals(TELEFONO, enviado.getDestinationAddress());
        assertEquals(texto, enviado.getText());
    }

    private static void assertNada()
    {
        // Depends on setUp and entregarResultado clearing the record; otherwise an earlier,
        // already handled message would show up here.
        assertNull(sms().getLastSentTextMessageParams());
    }

    /** El resultado de envío que el dispositivo entrega por el PendingIntent "SMS_SENT". */
    private void entregarResultado(int codigo) throws Exception
    {
        // A message must have been sent first, or reading the intent throws a
        // NullPointerException.
        PendingIntent enviado = sms().getLastSentTextMessageParams().getSentIntent();
        // The record is cleared before the result is delivered, so a message sent in reaction to
        // the result is still captured afterwards.
        sms().clearLastSentTextMessageParams();
        enviado.send(app, codigo, null);
        AppEnPrueba.esperar();
    }

    /** El diálogo visible del DialogFragment de esa clase, o null. */
    private Dialog dialogo(Class<? extends DialogFragment> clase)
    {
        // Returns the first fragment of the class whose dialog is showing; a fragment whose dialog
        // is dismissed or not yet created is skipped, so null means none on screen.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Dialog d = clase.isInstance(f) ? ((DialogFragment) f).getDialog() : null;
            if (d != null && d.isShowing())
                return d;
        }
        return null;
    }

    private static void pulsar(Dialog dialogo, int boton)
    {
        // Dialogs can be framework or AppCompat AlertDialogs; any other Dialog fails on the cast.
        if (dialogo instanceof android.app.AlertDialog)
            ((android.app.AlertDialog) dialogo).getButton(boton).performClick();
        else
            ((androidx.appcompat.app.AlertDialog) dialogo).getButton(boton).performClick();
        AppEnPrueba.esperar();
    }

    /** El mensaje de los diálogos con ícono (dialogo_con_icono). */
    private static String texto(Dialog dialogo)
    {
        // Only works for dialogs whose layout has R.id.texto.
        return dialogo.<TextView>findViewById(R.id.texto).getText().toString();
    }

    private static List<String> textosDe(Dialog dialogo)
    {
        // Reads the whole decor view of the dialog, not just the message field.
        return AppEnPrueba.textos(dialogo.getWindow().getDecorView());
    }

    private boolean enPantalla(String texto)
    {
        // Only the activity window is read, so texts inside dialogs, which have windows of their
        // own, do not count here.
        return AppEnPrueba.textos(activity.getWindow().getDecorView()).contains(texto);
    }

    private Perfil perfilGuardado()
    {
        List<Perfil> perfiles = new ArrayList<>();
        BaseDeDatosHelper.getInstance(app).leerPerfiles(perfiles);
        // Takes the first profile read; the tests save only one.
        return perfiles.get(0);
    }

    private void volver()
    {
        activity.onBackPressed();
        AppEnPrueba.esperar();
    }

    private String f(int formato, String valor)
    {
        // Fills the first format placeholder of the resource string with a single value.
        return String.format(app.getString(formato), valor);
    }

    private String zona(String numero)
    {
        return f(R.string.zona, numero);
    }

    private List<String> textos(int... ids)
    {
        List<String> textos = new ArrayList<>();
        for (int id : ids)
            textos.add(app.getString(id));
        return textos;
    }

    /** El texto de cada botón de la lista, desplazándola hasta él como el usuario. */
    private static List<String> botones(RecyclerView lista)
    {
        // Each position is scrolled into view before it is read, since off-screen positions may
        // have no view holder.
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++)
            textos.add(boton(lista, i).<TextView>findViewById(R.id.textoComando).getText().toString());
        return textos;
    }

    private static View boton(RecyclerView lista, int posicion)
    {
        // A holder that is still null after scrolling fails with the position in the message.
        lista.scrollToPosition(posicion);
        AppEnPrueba.esperar();
        RecyclerView.ViewHolder holder = lista.findViewHolderForAdapterPosition(posicion);
        assertNotNull("botón " + posicion, holder);
        return holder.itemView;
    }
}
