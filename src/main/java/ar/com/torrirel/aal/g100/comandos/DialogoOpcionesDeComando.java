/*
 * Shows a list-only dialog of menu options for the command named in the "comando" argument and
 * forwards the chosen option to the target fragment. Position 0 calls opcionCambiarIcono and
 * position 1 calls opcionEditarEtiqueta, both with the command name. The order of items in
 * R.array.opciones_menu_comando must match these positions.
 */
package ar.com.torrirel.aal.g100.comandos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

/**
 * Muestra las opciones del menú de un comando.
 * Maneja 2 opciones: cambiar ícono o editar etiqueta.
 */
public class DialogoOpcionesDeComando extends DialogFragment {

    // Escucha de las opciones del cuadro de diálogo
    public interface OpcionesDeComandoListener {
        void opcionCambiarIcono(String nombreComando);
        void opcionEditarEtiqueta(String nombreDeComando);
    }

    private OpcionesDeComandoListener listener;
	private String comando;

	@Override
	public void onCreate(Bundle estadoGuardado) {
		super.onCreate(estadoGuardado);
		listener = (OpcionesDeComandoListener) getTargetFragment();
		comando = requireArguments().getString("comando");
	}

	@Override
	public Dialog onCreateDialog(Bundle estadoGuardado) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.opciones_de_comando);
		builder.setItems(R.array.opciones_menu_comando, (dialogo, opcionSeleccionada) -> {
            // With no target fragment the listener is null, and the tap is ignored instead of
            // forwarded.
            if (listener == null) return;
            // Positions other than 0 and 1 do nothing.
            switch (opcionSeleccionada) {
                case 0:
                    listener.opcionCambiarIcono(comando);
                    break;
                case 1:
                    listener.opcionEditarEtiqueta(comando);
                    break;
            }
        });
		return builder.create();
	}
}
