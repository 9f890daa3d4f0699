/*
 * Lists image options from the opciones_menu_imagen array and forwards the tapped item to the
 * target fragment as OpcionesDeImagenListener. Item 0 opens the gallery, 1 opens the camera, and 2
 * restores the default image.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

public class DialogoOpcionesDeImagen extends DialogFragment {
    private OpcionesDeImagenListener listener;

    public interface OpcionesDeImagenListener {
        void opcionAbrirGaleria();
        void opcionAbrirCamara();
        void opcionImagenDefault();
    }

    public DialogoOpcionesDeImagen() {
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the target lacks the interface. A null target makes taps close the
        // list without any call.
        listener = (OpcionesDeImagenListener) getTargetFragment();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.opciones_de_imagen);
        builder.setItems(R.array.opciones_menu_imagen, (dialog, which) -> {
            if (listener != null) {
                // Positions follow the order of R.array.opciones_menu_imagen. Any position past 2
                // is ignored.
                switch (which) {
                    case 0:
                        listener.opcionAbrirGaleria();
                        break;
                    case 1:
                        listener.opcionAbrirCamara();
                        break;
                    case 2:
                        listener.opcionImagenDefault();
                        break;
                }
            }
        });
        return builder.create();
    }
}
