/*
 * Edits one Perfil: it takes the profile from the saved state or the fragment arguments, binds the
 * name, phone and key fields and the version spinner to it, and lets the user pick a header image,
 * a contact's number and an equipment type. Text listeners, dialog callbacks and onActivityResult
 * all write into the same perfil object, then refresh the header image or the tab pager built on
 * that object. onCreate has to build perfil and fragmentAdapter before onViewCreated binds the
 * views and calls equipoSeleccionado, which needs viewPager and the alert icons already found.
 * Saving inserts or updates the profile through BaseDeDatosHelper, and leaving can first pass
 * through a save-changes dialog that answers back through the listener methods.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import ar.com.torrirel.aal.g100.ActivityPrincipal;
import ar.com.torrirel.aal.g100.Ayuda;
import ar.com.torrirel.aal.g100.DialogoExplicarPermiso;
import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.TextValidator;
import ar.com.torrirel.aal.g100.base_de_datos.BaseDeDatosHelper;
import ar.com.torrirel.aal.g100.comandos.AbstractFragmentComandos;
import ar.com.torrirel.aal.g100.comandos.ComandosPerfil;
import ar.com.torrirel.aal.g100.comandos.PagerAdapter;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each dialog this fragment opens gets it as target fragment, which is how the dialogs' answers
 * reach the listener methods implemented here.
 */
public class FragmentDetallePerfil extends Fragment implements View.OnClickListener, DialogoExplicarPermiso.OnSolicitarPermisoOptionListener, DialogoGuardarCambios.OnOptionGuardarCambiosListener, DialogoOpcionesDeImagen.OpcionesDeImagenListener, DialogoSeleccionEquipo.SeleccionEquipoListener, AbstractFragmentComandos.FragmentComandosNotaListener {

    /**
     * Also used as the back-stack name when the user-numbers screen replaces this one.
     */
    public static final String FRAGMENT_TAG = "fragmentDetallePerfil";
    /**
     * The same code serves both the contacts permission request and the contact pick, and
     * REQUEST_SELECT_IMAGE does the same for storage and the gallery; they do not collide because
     * permission results and activity results arrive in different callbacks.
     */
    private static final int REQUEST_SELECT_PHONE_NUMBER = 1;
    private static final int REQUEST_SELECT_IMAGE = 2;
    private static final int REQUEST_CAPTURE_IMAGE = 3;
    /**
     * Shared by every field listener, dialog callback and the pager adapter, so edits made
     * anywhere are seen everywhere without copying.
     */
    private Perfil perfil;
    private EditText cpoNombrePerfil, cpoNroTelefonico, cpoClave;
    private ImageView imgFondo, icAlertNombrePerfil, icAlertClave, icAlertEquipo, icNrosUsuario;
    private TextView tipoEquipo;
    private ActionBar actionBar;
    private ViewPager viewPager;
    /**
     * Becomes true only after a save in this session; the host reads it through hasPerfilEditado.
     */
    private boolean perfilEditado;
    private PagerAdapter fragmentAdapter;
    /**
     * Kept from onAttach and passed to BaseDeDatosHelper.getInstance when saving.
     */
    private Context context;
    /**
     * Absolute path of the file handed to the camera; null until createImageFile runs.
     */
    private String mCurrentPhotoPath;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved copy wins over the arguments, so unsaved edits survive a rotation instead of
        // reverting to the profile first passed in.
        if (savedInstanceState != null) perfil = savedInstanceState.getParcelable("perfil");
        else perfil = (Perfil) requireArguments().get("perfil");
        if (savedInstanceState != null) mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        // Resources are set again after every restore, since a parcel or argument copy arrives
        // without them.
        perfil.setResources(getResources());
        perfilEditado = false;
        // Built once per fragment instance; each new view in onViewCreated attaches this same
        // adapter to its new ViewPager.
        fragmentAdapter = new PagerAdapter(this, getActivity(), getChildFragmentManager(), perfil);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable("perfil", perfil);
        // The camera may still be writing the photo while the fragment is recreated.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detalles_perfil, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound first because equipoSeleccionado below writes to tipoEquipo and the
        // alert icons.
        inicializarCampos(view);
        setImgFondo();
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(fragmentAdapter);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // Replays the stored equipment to set the alert icons, the user-numbers icon and the first
        // tab; for NINGUNO the equipment text is left as it is.
        equipoSeleccionado(perfil.getIdDelEquipoActivo());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // actionBar stays null until this runs, so the name validator, which already fires during
        // onViewCreated, skips the title update then.
        inicializarToolbar();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_perfil, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();

