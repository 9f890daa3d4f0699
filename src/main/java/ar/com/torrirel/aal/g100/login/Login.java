/*
 * Shows a password dialog in one of three modes, read from the arguments bundle in onCreate: set a
 * first password typed twice, check a password against the stored one, or change it (current, new,
 * repeat). onCreateDialog inflates the layout, and initView hides the fields a mode does not use
 * and wires the buttons. The accept label checks the typed text and calls LoginListener.login only
 * when the check passes. A failed check shows a toast instead. When no listener has been set, both
 * accept and cancel dismiss the dialog and finish the hosting activity. Eye icons switch each
 * field between masked and plain text.
 */
package ar.com.torrirel.aal.g100.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

public class Login extends DialogFragment {
    /**
     * Values for the "loginType" argument. Any other value, including the 0 given by a missing
     * key, skips every check and hands the middle field straight to login.
     */
    public static final int ENABLE_LOGIN = 1;
    public static final int LOGIN = 2;
    public static final int CHANGE_PASSWORD = 3;

    /**
     * Set only through setLoginListener and never read from the arguments, so it stays null unless
     * the host calls that method. While it is null, both buttons close the activity.
     */
    private LoginListener listener;

    private int loginType;
    /**
     * claveActual is the stored password that LOGIN and CHANGE_PASSWORD compare against. mensaje
     * is the text shown above the fields.
     */
    private String claveActual, mensaje;
    /**
     * These flags record whether each of the three fields shows plain text. onCreate resets all of
     * them to false.
     */
    private boolean claveActualVisible, claveVisible, claveRepetidaVisible;

    public interface LoginListener {
        void login(String clave);
        void loginCancelled();
    }

