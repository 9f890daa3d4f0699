/*
 * Shows the saved profiles as a two-column grid and handles everything reachable from it: opening,
 * editing, creating and deleting profiles, switching the access password, and backing the database
 * up to or restoring it from Google Drive. Profiles are read through BaseDeDatosHelper into the
 * perfiles list. The grid adapter renders that list, and every position-based callback indexes
 * into it, so it is reloaded after each import or deletion. Drive work goes through a DriveHelper
 * that is built once a Google account is known. When no account is known, or Drive asks for
 * consent, the pending operation is kept in operationType and resumed from onActivityResult.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.com.torrirel.aal.g100.ActivityPrincipal;
import ar.com.torrirel.aal.g100.ArchivoDeBackup;
import ar.com.torrirel.aal.g100.Ayuda;
import ar.com.torrirel.aal.g100.BuildConfig;
import ar.com.torrirel.aal.g100.DialogoDeUsoGeneral;
import ar.com.torrirel.aal.g100.DialogoEspera;
import ar.com.torrirel.aal.g100.DialogoSeleccionarBackup;
import ar.com.torrirel.aal.g100.DriveHelper;
import ar.com.torrirel.aal.g100.FragmentAcercaDe;
import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.base_de_datos.BaseDeDatosHelper;
import ar.com.torrirel.aal.g100.login.Login;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the listener for grid item taps, the new-profile button, the profile options dialog, the
 * delete confirmation dialog and the backup picker. Each of these calls back with a list position
 * rather than a database id.
 */