        // Opens the help screen on the editing section by passing the help file name and section
        // title as extras.
        if (itemId == R.id.itemMenuAyuda) {
            Intent intent = new Intent(getActivity(), Ayuda.class);
            intent.putExtra("fileName", "ayuda_edicion");
            intent.putExtra("seccion", getString(R.string.seccion_edicion));
            startActivity(intent);
            return true;
        }
        if (itemId == R.id.itemMenuGuardarPerfil) {
            // Saving is refused until the fields pass validation; the snackbar stays up for 5000
            // ms and has a close action.
            if (isValidacionDeCamposOk()) guardarPerfil();
            else {
                View view = getView();
                if (view != null) {
                    Snackbar snackbar = Snackbar.make(view, R.string.msg_error_guardar_perfil, 5000);
                    snackbar.getView().setBackgroundColor(0xFF2196F3);
                    snackbar.setAction(R.string.cerrar, v -> snackbar.dismiss()).show();
                } else
                    Toast.makeText(getActivity(), R.string.msg_error_guardar_perfil, Toast.LENGTH_LONG).show();
            }
            return true;
        }
        if (itemId == android.R.id.home) {
            // Up goes through the activity's back handling, so the toolbar arrow and the back key
            // take the same exit path.
            requireActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the contacts and camera icons register this listener; each goes through a
        // permission check before doing anything.
        if (id == R.id.icContactos) validarPermisoDeContactos();
        else if (id == R.id.icCamaraDeFoto) validarPermisoDeGaleria();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns a URI for one phone data row, which is queried for its NUMBER column
        // alone.
        if (requestCode == REQUEST_SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
            Uri contactUri = data.getData();
            if (contactUri != null) {
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                Cursor cursor = requireActivity().getContentResolver().query(contactUri, projection, null, null, null);
                // moveToFirst is false for an empty result; the cursor is closed on both branches.
                if (cursor != null && cursor.moveToFirst()) {
                    int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String phoneNumber = cursor.getString(numberIndex);
                    cursor.close();
                    // Strips whitespace, dashes and parentheses, so "(011) 4555-1234" becomes
                    // "01145551234". Setting the text fires the phone TextValidator, which copies
                    // the value into the Perfil.
                    phoneNumber = phoneNumber.replaceAll("[\\s\\-()]", "");
                    cpoNroTelefonico.setText(phoneNumber);
                } else if (cursor != null) cursor.close();
            }
        } else if (requestCode == REQUEST_SELECT_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            if (selectedImageUri != null) {
                final String selectedImagePath = selectedImageUri.toString();
                perfil.setPathImagenPerfil(selectedImagePath);
                setImgFondo();
            }
        } else if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
            // The camera writes to the file made in createImageFile, so the path comes from
            // mCurrentPhotoPath (kept in the saved state) and not from data.
            perfil.setPathImagenPerfil(mCurrentPhotoPath);
            setImgFondo();
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For the storage request the image options dialog opens when the result comes back.
        if (requestCode == REQUEST_SELECT_IMAGE) seleccionarFoto();
        else if (requestCode == REQUEST_SELECT_PHONE_NUMBER) {
            // An interrupted request returns an empty grantResults array, so the length is checked
            // before index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) seleccionarContacto();
            else {
                View view = getView();
                if (view != null) {
                    Snackbar snackbar = Snackbar.make(view, R.string.falta_permiso_contactos, 3000);
                    snackbar.getView().setBackgroundColor(0xFF2196F3);
                    snackbar.show();
                } else {
                    Toast.makeText(getActivity(), R.string.falta_permiso_contactos, Toast.LENGTH_LONG).show();
                }
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSolicitarPermiso(String permiso) {
        // DialogoExplicarPermiso sends back the permission it was given in its "permiso" argument;
        // each one is mapped to the request code used in the matching validarPermiso method so the
        // result reaches the same branch.
        if (permiso.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SELECT_IMAGE);
        } else if (permiso.equals(Manifest.permission.READ_CONTACTS)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_SELECT_PHONE_NUMBER);
        }
    }

    @Override
    public void onOptionGuardarSelected() {
        guardarPerfil();
        salir();
    }

    @Override
    public void onOptionNoGuardarSelected() {
        // Drops the pending edits on the shared perfil before leaving, so nothing unsaved follows
        // the object out of this screen.
        perfil.limpiarCambios();
        salir();
    }

    @Override
    public void opcionAbrirGaleria() {
        // Picks from external images; the chosen URI comes back under REQUEST_SELECT_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }

    @Override
    public void opcionAbrirCamara() {
        final Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            // If the file cannot be made, photoFile stays null and the camera is not launched;
            // only a stack trace is printed.
            photoFile = createImageFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (photoFile != null) {
            // The authority must match a FileProvider declared for the app, and the camera writes
            // straight to the URI it returns.
            Uri photoURI = FileProvider.getUriForFile(requireActivity(), "ar.com.torrirel.aal.g100.fileprovider", photoFile);
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(pictureIntent, REQUEST_CAPTURE_IMAGE);
        }
    }

    private File createImageFile() throws IOException {
        // The name is "JPEG_", then day, month, four-digit year, an underscore and hours, minutes
        // and seconds; createTempFile adds its own random digits after this prefix and then
        // ".jpg".
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Stored before the camera starts, because the capture result reads the path from this
        // field.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void opcionImagenDefault() {
        // Clears the stored image path and reloads the header with it.
        perfil.setPathImagenPerfil("");
        setImgFondo();
    }

    @Override
    public void equipoSeleccionado(int idEquipo) {
        // With no equipment chosen, the warning shows and the user-numbers icon hides, and perfil
        // keeps its current equipment.
        if (idEquipo == Perfil.Equipo.NINGUNO.ordinal()) {
            icAlertEquipo.setVisibility(View.VISIBLE);
            icNrosUsuario.setVisibility(View.GONE);
        } else {
            perfil.setEquipoByID(idEquipo);
            tipoEquipo.setText(perfil.getDescripcionDeEquipo());
            icAlertEquipo.setVisibility(View.GONE);
            // The user-numbers icon is shown for every equipment except G100_ALONE.
            icNrosUsuario.setVisibility(idEquipo != Perfil.Equipo.G100_ALONE.ordinal() ? View.VISIBLE : View.GONE);
        }
        // The adapter is notified so the tabs rebuild for the new equipment; G100_ALONE opens on
        // tab 1 and any other id on tab 0, so choosing it from tab 0 moves the pager one page
        // right.
        fragmentAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(idEquipo == Perfil.Equipo.G100_ALONE.ordinal() ? 1 : 0);
    }

    /**
     * Tells the host whether a save happened in this session.
     */
    public boolean hasPerfilEditado() {
        return perfilEditado;
    }

    /**
     * When the fields fail validation this returns true at once without any dialog; otherwise it
     * returns validarCambios, which is false while the save-changes dialog is open.
     */
    public boolean isValidacionParaSalirOk() {
        return !isValidacionDeCamposOk() || validarCambios();
    }

    @Override
    public void clickNotaFragmentComandos() {
        mostrarSeleccionDeEquipo();
    }

    private void seleccionarContacto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Restricting the picker to phone rows makes the returned URI point at a row that has a
        // NUMBER column.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, REQUEST_SELECT_PHONE_NUMBER);
    }

    private void seleccionarFoto() {
        DialogoOpcionesDeImagen dialogoOpciones = new DialogoOpcionesDeImagen();
        // The dialog's gallery, camera and default choices come back through opcionAbrirGaleria,
        // opcionAbrirCamara and opcionImagenDefault.
        dialogoOpciones.setTargetFragment(this, 0);
        dialogoOpciones.show(getParentFragmentManager(), "opcionesDeImagen");
    }

    private void mostrarNrosDeUsuario() {
        Fragment fragmentNrosDeUsuario = new FragmentNrosDeUsuario();
        Bundle args = new Bundle();
        // The same perfil goes to the user-numbers screen in editable mode, together with a
        // ComandosPerfil built from it.
        args.putParcelable("perfil", perfil);
        args.putBoolean("editable", true);
        ComandosPerfil comandos = new ComandosPerfil(perfil, getResources());
        args.putParcelable("comandosPerfil", comandos);
        fragmentNrosDeUsuario.setArguments(args);
        FragmentTransaction transaccion = getParentFragmentManager().beginTransaction();
        // Replacing this fragment with a back-stack entry lets back return to the profile editor.
        transaccion.addToBackStack(FRAGMENT_TAG);
        transaccion.replace(R.id.fragmentsConteiner, fragmentNrosDeUsuario, FragmentNrosDeUsuario.FRAGMENT_TAG);
        transaccion.commit();
    }

    private void validarPermisoDeGaleria() {
        int permissionStatus = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granted means proceed; if a rationale is due, an explaining dialog is shown and it asks
        // again through onSolicitarPermiso; otherwise the permission is requested directly.
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String mensaje = getString(R.string.info_permiso_galeria);
                Bundle argumentos = new Bundle();
                argumentos.putString("mensaje", mensaje);
                argumentos.putString("permiso", Manifest.permission.WRITE_EXTERNAL_STORAGE);
                DialogoExplicarPermiso dialogoExplicarPermiso = new DialogoExplicarPermiso();
                dialogoExplicarPermiso.setArguments(argumentos);
                dialogoExplicarPermiso.setTargetFragment(this, 0);
                dialogoExplicarPermiso.show(getParentFragmentManager(), null);
            } else
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SELECT_IMAGE);
        } else seleccionarFoto();
    }

    private void validarPermisoDeContactos() {
        int permissionStatus = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS);
        // Same three-way flow as the gallery check, using the contacts permission and the
        // phone-number request code.
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                String mensaje = getString(R.string.info_permiso_contactos);
                Bundle argumentos = new Bundle();
                argumentos.putString("mensaje", mensaje);
                argumentos.putString("permiso", Manifest.permission.READ_CONTACTS);
                DialogoExplicarPermiso dialogoExplicarPermiso = new DialogoExplicarPermiso();
                dialogoExplicarPermiso.setArguments(argumentos);
                dialogoExplicarPermiso.setTargetFragment(this, 0);
                dialogoExplicarPermiso.show(getParentFragmentManager(), null);
            } else
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_SELECT_PHONE_NUMBER);
        } else seleccionarContacto();
    }

    private void guardarPerfil() {
        BaseDeDatosHelper baseDeDatosHelper = BaseDeDatosHelper.getInstance(context);
        // A new profile is inserted and an existing one is updated, chosen by isNuevo.
        if (perfil.isNuevo()) baseDeDatosHelper.guardarPerfil(perfil);
        else baseDeDatosHelper.actualizarPerfil(perfil);
        perfilEditado = true;
        Toast.makeText(getActivity(), R.string.perfil_guardado, Toast.LENGTH_SHORT).show();
    }

    private boolean isValidacionDeCamposOk() {
        // Name must be non-empty, the key at least 4 characters and an equipment chosen; a key
        // "abc" fails on length alone.
        if (perfil.getNombre().equals("")) return false;
        if (perfil.getClave().equals("") || perfil.getClave().length() < 4) return false;
        return perfil.getEquipo() != Perfil.Equipo.NINGUNO;
    }

    private boolean validarCambios() {
        // With pending changes the dialog opens and false is returned; the user's answer arrives
        // later in onOptionGuardarSelected or onOptionNoGuardarSelected, and both of them call
        // salir.
        if (perfil.isTieneCambios()) {
            DialogoGuardarCambios dialogoGuardarCambios = new DialogoGuardarCambios();
            Bundle argumentos = new Bundle();
            argumentos.putString("perfil", perfil.getNombre());
            dialogoGuardarCambios.setArguments(argumentos);
            dialogoGuardarCambios.setTargetFragment(this, 0);
            dialogoGuardarCambios.show(getParentFragmentManager(), null);
            return false;
        }
        return true;
    }

    private void setImgFondo() {
        // The profile placeholder drawable is shown while Glide loads the stored path into the
        // header.
        Glide.with(getActivity())
                .load(perfil.getPathImagenPerfil())
                .placeholder(R.drawable.img_perfil)
                .crossFade()
                .into(imgFondo);
    }

    private void inicializarCampos(View view) {
        cpoNombrePerfil = view.findViewById(R.id.cpoNombrePerfil);
        cpoNroTelefonico = view.findViewById(R.id.cpoTelefonoPerfil);
        cpoClave = view.findViewById(R.id.cpoClavePerfil);
        ImageView icContactos = view.findViewById(R.id.icContactos);
        imgFondo = view.findViewById(R.id.imgPerfilDetalle);
        Spinner spinner = view.findViewById(R.id.spinnerVG100);
        // Spinner index 0 stands for v6 and index 1 for any other version.
        spinner.setSelection(perfil.getVersionG100() == Perfil.VersionG100.v6 ? 0 : 1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing v7 also switches off the module microphone, and either choice makes the
                // pager rebuild its tabs.
                if (position == 0) perfil.setVersionG100(Perfil.VersionG100.v6);
                else {
                    perfil.setVersionG100(Perfil.VersionG100.v7);
                    perfil.setActivarMicrofonoModulo(false);
                }
                fragmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        icAlertNombrePerfil = view.findViewById(R.id.icAlertNombrePerfil);
        // Each alert icon explains its own rule in a long toast when tapped.
        icAlertNombrePerfil.setOnClickListener(v -> Toast.makeText(getActivity(), getString(R.string.campo_obligatorio_nombre), Toast.LENGTH_LONG).show());
        icAlertEquipo = view.findViewById(R.id.icAlertEquipo);
        icAlertEquipo.setOnClickListener(v -> Toast.makeText(getActivity(), getString(R.string.equipo_obligatorio), Toast.LENGTH_LONG).show());
        icNrosUsuario = view.findViewById(R.id.icNrosUsuario);
        icNrosUsuario.setOnClickListener(v -> mostrarNrosDeUsuario());
        tipoEquipo = view.findViewById(R.id.tipoEquipo);
        tipoEquipo.setOnClickListener(v -> mostrarSeleccionDeEquipo());
        icContactos.setOnClickListener(this);
        cpoNombrePerfil.addTextChangedListener(new TextValidator(cpoNombrePerfil) {
            @Override
            public void validate(TextView textView, String text) {
                // Every keystroke copies the name into perfil and into the toolbar title once the
                // toolbar is bound.
                if (text.equals("")) icAlertNombrePerfil.setVisibility(View.VISIBLE);
                else icAlertNombrePerfil.setVisibility(View.GONE);
                perfil.setNombre(text);
                if (actionBar != null) actionBar.setTitle(text);
            }
        });
        icAlertClave = view.findViewById(R.id.icAlertClave);
        icAlertClave.setOnClickListener(v -> Toast.makeText(getActivity(), getString(R.string.campo_obligatorio_clavel), Toast.LENGTH_LONG).show());
        cpoClave.addTextChangedListener(new TextValidator(cpoClave) {
            @Override
            public void validate(TextView textView, String text) {
                // Uses the same four-character minimum as isValidacionDeCamposOk, so the icon and
                // the save check agree.
                if (text.equals("") || text.length() < 4) icAlertClave.setVisibility(View.VISIBLE);
                else icAlertClave.setVisibility(View.GONE);
                perfil.setClave(text);
            }
        });
        cpoNroTelefonico.addTextChangedListener(new TextValidator(cpoNroTelefonico) {
            @Override
            public void validate(TextView textView, String text) {
                // The phone field has no rule; it only copies each change into perfil, including
                // numbers set from a contact pick.
                perfil.setTelefono(text);
            }
        });
        // Texts are set after the listeners are attached, so the validators run on the stored
        // values and set the alert icons to match them.
        cpoNombrePerfil.setText(perfil.getNombre());
        cpoNroTelefonico.setText(perfil.getTelefono());
        cpoClave.setText(perfil.getClave());
        ImageView icCamaraDeFoto = view.findViewById(R.id.icCamaraDeFoto);
        icCamaraDeFoto.setOnClickListener(this);
    }

    private void mostrarSeleccionDeEquipo() {
        DialogoSeleccionEquipo dialogoSeleccionEquipo = new DialogoSeleccionEquipo();
        Bundle argumentos = new Bundle();
        // The picker starts on the equipment currently stored; its choice returns through
        // equipoSeleccionado.
        argumentos.putInt("idEquipo", perfil.getIdDelEquipoActivo());
        dialogoSeleccionEquipo.setArguments(argumentos);
        dialogoSeleccionEquipo.setTargetFragment(this, Activity.RESULT_OK);
        dialogoSeleccionEquipo.show(getParentFragmentManager(), null);
    }

    private void inicializarToolbar() {
        // The cast requires this fragment to be hosted in ActivityPrincipal.
        actionBar = ((ActivityPrincipal) requireActivity()).getSupportActionBar();
        // A new profile gets the generic new-profile title; an existing one shows its name, which
        // the name validator then keeps updated.
        String titulo = perfil.isNuevo() ? getString(R.string.nuevo_perfil) : perfil.getNombre();
        actionBar.setTitle(titulo);
        actionBar.setSubtitle(null);
        actionBar.setLogo(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void salir() {
        // The keyboard is hidden before going back so it does not stay open over the previous
        // screen.
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(requireView().getWindowToken(), 0);
        requireActivity().onBackPressed();
    }
}