    public Login() {
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for the soft keyboard to be shown with the dialog, so the field that initView
        // focuses can be typed into at once.
        getDialog().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no bundle was set. A missing key yields 0 for loginType and
        // null for the strings.
        Bundle arg = requireArguments();
        loginType = arg.getInt("loginType");
        claveActual = arg.getString("claveActual");
        mensaje = arg.getString("message");
        claveActualVisible = false;
        claveVisible = false;
        claveRepetidaVisible = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.login, null);
        builder.setView(dialogView);
        builder.setTitle(getString(R.string.clave_de_acceso));
        // Wiring happens on the view before create, so the dialog shows the fields already hidden
        // and focused per mode.
        initView(dialogView);
        return builder.create();
    }

    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    private void initView(View view) {
        EditText cpoClaveActual = view.findViewById(R.id.cpoClaveActual);
        EditText cpoClave = view.findViewById(R.id.cpoClave);
        EditText cpoRepetirClave = view.findViewById(R.id.cpoRepetirClave);

        TextView txt = view.findViewById(R.id.mensaje);
        txt.setText(mensaje);

        txt = view.findViewById(R.id.txtViewCancelar);
        txt.setOnClickListener(v -> {
            // Cancel always closes the dialog. It then tells the listener, or finishes the
            // activity when there is none.
            dismiss();
            if (listener != null)
                listener.loginCancelled();
            else
                requireActivity().finish();
        });

        txt = view.findViewById(R.id.txtViewIngresar);
        txt.setOnClickListener(v -> {
            // This branch never calls dismiss. After a failed check the toast appears and the
            // dialog stays open for another try. After login(...) the dialog also stays open
            // unless the listener closes it.
            if (listener != null) {
                //noinspection ConstantConditions
                String txtClaveActual = cpoClaveActual.getText().toString();
                String txtClave = cpoClave.getText().toString();
                String txtRepetirClave = cpoRepetirClave.getText().toString();

                if (loginType == ENABLE_LOGIN) {
                    // Example: "abc" and "abd" show claves_mismatch, while "abc" twice calls
                    // login("abc"). Two empty fields also match and pass "".
                    if (!txtClave.equals(txtRepetirClave))
                        Toast.makeText(getActivity(), getString(R.string.claves_mismatch), Toast.LENGTH_LONG).show();
                    else
                        listener.login(txtClave);
                } else if (loginType == CHANGE_PASSWORD) {
                    // The current password is checked before the new pair. Only the new password
                    // is passed to login.
                    if (!txtClaveActual.equals(claveActual))
                        Toast.makeText(getActivity(), getString(R.string.error_clave_actual), Toast.LENGTH_LONG).show();
                    else if (!txtClave.equals(txtRepetirClave))
                        Toast.makeText(getActivity(), getString(R.string.error_nueva_clave), Toast.LENGTH_LONG).show();
                    else
                        listener.login(txtClave);
                } else if (loginType == LOGIN) {
                    // Only the middle field is used here. If claveActual is null, equals returns
                    // false and every attempt fails.
                    if (!txtClave.equals(claveActual))
                        Toast.makeText(getActivity(), getString(R.string.clave_incorrecta), Toast.LENGTH_LONG).show();
                    else
                        listener.login(txtClave);
                } else
                    listener.login(txtClave);
            } else {
                // Without a listener, accepting closes both the dialog and the activity, the same
                // as cancelling.
                dismiss();
                requireActivity().finish();
            }
        });

        ImageView ojoClaveActual = view.findViewById(R.id.icEyeClaveActual);
        // The toggle returns the new flag and it is stored back, so the next tap reverses it.
        ojoClaveActual.setOnClickListener(v ->
                claveActualVisible = cambiarVisibilidadDeClave(cpoClaveActual, ojoClaveActual, claveActualVisible));

        ImageView ojoClave = view.findViewById(R.id.icEye);
        ojoClave.setOnClickListener(v ->
                claveVisible = cambiarVisibilidadDeClave(cpoClave, ojoClave, claveVisible));

        ImageView ojoRepetirClave = view.findViewById(R.id.icEyeRepetirClave);
        ojoRepetirClave.setOnClickListener(v ->
                claveRepetidaVisible = cambiarVisibilidadDeClave(cpoRepetirClave, ojoRepetirClave, claveRepetidaVisible));

        TextView lbl;
        // CHANGE_PASSWORD keeps all three fields. Any other value leaves every field visible and
        // requests no focus.
        switch (loginType) {
            case ENABLE_LOGIN:
                lbl = view.findViewById(R.id.lblClaveActual);
                lbl.setVisibility(View.GONE);
                cpoClaveActual.setVisibility(View.GONE);
                ojoClaveActual.setVisibility(View.GONE);
                cpoClave.requestFocus();
                break;
            case LOGIN:
                lbl = view.findViewById(R.id.lblClaveActual);
                lbl.setVisibility(View.GONE);
                cpoClaveActual.setVisibility(View.GONE);
                ojoClaveActual.setVisibility(View.GONE);
                lbl = view.findViewById(R.id.lblRepetirClave);
                lbl.setVisibility(View.GONE);
                cpoRepetirClave.setVisibility(View.GONE);
                ojoRepetirClave.setVisibility(View.GONE);
                cpoClave.requestFocus();
                break;
            case CHANGE_PASSWORD:
                cpoClaveActual.requestFocus();
                break;
        }
    }

    /**
     * Switches one field by its current flag and returns the inverted flag for the caller to
     * store. Visible becomes masked with ic_eye_off, and masked becomes plain with ic_eye.
     */
    private boolean cambiarVisibilidadDeClave(EditText cpoClave, ImageView imgView, boolean claveVisible) {
        if (claveVisible) {
            cpoClave.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imgView.setImageResource(R.drawable.ic_eye_off);
        } else {
            cpoClave.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imgView.setImageResource(R.drawable.ic_eye);
        }
        // Places the cursor after the last character once the display mode changes.
        cpoClave.setSelection(cpoClave.length());
        return !claveVisible;
    }
}