public class FragmentGrillaPerfiles extends Fragment
        implements ListaPerfilesAdapter.ViewHolderPerfil.OnClickHolderPerfilListener, View.OnClickListener,
            DialogoOpcionesDePerfil.OpcionesDePerfilListener, DialogoConfirmarEliminacion.RtaEliminarPerfilListener,
                                                                                                     DialogoSeleccionarBackup.OnBackupFileSelectedListener{
    /**
     * Tag under which the hosting activity is expected to add this fragment.
     */
    public static final String FRAGMENT_TAG = "fragmentGrillaPerfiles";
    /**
     * Back stack name used when the profile editor replaces this grid, so other code can pop back
     * to the grid by that name.
     */
    public static final String DETALLE_PERFIL_TRANSACTION = "detallePerfilTransaction";


    private static final String PERFIL_ACTIVO_TRANSACTION = "perfilActivoTransaction";
    /**
     * Requested at sign-in together with FOLDER_SCOPE. The credential built in initDriveService
     * asks only for DriveScopes.DRIVE_FILE.
     */
    private static final Scope DRIVE_SCOPE = new Scope("https://www.googleapis.com/auth/drive.file");
    private static final Scope FOLDER_SCOPE = new Scope("https://www.googleapis.com/auth/drive.appdata");
    /**
     * Values stored in operationType, so that a Drive operation interrupted by sign-in or consent
     * can be restarted once the result arrives.
     */
    private static final String IMPORTAR = "ar.com.torrirel.IMPORTAR";
    private static final String EXPORTAR = "ar.com.torrirel.EXPORTAR";
    /**
     * One request code is shared by the sign-in intent and the consent intent from
     * UserRecoverableAuthIOException, so both results come back through the same branch of
     * onActivityResult.
     */
    private static final int DRIVE_SCOPE_RC = 1;

    private SharedPreferences preferences;
    /**
     * Set at the start of importarBaseDeDatos and exportarBaseDeDatos and never cleared, so the
     * last chosen operation is rerun after a successful sign-in.
     */
    private String operationType;
    /**
     * Stays null until initDriveService runs. isDriveServiceInit guards every use of it.
     */
    private DriveHelper mDriveHelper;
    private boolean isDriveServiceInit;

    /**
     * The grid cell whose options button was tapped. It is kept so that opcionAbrirPerfil can pass
     * its image to the shared-element transition, and it is cleared as soon as any option is
     * chosen.
     */
    private ListaPerfilesAdapter.ViewHolderPerfil viewPrfilTemp;
    /**
     * Final and filled in place, because the adapter holds this same list instance. Replacing it
     * instead of clearing it would leave the grid showing stale data.
     */
    private final List<Perfil> perfiles = new ArrayList<>();
    private RecyclerView listaPerfiles;
    private TextView lblSinPerfiles;
    /**
     * The options menu, null until onCreateOptionsMenu runs. leerPerfiles can run before that,
     * which is why it checks for null.
     */
    private Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);

        // Reuses a previous Google sign-in, if there is one, so Drive operations can start without
        // prompting the user again.
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(requireActivity());
        if(lastSignedInAccount != null){
            initDriveService(lastSignedInAccount);
        }else{
            isDriveServiceInit = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // preferences is first assigned here, so onPrepareOptionsMenu and changeLoginState rely on
        // this callback having run.
        preferences = requireActivity().getSharedPreferences(ActivityPrincipal.PREFERENCES_FILE, Context.MODE_PRIVATE);
        inicializarToolbar();
        // onViewCreated has already run at this point, so listaPerfiles and lblSinPerfiles exist
        // when leerPerfiles uses them.
        leerPerfiles();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grilla_perfiles, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListaPerfilesAdapter adapter = new ListaPerfilesAdapter(perfiles, this);

        listaPerfiles = view.findViewById(R.id.grillaPerfiles);
        // Fixed size is allowed because the grid's own bounds do not depend on how many profiles
        // it shows.
        listaPerfiles.setHasFixedSize(true);
        listaPerfiles.setAdapter(adapter);
        listaPerfiles.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));

        lblSinPerfiles = view.findViewById(R.id.lblSinPerfiles);

        FloatingActionButton fab = view.findViewById(R.id.fabNuevoPerfil);
        fab.setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_principal, menu);
        this.menu = menu;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Called each time the menu is about to be shown, so the login title, the auto-export
        // check mark and the export item always reflect the stored preferences and whether any
        // profile exists.
        boolean isActive = preferences.getBoolean(ActivityPrincipal.LOGIN_ACTIVE_KEY, false);
        setLoginMenuState(isActive);

        boolean autoExportar = preferences.getBoolean(ActivityPrincipal.AUTO_EXPORTAR_KEY, true);
        setAutoExportarMenuState(autoExportar);

        setExportarMenuState(!perfiles.isEmpty());
    }

    /**
     * When login is active, the item reads as disable and the change-password entry is enabled.
     * When login is inactive, the item reads as enable and the change-password entry is greyed
     * out.
     */
    private void setLoginMenuState(boolean activo){
        menu.findItem(R.id.itemMenuActivarLogin)
                .setTitle(activo ? getString(R.string.desactivar_login) : getString(R.string.habilitar_login));
        menu.findItem(R.id.itemMenuCambiarClave).setEnabled(activo);
    }

    private void setAutoExportarMenuState(boolean autoExportar){
        menu.findItem(R.id.itemAutoExportar).setChecked(autoExportar);
    }

    /**
     * The parameter actually means "profiles exist". Export is disabled while the list is empty.
     * The null check keeps this from failing when the menu lacks the item.
     */
    private void setExportarMenuState(boolean autoExportar){
        MenuItem item = menu.findItem(R.id.itemExportarBD);
        if(item != null) item.setEnabled(autoExportar);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.itemMenuAyuda) {
            Intent intent = new Intent(getActivity(), Ayuda.class);
            // The help screen reads these extras to choose which help file and section title to
            // show.
            intent.putExtra("fileName", "ayuda_inicio");
            intent.putExtra("seccion", getString(R.string.seccion_gestion));
            startActivity(intent);
        } else if (itemId == R.id.itemMenuAcercaDe) {
            FragmentAcercaDe nuevo = new FragmentAcercaDe();
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.fragmentsConteiner, nuevo, "fragmentAcercaDe")
                    .addToBackStack("acercaDeTransaction")
                    .commit();
        } else if (itemId == R.id.itemMenuActivarLogin) {
            changeLoginState();
        } else if (itemId == R.id.itemMenuCambiarClave) {
            changeLoginPassword();
        } else if (itemId == R.id.itemExportarBD) {
            exportarBaseDeDatos();
        } else if (itemId == R.id.itemImportarBD) {
            importarBaseDeDatos();
        } else if (itemId == R.id.itemAutoExportar) {
            // Checkable menu items are not toggled by the framework, so the old state is read here
            // and inverted by hand. For example, if the item was checked (true), it is unchecked,
            // false is stored, and the "disabled" toast is shown.
            boolean autoExportar = item.isChecked();
            setAutoExportarMenuState(!autoExportar);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(ActivityPrincipal.AUTO_EXPORTAR_KEY, !autoExportar);
            // Turning auto-export on or off also resets NOT_SHOW_TIP_KEY to false.
            editor.putBoolean(ActivityPrincipal.NOT_SHOW_TIP_KEY, false);
            editor.apply();

            String msg = autoExportar ?
                            getString(R.string.toast_auto_exportar_des) :
                                    getString(R.string.toast_auto_exportar_hab);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles both a full sign-in and a consent screen. On success the Drive service is
        // rebuilt with the returned account, and the remembered import or export is retried.
        if(requestCode == DRIVE_SCOPE_RC){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled. The status
                // code it carries picks the message shown by handleApiExceptionStatusCode.
                initDriveService(task.getResult(ApiException.class));
                if(operationType != null){
                    if(operationType.equals(IMPORTAR)){
                        importarBaseDeDatos();
                    }else{
                        exportarBaseDeDatos();
                    }
                }
            } catch (ApiException e) {
                Log.e(ActivityPrincipal.APP_TAG, "Google sign-in: " + e.getMessage());
                handleApiExceptionStatusCode(e.getStatusCode());
            }
        }
    }

    @Override
    public void importBackup(ArchivoDeBackup file) {
        DialogoDeUsoGeneral.DialogoDeUsoGeneralListener listener = new DialogoDeUsoGeneral.DialogoDeUsoGeneralListener() {
            @Override
            public void onAccept() {
                File cacheDir = requireActivity().getCacheDir();
                // Each import reuses this single file name in the cache directory, so every
                // download overwrites the previous one.
                File archivoTemp = new File(cacheDir, "temp.cem");

                DialogoEspera dialogo = new DialogoEspera();

                Bundle args = new Bundle();
                args.putString("mensaje", getString(R.string.importando_bd));
                dialogo.setArguments(args);
                dialogo.show(getParentFragmentManager(),null);

                // The file is downloaded by Drive id and then handed to
                // BaseDeDatosHelper.importarBaseDeDatos. The grid is reloaded and a toast reports
                // whether the import worked.
                mDriveHelper.descargarArchivo(archivoTemp, file.getId())
                        .addOnCompleteListener(requireActivity(), task -> {
                            dialogo.dismiss();
                            if(task.isSuccessful()){
                                // The database import and the grid refresh are posted to the UI
                                // thread, because leerPerfiles touches views.
                                requireActivity().runOnUiThread(() -> {
                                    BaseDeDatosHelper bd = BaseDeDatosHelper.getInstance(getActivity());
                                    boolean result = bd.importarBaseDeDatos(archivoTemp);
                                    if(result) {
                                        leerPerfiles();
                                    }
                                    informImportExportResult(true, result);
                                    leerPerfiles();
                                });
                            }else{
                                // A failed download shows an error dialog instead of the toast,
                                // and the local database is left unchanged.
                                showGenericDialog(getString(R.string.importar_bd),
                                        getString(R.string.bd_importada_error), false, null);
                            }
                        });
            }

            @Override
            public void onCancel() {}
        };
        showGenericDialog(getString(R.string.importar_bd),
                getString(R.string.msg_confirmar_importacion), true, listener);
    }

    private void handleApiExceptionStatusCode(int statusCode){
        // Maps a sign-in status code to a Drive dialog. Network and internal errors, and a
        // required sign-in, offer to retry connectToGoogle. Any code not listed here shows
        // nothing.
        switch (statusCode){
            case 12500:
                showGenericDialog(getString(R.string.google_drive),
                        getString(R.string.fallo_registro), false, null);
                break;
            case 12501:
                showGenericDialog(getString(R.string.google_drive),
                        getString(R.string.conexion_cancelada), false, null);
                break;
            case 12502:
                showGenericDialog(getString(R.string.google_drive),
                        getString(R.string.registro_en_curso), false, null);
                break;
            case GoogleSignInStatusCodes.NETWORK_ERROR:
            case GoogleSignInStatusCodes.INTERNAL_ERROR:
                showGenericDialog(getString(R.string.google_drive),
                        getString(R.string.network_error_retry), true,
                        new DialogoDeUsoGeneral.DialogoDeUsoGeneralListener() {
                            @Override
                            public void onAccept() {
                                connectToGoogle();
                            }

                            @Override
                            public void onCancel() {}
                        });
                break;

            case GoogleSignInStatusCodes.INVALID_ACCOUNT:
                showGenericDialog(getString(R.string.google_drive),
                        getString(R.string.cuenta_invalida), false, null);
                break;

            case GoogleSignInStatusCodes.SIGN_IN_REQUIRED:
                showGenericDialog(getString(R.string.google_drive),
                        getString(R.string.msg_conectar_google), true,
                        new DialogoDeUsoGeneral.DialogoDeUsoGeneralListener() {
                            @Override
                            public void onAccept() {
                                connectToGoogle();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
        }
    }

    /**
     * With a null intent, accepting starts a full Google sign-in. With the consent intent from
     * UserRecoverableAuthIOException, accepting launches that intent instead. Both results come
     * back with DRIVE_SCOPE_RC.
     */
    private void requestUserConnectToGoogle(Intent intent){
        showGenericDialog(getString(R.string.google_drive),
                getString(R.string.msg_conectar_google), false,
                new DialogoDeUsoGeneral.DialogoDeUsoGeneralListener() {
                    @Override
                    public void onAccept() {
                        if(intent == null) {
                            connectToGoogle();
                        }else{
                            startActivityForResult(intent, DRIVE_SCOPE_RC);
                        }
                    }

                    @Override
                    public void onCancel() {}
                });
    }

    private void connectToGoogle(){
        // Asks for the user's email and both Drive scopes, and launches the account picker.
        // onActivityResult then builds the Drive service from the account that is returned.
        GoogleSignInOptions gsoBuilder = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(DRIVE_SCOPE, FOLDER_SCOPE)
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(requireActivity(), gsoBuilder);
        startActivityForResult(client.getSignInIntent(), DRIVE_SCOPE_RC);
    }

    /**
     * Builds the Drive client for the given account and sets isDriveServiceInit. Both import and
     * export test that flag before touching mDriveHelper.
     */
    private void initDriveService(GoogleSignInAccount gsa){
        GoogleAccountCredential credentialBuilder = GoogleAccountCredential
                .usingOAuth2(getActivity(), Collections.singleton(DriveScopes.DRIVE_FILE));
        credentialBuilder.setSelectedAccount(gsa.getAccount());

        Drive.Builder driveBuilder = new Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credentialBuilder);
        driveBuilder.setApplicationName("G100");
        // The Drive service's root URL; unset, the client keeps its own (runs and tests point it
        // at the stand-in server in stubs/).
        driveBuilder.setRootUrl(System.getProperty("g100.drive.rootUrl", driveBuilder.getRootUrl()));

        mDriveHelper = new DriveHelper(driveBuilder.build());
        isDriveServiceInit = true;
    }

    /**
     * Without a Drive service, this asks the user to connect and stops; operationType brings the
     * flow back here after sign-in. Otherwise it lists the backups and opens a non-cancelable
     * picker, which calls importBackup.
     */
    private void importarBaseDeDatos() {
        operationType = IMPORTAR;
        if(!isDriveServiceInit){
            requestUserConnectToGoogle(null);
        }else {
            DialogoEspera dialogo = new DialogoEspera();
            dialogo.show(getParentFragmentManager(), null);
            mDriveHelper.leerBackups()
                    .addOnCompleteListener(requireActivity(), task -> {
                        dialogo.dismiss();
                        // An unsuccessful task does nothing here; the failure listener below is
                        // the one that reports the problem.
                        if(task.isSuccessful()) {
                            DialogoSeleccionarBackup _dialogo = new DialogoSeleccionarBackup();
                            _dialogo.setCancelable(false);
                            // The picker finds this fragment through its target so it can call
                            // importBackup. setCancelable(false) keeps it from being dismissed by
                            // tapping outside it.
                            _dialogo.setTargetFragment(this, 0);

                            Bundle args = new Bundle();
                            args.putParcelableArrayList("archivos", task.getResult());
                            _dialogo.setArguments(args);
                            _dialogo.show(getParentFragmentManager(), null);
                        }
                    })
                    .addOnFailureListener(requireActivity(), e -> {
                        // This exception means Drive needs the user's consent. Its intent is
                        // passed on so that accepting the dialog opens the consent screen instead
                        // of a new sign-in.
                        if(e instanceof UserRecoverableAuthIOException){
                            UserRecoverableAuthIOException exception = (UserRecoverableAuthIOException) e;
                            requestUserConnectToGoogle(exception.getIntent());
                            return;
                        }
                        // Other IOExceptions are reported as a network error. Any other exception
                        // gets the generic error message.
                        showGenericDialog(getString(R.string.google_drive),
                            e instanceof IOException ? getString(R.string.network_error) : getString(R.string.se_fue_al_papo),
                            false, null);
                    });
        }
    }

    /**
     * Lets other code change the auto-export setting. The stored preference and the menu check
     * mark are kept in step.
     */
    public void setAutoExportarStatus(boolean status){
        preferences.edit().putBoolean(ActivityPrincipal.AUTO_EXPORTAR_KEY, status).apply();
        setAutoExportarMenuState(status);
    }

    /**
     * Writes the database to a local file through BaseDeDatosHelper, uploads it with DriveHelper,
     * then deletes the local copy. The export happens on the calling thread, before the wait
     * dialog has a chance to draw.
     */
    public void exportarBaseDeDatos() {
        operationType = EXPORTAR;
        if(!isDriveServiceInit){
            requestUserConnectToGoogle(null);
        }else{
            DialogoEspera dialogo = new DialogoEspera();

            Bundle args = new Bundle();
            args.putString("mensaje", getString(R.string.exportando_bd));
            dialogo.setArguments(args);
            dialogo.show(getParentFragmentManager(),null);

            BaseDeDatosHelper helper = BaseDeDatosHelper.getInstance(getActivity());
            File archivoExportado = helper.exportarBaseDeDatos();
            mDriveHelper.uploadFile(archivoExportado)
                    .addOnCompleteListener(requireActivity(), task -> {
                        dialogo.dismiss();
                        if(task.isSuccessful()){
                            if(archivoExportado != null) archivoExportado.delete();
                            // The result toast reports success only when a local file was
                            // produced. A failed upload goes to the failure listener instead.
                            informImportExportResult(false, archivoExportado != null);
                        }
                    })
                    .addOnFailureListener(requireActivity(), e -> {
                        if(e instanceof UserRecoverableAuthIOException){
                            UserRecoverableAuthIOException exception = (UserRecoverableAuthIOException) e;
                            requestUserConnectToGoogle(exception.getIntent());
                            return;
                        }
                        showGenericDialog(getString(R.string.google_drive),
                                e instanceof IOException ? getString(R.string.network_error) : getString(R.string.se_fue_al_papo),
                                false, null);
                    });
        }
    }

    /**
     * Picks one of four messages. The first flag chooses import or export, and the second flag
     * chooses success or failure.
     */
    private void informImportExportResult(boolean importar, boolean resultado){
        String msg = importar ?
                (resultado ? getString(R.string.bd_importada_ok) : getString(R.string.bd_importada_error)) :
                (resultado ? getString(R.string.bd_exportada_ok) : getString(R.string.bd_exportada_error));
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Every informational and confirmation dialog here goes through this method. The listener may
     * be null for dialogs that only inform.
     */
    private void showGenericDialog(String title, String msg, boolean cancelable,
                                   @Nullable DialogoDeUsoGeneral.DialogoDeUsoGeneralListener listener) {
        DialogoDeUsoGeneral nuevoDialogo = new DialogoDeUsoGeneral();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putBoolean("cancelable", cancelable);
        nuevoDialogo.setArguments(args);
        nuevoDialogo.setDialogListener(listener);
        nuevoDialogo.show(getParentFragmentManager(), null);
    }

    /**
     * Reuses the Login dialog in CHANGE_PASSWORD mode. The password entered is saved as the new
     * access password.
     */
    private void changeLoginPassword(){
        Login login = new Login();
        login.setLoginListener(new Login.LoginListener() {
            @Override
            public void loginCancelled() {
                login.dismiss();
            }

            @Override
            public void login(String inputPassword) {
                BaseDeDatosHelper baseDeDatosHelper = BaseDeDatosHelper.getInstance(getActivity());
                baseDeDatosHelper.actualizarClaveDeAcceso(inputPassword);
                login.dismiss();
                Toast.makeText(getActivity(), getString(R.string.clave_acceso_actualizada), Toast.LENGTH_LONG).show();
            }
        });

        ((ActivityPrincipal)requireActivity())
                .showLoginDialog(login, getString(R.string.msg_cambiar_clave_acceso), Login.CHANGE_PASSWORD);
    }

    private void changeLoginState(){
        // Reads the stored flag to decide which way to switch. When it is off, the dialog sets a
        // new password and enables login. When it is on, the dialog is shown in LOGIN mode, and
        // its login callback disables login.
        boolean loginActivado = preferences.getBoolean(ActivityPrincipal.LOGIN_ACTIVE_KEY, false);

        Login login = new Login();
        if(!loginActivado){
            login.setLoginListener(new Login.LoginListener() {
                @Override
                public void loginCancelled() {
                    login.dismiss();
                }

                @Override
                public void login(String claveIngresada) {
                    BaseDeDatosHelper bd = BaseDeDatosHelper.getInstance(getActivity());
                    bd.actualizarClaveDeAcceso(claveIngresada);
                    // The menu is updated right away, so the item's title reads as disable without
                    // waiting for the menu to be prepared again.
                    setLoginMenuState(true);
                    login.dismiss();
                    ((ActivityPrincipal)requireActivity()).saveLoginState(true);
                }
            });
            ((ActivityPrincipal)requireActivity())
                    .showLoginDialog(login, getString(R.string.msg_habilitar_clave_acceso), Login.ENABLE_LOGIN);
        }else{
            login.setLoginListener(new Login.LoginListener() {
                @Override
                public void loginCancelled() {
                    login.dismiss();
                }

                @Override
                public void login(String claveIngresada) {
                    // The entered password is not passed anywhere in this branch; the callback
                    // only turns login off.
                    setLoginMenuState(false);
                    login.dismiss();
                    ((ActivityPrincipal)requireActivity()).saveLoginState(false);
                }
            });
            ((ActivityPrincipal)requireActivity())
                    .showLoginDialog(login, getString(R.string.msg_deshabilitar_clave), Login.LOGIN);
        }
    }

    // MOSTRAR PERFILES

    @Override
    public void onClickHolderPerfil(ListaPerfilesAdapter.ViewHolderPerfil viewHolder, int posicionPerfil) {
        // A tap on a cell opens the profile directly, using that cell's image for the
        // shared-element transition.
        abrirPerfil(viewHolder, posicionPerfil);
    }

    @Override
    public void onClickDotsOpciones(ListaPerfilesAdapter.ViewHolderPerfil viewHolder, int posicion) {
        viewPrfilTemp = viewHolder;

        DialogoOpcionesDePerfil dialogoOpcionesDePerfil = new DialogoOpcionesDePerfil();
        Bundle args = new Bundle();
        // The key says id, but the value is the cell's position in perfiles. The options dialog
        // passes it back unchanged, and it is used as a list index.
        args.putInt("idPerfil", posicion);
        dialogoOpcionesDePerfil.setArguments(args);
        dialogoOpcionesDePerfil.setTargetFragment(this, 0);
        dialogoOpcionesDePerfil.show(getParentFragmentManager(), "opcionesDePerfil");
    }

    // llega desde DialogoOpcionesDePerfil
    @Override
    public void opcionAbrirPerfil(int idPerfilElejido){
        // viewPrfilTemp was set in onClickDotsOpciones for this same cell. If it were null,
        // abrirPerfil would fail when it reads the image.
        abrirPerfil(viewPrfilTemp, idPerfilElejido);
        viewPrfilTemp = null;
    }


    @Override
    public void opcionEditarPerfil(int idPerfil) {
        viewPrfilTemp = null;
        mostrarDetallesDelPerfil(perfiles.get(idPerfil));
    }

    @Override
    public void opcionEliminarPerfil(int idPerfil) {
        // Deletion needs confirmation. The dialog calls eliminarPerfilOk with the same position,
        // and only then is the profile removed.
        viewPrfilTemp = null;
        Bundle args = new Bundle();
        args.putInt("idPerfil", idPerfil);
        args.putString("nombrePerfil", perfiles.get(idPerfil).getNombre());

        DialogoConfirmarEliminacion dialogo = new DialogoConfirmarEliminacion();
        dialogo.setArguments(args);
        dialogo.setTargetFragment(this, 0);
        dialogo.show(getParentFragmentManager(),"dialogoConfiramEliminacion");
    }

    @Override
    public void eliminarPerfilOk(int idPerfil) {
        eliminarPerfilDeBD(idPerfil);
    }

    /**
     * Opens the profile editor in place of the grid. It is used both for editing an existing
     * profile and for a new one from the button.
     */
    public void mostrarDetallesDelPerfil(Perfil perfil){
        Bundle args = new Bundle();
        args.putParcelable("perfil", perfil);

        FragmentDetallePerfil nuevoFragmento = new FragmentDetallePerfil();
        nuevoFragmento.setArguments(args);

        Transition transicion = TransitionInflater
                .from(getActivity())
                .inflateTransition(R.transition.auto_transition);

        // The enter transition waits 400 ms. The return transition is a clone, so setting its
        // delay to 0 does not change the enter transition.
        transicion.setStartDelay(400);
        nuevoFragmento.setEnterTransition(transicion);

        Transition transicionRetorno = transicion.clone();
        transicionRetorno.setStartDelay(0);
        nuevoFragmento.setReturnTransition(transicionRetorno);

        getParentFragmentManager().beginTransaction()
                .replace(R.id.fragmentsConteiner, nuevoFragmento, FragmentDetallePerfil.FRAGMENT_TAG)
                .addToBackStack(DETALLE_PERFIL_TRANSACTION)
                .commit();
    }

    /**
     * Opens the active-profile screen for the profile at the given position. The cell's image is
     * shared with the new fragment under the transition name imgDetallePerfil.
     */
    public void abrirPerfil(ListaPerfilesAdapter.ViewHolderPerfil viewHolderPerfil, int idPerfilNuevo){
        Bundle args = new Bundle();
        args.putParcelable("perfil", perfiles.get(idPerfilNuevo));

        FragmentPerfilActivo nuevoFragmento = new FragmentPerfilActivo();
        nuevoFragmento.setArguments(args);

        ImageView imagenPerfil = viewHolderPerfil.getImagenPerfil();

        Transition transicion = TransitionInflater
                .from(getActivity())
                .inflateTransition(R.transition.auto_transition);

        nuevoFragmento.setSharedElementEnterTransition(transicion);
        nuevoFragmento.setSharedElementReturnTransition(transicion);

        getParentFragmentManager().beginTransaction()
                .addSharedElement(imagenPerfil, "imgDetallePerfil")
                .replace(R.id.fragmentsConteiner, nuevoFragmento, FragmentPerfilActivo.FRAGMENT_TAG)
                .addToBackStack(PERFIL_ACTIVO_TRANSACTION)
                .commit();
    }

    @Override
    public void onClick(View view) {
        int controlActivado = view.getId();
        if(controlActivado == R.id.fabNuevoPerfil) {
            // A new Perfil built from resources goes to the editor; no database row is created
            // here.
            mostrarDetallesDelPerfil(new Perfil(getResources()));
        }
    }

    private void eliminarPerfilDeBD(int idPerfil) {
        BaseDeDatosHelper helper = BaseDeDatosHelper.getInstance(getActivity());
        // The grid is refreshed and the user notified only when the database reports the row was
        // removed; otherwise nothing happens.
        if(helper.eliminarPerfil(perfiles.get(idPerfil))){
            leerPerfiles();

            View view = getView();
            if(view != null) {
                // The snackbar stays for 5000 ms. A toast is used when the fragment has no view to
                // anchor it.
                Snackbar snackbar = Snackbar.make(view, R.string.perfil_eliminado, 5000);
                snackbar.getView().setBackgroundColor(0xFF2196F3);
                snackbar.show();
            }else{
                Toast.makeText(getActivity(), R.string.perfil_eliminado, Toast.LENGTH_LONG).show();
            }
            // Auto-export is skipped when the last profile was deleted, so an empty database is
            // never uploaded by this path.
            if(!perfiles.isEmpty()) ((ActivityPrincipal)requireActivity()).autoExportarBaseDeDatos();
        }
    }

    /**
     * Refills the list the adapter shares, then redraws the grid. It requires onViewCreated to
     * have run, since it uses listaPerfiles and getView().
     */
    private void leerPerfiles() {
        BaseDeDatosHelper helper = BaseDeDatosHelper.getInstance(getActivity());
        perfiles.clear();
        helper.leerPerfiles(perfiles);

        Objects.requireNonNull(listaPerfiles.getAdapter()).notifyDataSetChanged();
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) getView();
        // The empty-state label is always removed first and re-added only when the list is empty.
        // This keeps it from being added twice across reloads.
        Objects.requireNonNull(coordinatorLayout).removeView(lblSinPerfiles);
        if(perfiles.isEmpty()) coordinatorLayout.addView(lblSinPerfiles);

        // Keeps the export menu item in step with the new list when the menu already exists;
        // otherwise onPrepareOptionsMenu covers it later.
        if(menu != null) setExportarMenuState(!perfiles.isEmpty());
    }

    private void inicializarToolbar() {
        ActionBar actionBar = ((ActivityPrincipal)requireActivity()).getSupportActionBar();
        if(actionBar != null) {
            actionBar.setLogo(R.mipmap.ic_launcher);
            actionBar.setTitle(R.string.titulo_app);
            // The subtitle string takes the app's version name as its format argument.
            actionBar.setSubtitle(String.format(getString(R.string.subtitulo_app), BuildConfig.VERSION_NAME));
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

}
