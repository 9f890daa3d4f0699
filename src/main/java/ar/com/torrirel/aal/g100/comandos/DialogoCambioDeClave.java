package ar.com.torrirel.aal.g100.comandos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.TextValidator;

import java.util.Objects;

/**
 * Dialogo que se abre cuando es necesario cambiar una clave.
 *
 */
public class DialogoCambioDeClave extends DialogFragment {
	/**
	 * Dialog that asks for a new primary or secondary key and stores it in the Comando it
	 * received. The result is reported to the target fragment, which must implement
	 * OnClickDialogoExtraComandoListener.
	 */
	private String claveOld;
	private String claveNew;
	private boolean esPrimaria;
	private OnClickDialogoExtraComandoListener listener;
	private Comando    comando;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Mostrar el teclado al abrir el diálogo
		Objects.requireNonNull(requireDialog().getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = requireArguments();

		// The caller must put "comando" and "esPrimaria" in the arguments. requireArguments throws
		// if there are no arguments at all.
		comando = args.getParcelable("comando");
		esPrimaria = args.getBoolean("esPrimaria");
		// If the target fragment does not implement the listener, this cast throws
		// ClassCastException. If no target was set, the listener is null and the buttons would
		// fail.
		listener = (OnClickDialogoExtraComandoListener) getTargetFragment();

		// Not cancelable, so the user can only leave through OK or Cancel, and the listener always
		// gets a callback.
		setCancelable(false);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// Construye el dialogo
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Obtener el layout inflater
		LayoutInflater inflater = requireActivity().getLayoutInflater();

		// Inflate y establezco el layout para el dialogo
		// Paso null como raiz porque la vista es del dialogo
		View dialogo = inflater.inflate(R.layout.dialogo_cambiar_clave, null);
		builder.setView(dialogo);

		TextView titulo = dialogo.findViewById(R.id.titulo);
		int resourceId;
		String tituloDialogo;

		if (esPrimaria) {
			titulo.setText(getString(R.string.ingrese_clave_primaria));
			tituloDialogo = getString(R.string.cambiar_clave_primaria);
			resourceId    = R.drawable.c_clave_1;
		} else {
			titulo.setText(getString(R.string.ingrese_clave_secundaria));
			tituloDialogo = getString(R.string.cambiar_clave_secundaria);
			resourceId    = R.drawable.c_clave_2;
		}

		builder.setIcon(resourceId);
		builder.setTitle(tituloDialogo);

		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			if (!validar()) { // Falló la prueba de validez.
				// An invalid key is reported through the negative callback, with the format
				// message attached. A plain cancel passes null, which lets the listener tell the
				// two cases apart.
				listener.onDialogNegativeButtonClick(getString(R.string.msg_formato_clave));
			} else {
				// el id del comando no se necesita modificar
				comando.setTextoExtra(String.format(getString(R.string.a_x_clave), claveNew));
				// The Comando is changed in place, so the caller sees the new key through the same
				// object it passed in.
				comando.setDatosExtra(claveNew);
				listener.onDialogPositiveButtonClick(null);
			}
		});

		builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
			listener.onDialogNegativeButtonClick(null);
		});

		// Guardar la clave a medida que se escribe
		EditText cpo = dialogo.findViewById(R.id.cpoClave);
		cpo.addTextChangedListener(new TextValidator(cpo) {
			@Override
			public void validate(TextView textView, String text) {
				// guardo el valor para validarlo despues.
				claveNew = text;
			}
		});

		if (claveOld == null) {
			claveOld = "";
		}
		// Setting the text fires the TextValidator, so claveNew starts as "" rather than null, and
		// validar can then call equals safely.
		cpo.setText("");
		cpo.requestFocus();

		return builder.create();
	}

	/**
	 * Las reglas de validacion dependen de si la clave es primaria o secundaria.
	 *
	 * @return true si todo OK
	 */
	private boolean validar() {
		// A primary key needs at least 4 characters and must not be "0000". A secondary key only
		// needs at least 4 characters. There is no upper limit and no check that the characters
		// are digits.
		if (esPrimaria) {
			if (claveNew.equals("0000") || claveNew.equals("") || claveNew.length() < 4) {
				return false;
			}
		} else {
			return !claveNew.equals("") && claveNew.length() >= 4;
		}
		return true;
	}
}
