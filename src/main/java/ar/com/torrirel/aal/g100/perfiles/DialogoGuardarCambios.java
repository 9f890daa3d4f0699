/*
 * Asks whether to save changes to the profile named in the "perfil" argument. Save and don't-save
 * each call their method on the target fragment, which must implement the package-private
 * OnOptionGuardarCambiosListener.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

public class DialogoGuardarCambios extends DialogFragment {
    private OnOptionGuardarCambiosListener listener;
    private String perfil;

    interface OnOptionGuardarCambiosListener {
        void onOptionGuardarSelected();
        void onOptionNoGuardarSelected();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = requireArguments();
        perfil = arg.getString("perfil");
        // The cast throws at creation if the target does not implement the interface. A null
        // target leaves both buttons calling through a null listener.
        listener = (OnOptionGuardarCambiosListener) getTargetFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialogo_con_icono, null);
        builder.setView(dialogView);
        builder.setIcon(R.drawable.ic_ayuda_48dp);
        builder.setTitle(R.string.guardar_perfil);
        builder.setPositiveButton(R.string.guardar, (dialog, which) -> listener.onOptionGuardarSelected());
        builder.setNegativeButton(R.string.no_guardar, (dialog, which) -> listener.onOptionNoGuardarSelected());
        // The profile name fills the placeholder in msg_guardar_perfi.
        String msg = String.format(getString(R.string.msg_guardar_perfi), perfil);
        TextView texto = dialogView.findViewById(R.id.texto);
        texto.setText(msg);
        return builder.create();
    }
}
