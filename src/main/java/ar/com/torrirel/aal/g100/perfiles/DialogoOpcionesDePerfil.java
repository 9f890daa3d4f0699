/*
 * Offers open, edit and delete for the profile whose id is in the "idPerfil" argument. The tapped
 * position picks which OpcionesDePerfilListener method on the target fragment receives that id.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

public class DialogoOpcionesDePerfil extends DialogFragment {
    private OpcionesDePerfilListener listener;

    public interface OpcionesDePerfilListener {
        void opcionAbrirPerfil(int idPerfil);
        void opcionEditarPerfil(int idPerfil);
        void opcionEliminarPerfil(int idPerfil);
    }

    public DialogoOpcionesDePerfil() {
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the target lacks the interface. A null target makes every tap do
        // nothing but close the list.
        listener = (OpcionesDePerfilListener) getTargetFragment();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The id is read when the dialog is built and captured by the click lambda. A missing key
        // gives 0.
        int idPerfil = requireArguments().getInt("idPerfil");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.opciones_de_perfil);
        builder.setItems(R.array.opciones_menu_perfil, (dialog, which) -> {
            if (listener != null) {
                // Positions 0 to 2 follow the order of R.array.opciones_menu_perfil. Other
                // positions are ignored.
                switch (which) {
                    case 0:
                        listener.opcionAbrirPerfil(idPerfil);
                        break;
                    case 1:
                        listener.opcionEditarPerfil(idPerfil);
                        break;
                    case 2:
                        listener.opcionEliminarPerfil(idPerfil);
                        break;
                }
            }
        });
        return builder.create();
    }
}
