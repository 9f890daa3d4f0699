/*
 * Asks the user to confirm deleting a profile whose id and name come from the arguments. Only the
 * yes button acts, passing that id to the target fragment through RtaEliminarPerfilListener.
 * Cancel just closes the dialog.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

public class DialogoConfirmarEliminacion extends DialogFragment {
    private int idPerfil;
    private String nombrePerfil;
    private RtaEliminarPerfilListener listener;

    public interface RtaEliminarPerfilListener {
        void eliminarPerfilOk(int idPerfil);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = requireArguments();
        idPerfil = arg.getInt("idPerfil");
        nombrePerfil = arg.getString("nombrePerfil");
        // The cast runs at creation, so a target fragment that does not implement the interface
        // throws here. A null target leaves the listener null.
        listener = (RtaEliminarPerfilListener) getTargetFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialogo_con_icono, null);
        builder.setView(dialogView);
        builder.setIcon(R.drawable.ic_ayuda_48dp);
        builder.setTitle(R.string.eliminar_perfil);
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> listener.eliminarPerfilOk(idPerfil));
        builder.setNegativeButton(android.R.string.cancel, null);
        TextView texto = dialogView.findViewById(R.id.texto);
        // The profile name fills the placeholder in eliminar_perfil_pregunta.
        texto.setText(String.format(getString(R.string.eliminar_perfil_pregunta), nombrePerfil));
        return builder.create();
    }
}
