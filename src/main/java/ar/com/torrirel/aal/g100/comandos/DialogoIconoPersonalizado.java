package ar.com.torrirel.aal.g100.comandos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.BuildConfig;
import ar.com.torrirel.aal.g100.R;

/**
 * Cuadro de diálogo de la lista de iconos sugeridos que se pueden seleccionar.
 */
public class DialogoIconoPersonalizado extends DialogFragment implements View.OnClickListener {
	
	interface OnIconoPersonalizadoClickListener {
		void onClickIcono(String nombreComando, String icOn, String icOff);
	}
	
	private OnIconoPersonalizadoClickListener listener;
	// Texto del comando que se muestra en el título
	private String textoComando;
	// Nombre de la función relacionada con el comando
	private String nombreComando; 
	// Nombre del icono original para mostrarlo en primera posición en forma directa
	private String icDefaultOn;
	private String icDefaultOff;

	@Override
	public void onCreate(Bundle estadoGuardado) {
		super.onCreate(estadoGuardado);
		// The target fragment must implement OnIconoPersonalizadoClickListener.
		listener = (OnIconoPersonalizadoClickListener) getTargetFragment();
		Bundle datosParaAdjuntar = requireArguments();
		icDefaultOn = datosParaAdjuntar.getString("icDefaultOn");
		icDefaultOff = datosParaAdjuntar.getString("icDefaultOff");
		nombreComando = datosParaAdjuntar.getString("nombreComando");
		textoComando = datosParaAdjuntar.getString("textoComando");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle estadoGuardado) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = requireActivity().getLayoutInflater().inflate(R.layout.seleccion_de_icono, null);
		builder.setView(view);
		builder.setTitle(String.format(getString(R.string.seleccionar_icono_titulo), textoComando));
		builder.setNegativeButton(android.R.string.cancel, (dialogo, que) -> dismiss());
		inicializarComponentes(view);
		return builder.create();
	}
	
	@Override
	public void onClick(View vista) {
		String ic_on = null;
		String ic_off = null;
		int id = vista.getId();
		if (id == R.id.icDefault) {
			// Utilizar los íconos originales cargados inicialmente en el comando.
			ic_on = icDefaultOn;
			ic_off = icDefaultOff;
		} else if (id == R.id.icInterruptor) {
			ic_on = "c_on_interr";
			ic_off = "c_off_interr";
		} else if (id == R.id.icIluminacion) {
			ic_on = "c_on_luz";
			ic_off = "c_off_luz";
		} else if (id == R.id.icRiego) {
			ic_on = "c_on_riego";
			ic_off = "c_off_riego";
		} else if (id == R.id.icClimatizacion) {
			ic_on = "c_on_termo";
			ic_off = "c_off_termo";
		} else if (id == R.id.icPiscina) {
			ic_on = "c_on_piscina";
			ic_off = "c_off_piscina";
		}
		// The dialog closes before the listener is notified, and an unknown view id closes it
		// without any callback.
		dismiss();
		if (ic_on != null && ic_off != null) {
			listener.onClickIcono(nombreComando, ic_on, ic_off);
		}
	}
	
	private void inicializarComponentes(View vista) {
		// Cargar el icono original para mostrarlo en la primera posición de la lista de íconos.
		ImageView icDefault = vista.findViewById(R.id.icDefault);
		// getIdentifier returns 0 when no drawable with that name exists in the package.
		int resId = getResources().getIdentifier(icDefaultOn, "drawable", BuildConfig.APPLICATION_ID);
		icDefault.setImageResource(resId);
		// Registrar la escucha para detectar los clic de usuario
		icDefault.setOnClickListener(this);
		vista.findViewById(R.id.icInterruptor).setOnClickListener(this);
		vista.findViewById(R.id.icIluminacion).setOnClickListener(this);
		vista.findViewById(R.id.icRiego).setOnClickListener(this);
		vista.findViewById(R.id.icClimatizacion).setOnClickListener(this);
		vista.findViewById(R.id.icPiscina).setOnClickListener(this);
	}	
}
