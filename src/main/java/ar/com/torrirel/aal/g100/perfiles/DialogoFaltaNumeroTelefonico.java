/*
 * Shows a notice, with an alert icon, that a phone number is missing. OK closes it. The dialog
 * takes no arguments and reports no result.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

public class DialogoFaltaNumeroTelefonico extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialogo_con_icono, null);
        builder.setView(dialogView);
        builder.setIcon(R.drawable.ic_alerta);
        builder.setTitle(R.string.numero_de_telefono);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dismiss();
        });
        // The message is fixed text from resources, with no values filled in.
        String msg = getString(R.string.msg_falta_telefono);
        TextView texto = dialogView.findViewById(R.id.texto);
        texto.setText(msg);
        return builder.create();
    }
}
