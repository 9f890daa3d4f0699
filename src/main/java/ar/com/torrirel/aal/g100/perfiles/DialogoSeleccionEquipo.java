/*
 * Lets the user pick one device from R.array.equipos, whose positions are treated as Perfil.Equipo
 * ordinals. Each tap updates idEquipo, and onSaveInstanceState keeps it across recreation. Only
 * accept reports the final choice to the target fragment through SeleccionEquipoListener. Cancel
 * discards it.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

public class DialogoSeleccionEquipo extends DialogFragment {
    private int idEquipo;
    private SeleccionEquipoListener listener;

    public interface SeleccionEquipoListener {
        void equipoSeleccionado(int idEquipo);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated, the dialog keeps the device the user had marked.
        Bundle estado = savedInstanceState != null ? savedInstanceState : requireArguments();
        idEquipo = estado.getInt("idEquipo");
        // With NINGUNO, the list opens with G100_ALONE checked, so accept always returns a real
        // device.
        if (idEquipo == Perfil.Equipo.NINGUNO.ordinal())
            idEquipo = Perfil.Equipo.G100_ALONE.ordinal();
        // Any failure of the cast leaves the listener null, and accept then reports nothing.
        try {
            listener = (SeleccionEquipoListener) getTargetFragment();
        } catch (Exception e) {
            listener = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the checked position, including unaccepted taps, for onCreate to read back.
        outState.putInt("idEquipo", idEquipo);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(getString(R.string.seleccion_de_equipo))
                .setSingleChoiceItems(R.array.equipos, idEquipo, (dialog, which) -> idEquipo = which)
                .setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                    if (listener != null)
                        listener.equipoSeleccionado(idEquipo);
                })
                .setNegativeButton(getString(R.string.cancelar), null);
        return builder.create();
    }
}
