/*
 * Shows one device profile's commands and sends them by SMS, passing each chosen command through a
 * chain of dialogs. Choosing a command stores it in cmdTemp, checks demo mode and the SMS and
 * phone-state permissions, then enviarSMS sends it either to a dialog that collects extra data (a
 * new key, microphone time or a zone) or straight to the confirmation dialog. Those dialogs call
 * back into this fragment, and enviarComando hands cmdTemp to SmsSender while a sending dialog is
 * shown. The SMS_SENT receiver, registered only between onResume and onPause, closes that dialog,
 * reports the result and, for a sent primary-key change, offers to save the new key in the
 * database.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.com.torrirel.aal.g100.ActivityPrincipal;
import ar.com.torrirel.aal.g100.Ayuda;
import ar.com.torrirel.aal.g100.DialogoDeUsoGeneral;
import ar.com.torrirel.aal.g100.DialogoExplicarPermiso;
import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.base_de_datos.BaseDeDatosHelper;
import ar.com.torrirel.aal.g100.comandos.Comando;
import ar.com.torrirel.aal.g100.comandos.ComandosPerfil;
import ar.com.torrirel.aal.g100.comandos.DialogoCambioDeClave;
import ar.com.torrirel.aal.g100.comandos.DialogoConfirmarCambioDeClave;
import ar.com.torrirel.aal.g100.comandos.DialogoConfirmarComando;
import ar.com.torrirel.aal.g100.comandos.DialogoElegirZona;
import ar.com.torrirel.aal.g100.comandos.DialogoTiempoDeMicrofono;
import ar.com.torrirel.aal.g100.comandos.OnClickDialogoExtraComandoListener;
import ar.com.torrirel.aal.g100.sms.DialogoEnviandoSms;
import ar.com.torrirel.aal.g100.sms.DialogoErrorDeEnvio;
import ar.com.torrirel.aal.g100.sms.SmsSender;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * Every dialog opened here gets this fragment as its target, so their buttons land in the listener
 * methods below; cmdTemp carries the pending command from one callback to the next.
 */
