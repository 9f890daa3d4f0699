package ar.com.torrirel.aal.g100.comandos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

/**
 *	Despliega un cuadro de diálogo con el texto del comando a enviar. Solicita la confirmación del usuario
 *	antes de realizar la operación. Si se cancela se cierra el cuadro de diálogo y no se realiza la operación.
 */
public class DialogoConfirmarComando extends DialogFragment {
    // Escucha de las opciones del cuadro de diálogo
    public interface OnOptionConfirmarComandoListener {
        void cancelarEnvio();
        void enviarComando();
    }
	
	private OnOptionConfirmarComandoListener listener;
	private Comando comando;
	
	@Override
	public void onCreate(Bundle estadoGuardado) {
		super.onCreate(estadoGuardado);
		// The target fragment must implement OnOptionConfirmarComandoListener.
		listener = (OnOptionConfirmarComandoListener) getTargetFragment();
		comando = getArguments().getParcelable("comando");
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle estadoGuardado) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialogo_con_icono, null);
		builder.setView(view);
		builder.setIcon(comando.getIdIcono());
		builder.setTitle(R.string.enviar_sms_titulo);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogo, int positivo) {
				listener.enviarComando();				
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogo, int negativo) {
				listener.cancelarEnvio();
				DialogoConfirmarComando.this.dismiss();				
			}
		});
		TextView textoParaConfirmar = view.findViewById(R.id.texto);
		// Line breaks in the description become spaces, so the tag lines added below stand on
		// their own lines.
		String txtConfirmacion = comando.getDescripcion().replaceAll("\n", " ");
		if (comando.getEtiquetas() != null) {
			// Si tiene etiqueta agregar una línea a la notificación por cada etiqueta de zona
			// (1 etiqueta para comandos simples)
			for (String etiqueta : comando.getEtiquetas()) {
				txtConfirmacion += "\n\"" + etiqueta + '"';
			}
		}
		String textoExtra = comando.getTextoExtra();
		if (textoExtra == null) {
			textoParaConfirmar.setText(txtConfirmacion);
		} else {
			// Extra text, such as a microphone duration, goes on its own last line.
			textoParaConfirmar.setText(txtConfirmacion + '\n' + textoExtra);
		}
		return builder.create();
	}
}
