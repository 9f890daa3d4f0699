/*
 * Asks the user to confirm updating the primary key in a dialog that cannot be cancelled with back
 * or by tapping outside. The Update button calls cambiarClaveEnPerfil on the target fragment, and
 * Cancel only closes the dialog.
 */
package ar.com.torrirel.aal.g100.comandos;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

public class DialogoConfirmarCambioDeClave extends DialogFragment {
	private OnCambioDeClavePrimariaListener listener;
	
	public interface OnCambioDeClavePrimariaListener {
		void cambiarClaveEnPerfil();
	}
	
	@Override
	public void onCreate(Bundle estadoGuardado) {
		super.onCreate(estadoGuardado);
		// The caller must set a target fragment that implements this interface, or the cast throws
		// ClassCastException.
		listener = (OnCambioDeClavePrimariaListener) getTargetFragment();
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle estadoGuardado) {
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		View view = requireActivity().getLayoutInflater().inflate(R.layout.dialogo_confirmar_cambio_de_clave, null);
		builder.setView(view);
		builder.setIcon(R.drawable.c_clave_1);
		builder.setTitle(R.string.actualizar_clave_primaria);
		builder.setPositiveButton(R.string.actualizar, (dialogo, que) -> listener.cambiarClaveEnPerfil());
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
}