public class FragmentPerfilActivo extends Fragment
        implements
        ItemsPerfilActivoAdapter.OnClickComandoListener,
        DialogoConfirmarComando.OnOptionConfirmarComandoListener,
        DialogoExplicarPermiso.OnSolicitarPermisoOptionListener,
        OnClickDialogoExtraComandoListener,
        DialogoConfirmarCambioDeClave.OnCambioDeClavePrimariaListener
{
    /**
     * Request code shared by both permission requests; onRequestPermissionsResult handles only
     * this code and passes any other to the superclass.
     */
    private static final int ENVIAR_SMS_REQUEST_CODE = 1;
    /**
     * Used as the back-stack entry name when the zones or user-number screens replace this
     * fragment.
     */
    public static final String FRAGMENT_TAG = "fragmentPerfilActivo";
    /**
     * The sending dialog is shown under this tag so the receiver can find it and dismiss it
     * without holding a reference.
     */
    private static final String DIALOGO_ENVIANDO_SMS_TAG = "dialogoEnviandoSms";

    private Perfil perfil;
    /**
     * Built from the profile in onCreate; it feeds both command grids and the zone chooser, and is
     * passed whole to the zones and user-number screens.
     */
    private ComandosPerfil comandosPerfil;
    /**
     * Holds the command from the tap until it is sent, cancelled or fails; dialogs that add extra
     * data replace it with their filled copy, and null means nothing is pending.
     */
    private Comando cmdTemp;
    // Set once the SMS of a primary-key change is reported sent.
    private boolean claveEnviada;
    /**
     * Click sound handed to both adapters; it exists only between onCreate and onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "perfil" argument must be present and be a Perfil; requireArguments throws when no
        // arguments were set.
        perfil = (Perfil) requireArguments().get("perfil");
        perfil.setResources(getResources());
        comandosPerfil = new ComandosPerfil(perfil, getResources());
        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.btn_click);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().unregisterReceiver(receiverSent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver listens only while the fragment is resumed, so a result broadcast while it
        // is paused is not seen here.
        requireActivity().registerReceiver(receiverSent, new IntentFilter("SMS_SENT"));
    }

    /**
     * The error dialog reads its text from the "mensaje" argument; it is shown without a tag.
     */
    private void mostrarErrorDeEnvio(String resultado) {
        DialogoErrorDeEnvio dialogoErrorDeEnvio = new DialogoErrorDeEnvio();
        Bundle bundle = new Bundle();
        bundle.putString("mensaje", resultado);
        dialogoErrorDeEnvio.setArguments(bundle);
        dialogoErrorDeEnvio.show(getParentFragmentManager(), null);
    }

    @Override
    public void onSolicitarPermiso(String permiso) {
        requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, ENVIAR_SMS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if(requestCode == ENVIAR_SMS_REQUEST_CODE){

            // Index 0 is SEND_SMS and index 1 READ_PHONE_STATE, the request order; both must be
            // granted. The stored command then resumes at enviarSMS, so the user need not tap it
            // again.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                if(cmdTemp != null)
                    enviarSMS();
            }else{
                // Denial is shown over the fragment's view for 3000 ms when the view exists,
                // otherwise as a long toast.
                View view = getView();
                if(view != null){
                    Snackbar snackbar = Snackbar.make(view, R.string.falta_permiso_sms, 3000);
                    snackbar.getView().setBackgroundColor(0xff2196f3);
                    snackbar.show();
                }else {
                    Toast.makeText(getActivity(), R.string.falta_permiso_sms, Toast.LENGTH_LONG).show();
                }
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // inicializarToolbar casts the host to ActivityPrincipal; any other host activity throws
        // ClassCastException.
        inicializarToolbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_perfil_activo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        ImageView imagenPerfil = view.findViewById(R.id.imgPerfilActivo);

        // The default profile image is shown while Glide loads the stored path.
        Glide.with(getActivity())
                .load(perfil.getPathImagenPerfil())
                .placeholder(R.drawable.img_perfil)
                .centerCrop()
                .crossFade()
                .into(imagenPerfil);

        ImageView iconoUsuarios = view.findViewById(R.id.icUsuarios);
        // G100_ALONE profiles get neither the user-number icon nor the panel command grid; every
        // other equipment type gets both.
        if(perfil.getEquipo() != Perfil.Equipo.G100_ALONE) {
            iconoUsuarios.setVisibility(View.VISIBLE);
            iconoUsuarios.setOnClickListener(v -> mostrarNrosDeUsuario());
        }else{
            iconoUsuarios.setVisibility(View.GONE);
        }

        ImageView iconoZonas = view.findViewById(R.id.icZonas);
        // The zones icon stays hidden only when both the wired-zone command list and the
        // getCanalesDeDisparo list are empty; one entry in either shows it.
        if(comandosPerfil.getComandosZonasCableadas().isEmpty() && comandosPerfil.getCanalesDeDisparo().isEmpty()) {
            iconoZonas.setVisibility(View.GONE);
        }
        else{
            iconoZonas.setVisibility(View.VISIBLE);
            iconoZonas.setOnClickListener(v -> mostrarZonas());
        }

        ((TextView)view.findViewById(R.id.nombrePerfil)).setText(perfil.getNombre());
        ((TextView)view.findViewById(R.id.telefonoPerfil)).setText(perfil.getTelefono());

        FragmentActivity activity = getActivity();

        RecyclerView listaComandosG100 = view.findViewById(R.id.comandosG100);
        listaComandosG100.setHasFixedSize(true);

        ItemsPerfilActivoAdapter adapterG100 = new ItemsPerfilActivoAdapter(comandosPerfil.getComandosModulo(),this, activity, mediaPlayer);
        // Items scale in from 20% of their size over 600 ms; setFirstOnly(false) replays the
        // animation each time an item is bound, not only on first display.
        ScaleInAnimationAdapter scaleAdapterG100 = new ScaleInAnimationAdapter(adapterG100, 0.2f);
        scaleAdapterG100.setDuration(600);
        scaleAdapterG100.setFirstOnly(false);
        scaleAdapterG100.setInterpolator(new AccelerateDecelerateInterpolator());

        listaComandosG100.setAdapter(scaleAdapterG100);
        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        listaComandosG100.setLayoutManager(new GridLayoutManager(activity, 1, RecyclerView.HORIZONTAL, false));

        if(perfil.getEquipo() != Perfil.Equipo.G100_ALONE){

            TextView txtPerfil = view.findViewById(R.id.txtCmdPanel);
            // tipo_de_panel is a format string whose placeholder takes the panel name.
            txtPerfil.setText(String.format(getString(R.string.tipo_de_panel),perfil.getNombrePanel()));

            RecyclerView listaComandosPanel = view.findViewById(R.id.comandosPanel);
            listaComandosPanel.setHasFixedSize(true);

            ItemsPerfilActivoAdapter adapterComandosPanel = new ItemsPerfilActivoAdapter(comandosPerfil.getComandosPanel(),this, activity, mediaPlayer);
            ScaleInAnimationAdapter scaleAdapterPanel = new ScaleInAnimationAdapter(adapterComandosPanel, 0.2f);
            scaleAdapterPanel.setDuration(600);
            scaleAdapterPanel.setFirstOnly(false);
            scaleAdapterPanel.setInterpolator(new AccelerateDecelerateInterpolator());

            listaComandosPanel.setAdapter(scaleAdapterPanel);
            listaComandosPanel.setLayoutManager(new GridLayoutManager(activity, 1, RecyclerView.HORIZONTAL, false));

        }else{
            view.findViewById(R.id.moduloComandosPanel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the fragment was stopped after a primary-key change was sent, the confirmation is
        // offered again when it becomes visible; cmdTemp survives only as long as this instance
        // does.
        if(claveEnviada && cmdTemp != null && cmdTemp.getId() == ComandosPerfil.IdComando.G100_CAMBIAR_CLAVE_PRIMARIA)
            consultarSiActualizaClavePrincipalEnBD();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapters share this player, so it is released only when the fragment itself is
        // destroyed.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * When the stored key already equals the key just sent (the command's extra data) there is
     * nothing to ask; otherwise the confirmation dialog leads to cambiarClaveEnPerfil. Both
     * callers check that cmdTemp is non-null first.
     */
    private void consultarSiActualizaClavePrincipalEnBD(){
        if(perfil.getClave().equals(cmdTemp.getDatosExtra()))
            return;

        DialogoConfirmarCambioDeClave dialogo = new DialogoConfirmarCambioDeClave();
        dialogo.setTargetFragment(this, 0);
        dialogo.show(getParentFragmentManager(), null);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Adds the help item; the up arrow comes from inicializarToolbar.
        inflater.inflate(R.menu.menu_ayuda, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            // The toolbar's up arrow behaves like the back button, popping back to the screen
            // below.
            requireActivity().onBackPressed();
            return true;
        }
        else if(item.getItemId() == R.id.itemMenuAyuda){
            // Help opens on the "ayuda_activo" content with this screen's section title.
            Intent intent = new Intent(getActivity(), Ayuda.class);
            intent.putExtra("fileName", "ayuda_activo");
            intent.putExtra("seccion", getString(R.string.seccion_activo));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClickComando(Comando cmd) {
        // The host must be ActivityPrincipal. In demo mode nothing is stored or sent; the user is
        // pointed to the licence contract instead.
        ActivityPrincipal.EULAMannager eulaMannager = ((ActivityPrincipal) requireActivity()).getEulaMannager();
        if(eulaMannager.getLicenceState() == ActivityPrincipal.EULAMannager.LicenceState.MODO_DEMO){
            showModoDemoInfo(eulaMannager);
            return;
        }
        cmdTemp = cmd;
        // Reset so a key change from an earlier command cannot trigger the onStart prompt for this
        // one.
        claveEnviada = false;
        // When permissions are missing the command stays in cmdTemp, and a later grant continues
        // it from onRequestPermissionsResult.
        if(!tienePermisoParaEnviarSMS())
            return;
        enviarSMS();
    }

    private boolean tienePermisoParaEnviarSMS() {

        // True only with both permissions; on every false return an explanation dialog or a system
        // request has already been started.
        if(ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        // SEND_SMS's rationale is checked first and READ_PHONE_STATE's only if the first is not
        // needed; both explanation dialogs show the same message and lead back to
        // onSolicitarPermiso.
        if(shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)){
            DialogoExplicarPermiso dialogoExplicarPermiso = new DialogoExplicarPermiso();
            String mensajeInfo = getString(R.string.info_permiso_sms);
            Bundle datos = new Bundle();
            datos.putString("mensaje", mensajeInfo);
            datos.putString("permiso", Manifest.permission.SEND_SMS);
            dialogoExplicarPermiso.setArguments(datos);
            dialogoExplicarPermiso.setTargetFragment(this, 0);
            dialogoExplicarPermiso.show(getParentFragmentManager(), null);
        }
        else if(shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)){
            DialogoExplicarPermiso dialogoExplicarPermiso = new DialogoExplicarPermiso();
            String mensajeInfo = getString(R.string.info_permiso_sms);
            Bundle datos = new Bundle();
            datos.putString("mensaje", mensajeInfo);
            datos.putString("permiso", Manifest.permission.READ_PHONE_STATE);
            dialogoExplicarPermiso.setArguments(datos);
            dialogoExplicarPermiso.setTargetFragment(this, 0);
            dialogoExplicarPermiso.show(getParentFragmentManager(), null);
        }
        else{
            // No rationale is called for (a first request, or the user chose not to be asked
            // again), so the system request goes out directly.
            requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, ENVIAR_SMS_REQUEST_CODE);
        }
        return false;
    }

    @Override
    public void onDialogPositiveButtonClick(Comando cmdConDatosExtra) {

        // A dialog that filled in extra data returns its own command, which replaces cmdTemp; with
        // null the current command is kept. Either way it then goes through the same confirmation
        // as commands with no extra data.
        if(cmdConDatosExtra != null)
            cmdTemp = cmdConDatosExtra;
        mostrarConfirmacionDeEnvioDeComando();
    }

    @Override
    public void onDialogNegativeButtonClick(String texto) {
        // A null text closes without a message; otherwise it is shown for 5 seconds with a close
        // action, or as a toast when there is no view.
        if(texto == null) return;
        View view = getView();
        if(view != null){
            Snackbar snackbar = Snackbar.make(view, texto, 5000);
            snackbar.getView().setBackgroundColor(0xff2196f3);
            snackbar.setAction("Cerrar", v -> {
                snackbar.dismiss();
            }).show();
        }else {
            Toast.makeText(getActivity(), texto, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void cambiarClaveEnPerfil() {
        // The key just sent becomes the profile's key and is written to the database before the
        // host's automatic export runs; clearing cmdTemp afterwards stops onStart from asking
        // again.
        perfil.setClave(cmdTemp.getDatosExtra());
        BaseDeDatosHelper.getInstance(getActivity()).actualizarPerfil(perfil);
        View view = getView();
        if(view != null){
            Snackbar snackbar = Snackbar.make(view, R.string.clave_actualizada, 5000);
            snackbar.getView().setBackgroundColor(0xff2196f3);
            snackbar.show();
        }else {
            Toast.makeText(getActivity(), R.string.clave_actualizada, Toast.LENGTH_LONG).show();
        }
        ((ActivityPrincipal) requireActivity()).autoExportarBaseDeDatos();
        cmdTemp = null;
    }

    private void showGenericDialog(String msg){

        // Non-cancelable message titled "SMS" with no listener, used for exceptions thrown while
        // sending.
        DialogoDeUsoGeneral dialogoDeUsoGeneral = new DialogoDeUsoGeneral();
        Bundle args = new Bundle();
        args.putString("title", "SMS");
        args.putString("msg", msg);
        args.putBoolean("cancelable", false);
        dialogoDeUsoGeneral.setArguments(args);
        dialogoDeUsoGeneral.setDialogListener(null);
        dialogoDeUsoGeneral.show(getParentFragmentManager(), null);
    }

    @Override
    public void cancelarEnvio() {
        // El comando cancelado no queda pendiente: onStart no ofrece guardar una clave no enviada.
        cmdTemp = null;
    }

    private void mostrarZonas(){
        // Replaces this fragment in fragmentsConteiner and adds a back-stack entry, so Back
        // returns here; mostrarNrosDeUsuario does the same with editable set to false.
        FragmentZonas fragmentZonas = new FragmentZonas();
        Bundle datos = new Bundle();
        datos.putParcelable("perfil", perfil);
        datos.putParcelable("comandosPerfil", comandosPerfil);
        fragmentZonas.setArguments(datos);
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.addToBackStack(FRAGMENT_TAG);
        transaction.replace(R.id.fragmentsConteiner, fragmentZonas, FragmentZonas.FRAGMENT_TAG);
        transaction.commit();
    }

    private void mostrarNrosDeUsuario(){
        FragmentNrosDeUsuario fragmentNroDeUsuario = new FragmentNrosDeUsuario();
        Bundle datos = new Bundle();
        datos.putParcelable("perfil", perfil);
        datos.putBoolean("editable", false);
        datos.putParcelable("comandosPerfil", comandosPerfil);
        fragmentNroDeUsuario.setArguments(datos);
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.addToBackStack(FRAGMENT_TAG);
        transaction.replace(R.id.fragmentsConteiner, fragmentNroDeUsuario, FragmentNrosDeUsuario.FRAGMENT_TAG);
        transaction.commit();
    }

    private void showModoDemoInfo(ActivityPrincipal.EULAMannager eulaMannager) {
        Activity activity = requireActivity();

        AlertDialog.Builder msj = new AlertDialog.Builder(activity);
        // The custom layout supplies the text view that carries the message; it is inflated
        // without a parent because the dialog owns it.
        View view = activity.getLayoutInflater().inflate(R.layout.dialogo_con_icono, null, false);
        msj.setView(view);
        msj.setIcon(R.drawable.ic_alerta);
        msj.setTitle(activity.getString(R.string.modo_demo));
        // OK closes the notice and opens the licence contract through the manager; with
        // setCancelable(false), Back or a touch outside cannot close the dialog.
        msj.setPositiveButton(android.R.string.ok, (dlg, which) -> {
            dlg.dismiss();
            eulaMannager.showLicenceContract();
        });
        TextView texto = view.findViewById(R.id.texto);
        texto.setText(activity.getString(R.string.eula_info));
        AlertDialog alert = msj.create();
        alert.setCancelable(false);
        alert.show();
    }

    // Recibe el resultado del envío del SMS
    private final BroadcastReceiver receiverSent = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The sending dialog is closed whatever the result; a null lookup just means it was
            // already gone.
            FragmentManager fragmentManager = getParentFragmentManager();
            DialogoEnviandoSms dialogoEnviandoSms = (DialogoEnviandoSms) fragmentManager.findFragmentByTag(DIALOGO_ENVIANDO_SMS_TAG);
            if(dialogoEnviandoSms != null){
                dialogoEnviandoSms.dismiss();
            }

            // Activity.RESULT_OK means the SMS left the device; any other value is matched against
            // SmsManager's error codes.
            int estado = getResultCode();
            View view = getView();
            if(estado == Activity.RESULT_OK){
                if(view != null){
                    Snackbar snackbar = Snackbar.make(view, R.string.sms_enviado, 5000);
                    snackbar.getView().setBackgroundColor(0xff2196f3);
                    snackbar.show();
                }else {
                    Toast.makeText(context, R.string.sms_enviado, Toast.LENGTH_LONG).show();
                }
            }
            else{
                String msg;
                switch (estado){
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        msg = getString(R.string.error_sms_sin_servicio);
                        mostrarErrorDeEnvio(msg);
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        msg = getString(R.string.error_sms_pdu);
                        mostrarErrorDeEnvio(msg);
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    // Radio off and generic failure share the no-network message.
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        msg = getString(R.string.error_sms_sin_red);
                        mostrarErrorDeEnvio(msg);
                        break;
                    default:
                        // Any unlisted code is put into the unknown-error text, so the user sees
                        // the raw number.
                        msg = String.format(getString(R.string.error_sms_desconocido), estado);
                        mostrarErrorDeEnvio(msg);
                        break;
                }

            }
            // cmdTemp is null when no command is pending, e.g. for a second result; a successful
            // primary-key change keeps cmdTemp alive so the database update can be offered, every
            // other outcome clears it.
            if(estado == Activity.RESULT_OK && cmdTemp != null && cmdTemp.getId() == ComandosPerfil.IdComando.G100_CAMBIAR_CLAVE_PRIMARIA) {
                // Recorded so onStart can repeat the offer if the fragment is stopped before it is
                // answered.
                claveEnviada = true;
                consultarSiActualizaClavePrincipalEnBD();
            }else{
                cmdTemp = null;
            }
        }
    };

    private void enviarSMS(){
        // An empty phone number stops here with a dialog, leaving cmdTemp as it is; nothing is
        // sent until a number exists.
        if(perfil.getTelefono().equals("")){
            DialogoFaltaNumeroTelefonico dialogoFaltaNumeroTelefonico = new DialogoFaltaNumeroTelefonico();
            dialogoFaltaNumeroTelefonico.show(getParentFragmentManager(), null);
            return;
        }

        // Four commands need user input first, through dialogs that target this fragment and
        // return the filled command; every other command goes straight to confirmation. Both key
        // changes share one dialog, and esPrimaria tells it which one.
        switch(cmdTemp.getId()){
            case G100_CAMBIAR_CLAVE_PRIMARIA:
                solicitarNuevaClave(true);
                break;

            case G100_ACTIVAR_MICROFONO:
                solicitarTiempoDeMicrofono();
                break;

            case PANEL_ANULAR_ZONAS_CABLEADAS:
                solicitarNumeroDeZona();
                break;

            case G100_CAMBIAR_CLAVE_SECUNDARIA:
                solicitarNuevaClave(false);
                break;

            default:
                mostrarConfirmacionDeEnvioDeComando();
        }
    }

    /**
     * Puts cmdTemp, possibly already carrying extra data, into the confirmation dialog; its answer
     * comes back through this fragment's listener methods.
     */
    private void mostrarConfirmacionDeEnvioDeComando() {
        Bundle args = new Bundle();
        args.putParcelable("comando", cmdTemp);
        DialogoConfirmarComando dialogoConfirmarComando = new DialogoConfirmarComando();
        dialogoConfirmarComando.setArguments(args);
        dialogoConfirmarComando.setTargetFragment(this, 0);
        dialogoConfirmarComando.show(getParentFragmentManager(), null);
    }

    private void solicitarNumeroDeZona(){
        Bundle args = new Bundle();
        // The wired-zone commands are copied into a Parcelable array of the same size and sent
        // with the zone type and the equipment name.
        Parcelable[] lista = new Parcelable[comandosPerfil.getComandosZonasCableadas().size()];
        args.putParcelableArray("listaDeZonas", comandosPerfil.getComandosZonasCableadas().toArray(lista));
        args.putString("tipoDeZonas", DialogoElegirZona.ZONAS_CABLEADAS);
        args.putString("equipo", perfil.getEquipo().name());
        DialogoElegirZona dialogoElegirZona = new DialogoElegirZona();
        dialogoElegirZona.setArguments(args);
        dialogoElegirZona.setTargetFragment(this, 0);
        dialogoElegirZona.show(getParentFragmentManager(), null);
    }

    private void solicitarTiempoDeMicrofono(){
        DialogoTiempoDeMicrofono dialogoTiempoDeMicrofono = new DialogoTiempoDeMicrofono();
        Bundle bundle = new Bundle();
        bundle.putParcelable("comando", cmdTemp);
        dialogoTiempoDeMicrofono.setArguments(bundle);
        dialogoTiempoDeMicrofono.setTargetFragment(this, 0);
        dialogoTiempoDeMicrofono.show(getParentFragmentManager(), null);
    }

    /**
     * Only the primary-key change later offers the database update, in the receiver and in
     * onStart.
     */
    private void solicitarNuevaClave(boolean esPrimaria){
        DialogoCambioDeClave dialogoCambioDeClave = new DialogoCambioDeClave();
        Bundle bundle = new Bundle();
        bundle.putParcelable("comando", cmdTemp);
        bundle.putBoolean("esPrimaria", esPrimaria);
        dialogoCambioDeClave.setArguments(bundle);
        dialogoCambioDeClave.setTargetFragment(this, 0);
        dialogoCambioDeClave.show(getParentFragmentManager(), null);
    }

    @Override
    public void enviarComando(){

        // Shown before sending so the receiver can find it by tag when the SMS_SENT result
        // arrives.
        DialogoEnviandoSms dialogoEnviandoSms = new DialogoEnviandoSms();
        dialogoEnviandoSms.show(getParentFragmentManager(), DIALOGO_ENVIANDO_SMS_TAG);

        try {
            // SmsSender gets the activity as context, the pending command and the profile, whose
            // phone number was checked as non-empty in enviarSMS.
            SmsSender.sendCommand(requireActivity(), cmdTemp, perfil);
        }catch (Exception e){
            // No SMS_SENT result will come to close the sending dialog or clear the command.
            dialogoEnviandoSms.dismiss();
            cmdTemp = null;
            showGenericDialog(e.getMessage());
        }
    }

    private void inicializarToolbar(){
        ActivityPrincipal actividadPrincipal = (ActivityPrincipal) requireActivity();
        // Title set, subtitle and logo cleared, and the up arrow shown so that
        // onOptionsItemSelected receives android.R.id.home.
        ActionBar actionBar = actividadPrincipal.getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle(getString(R.string.perfil_activo));
            actionBar.setSubtitle(null);
            actionBar.setLogo(null);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
