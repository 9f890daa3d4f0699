/*
 * Lets the user choose a microphone time from a spinner and writes the choice into the Comando
 * from the "comando" argument each time the selection changes. OK and Cancel then notify the
 * target fragment through OnClickDialogoExtraComandoListener, passing null in both cases rather
 * than the command.
 */
package ar.com.torrirel.aal.g100.comandos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

public class DialogoTiempoDeMicrofono extends DialogFragment implements AdapterView.OnItemSelectedListener {
	private OnClickDialogoExtraComandoListener listener;
	private Comando comando;

	@Override
	public void onCreate(Bundle estadoGuardado) {
		super.onCreate(estadoGuardado);
		comando = requireArguments().getParcelable("comando");
		listener = (OnClickDialogoExtraComandoListener) getTargetFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle estadoGuardado) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View oView = requireActivity().getLayoutInflater().inflate(R.layout.dialogo_tiempo_microfono, null);
		builder.setView(oView);
		builder.setIcon(R.drawable.c_act_mic);
		builder.setTitle(R.string.tiempo_mic_titulo);
		builder.setPositiveButton(android.R.string.ok,
				(dialogo, que) -> listener.onDialogPositiveButtonClick(null));
		builder.setNegativeButton(android.R.string.cancel,
				(dialogo, que) -> listener.onDialogNegativeButtonClick(null));
        Spinner spinner = oView.findViewById(R.id.spinnerTMicrofono);
        // A Spinner reports its initial selection after layout, so the command normally gets the
        // first entry's value even if the user never changes it.
        spinner.setOnItemSelectedListener(this);
		return builder.create();
	}

	@Override
	public void onItemSelected(AdapterView<?> padre, View vista, int posicion, long id) {
		// The position is zero-based, so minutes equal position plus one: position 0 gives "1" and
		// position 4 gives "5". The same text is stored as datosExtra and formatted into
		// por_x_minutos as the extra text.
		String txtExtra = Integer.toString(posicion + 1);
		comando.setTextoExtra(String.format(getString(R.string.por_x_minutos), txtExtra));
		comando.setDatosExtra(txtExtra);
	}

	@Override
	public void onNothingSelected(AdapterView<?> padre) {
	}
}
