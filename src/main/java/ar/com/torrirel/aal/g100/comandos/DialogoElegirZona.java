/*
 * Lists the zone commands received in "listaDeZonas" and, when one is tapped, closes the dialog
 * and passes that Comando to the target fragment's onDialogPositiveButtonClick. Each row's title
 * comes from getItem, which formats the command's datosExtra into R.string.zona, replacing some
 * codes with string resources first. The row's description is the command's first label. The
 * "equipo" argument must be a Perfil.Equipo constant name because it is parsed for every row.
 */
package ar.com.torrirel.aal.g100.comandos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.perfiles.Perfil;

public class DialogoElegirZona extends DialogFragment {
	public static final String ZONAS_CABLEADAS = "zonasCableadas";
	
	/**
	 * Every element must be a Comando, since both getItem and the click handler cast it.
	 */
	private Parcelable[] comandos;
	private String equipo;
	private ListAdapter listAdapter;
	private OnClickDialogoExtraComandoListener listener;

	@Override
	public void onCreate(Bundle estadoGuardado) {
		super.onCreate(estadoGuardado);
		Bundle datosParaAdjuntar = requireArguments();
		comandos = datosParaAdjuntar.getParcelableArray("listaDeZonas");
		equipo = datosParaAdjuntar.getString("equipo");
		listener = (OnClickDialogoExtraComandoListener) getTargetFragment();
		listAdapter = new ZonasListAdapter();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle estadoGuardado) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = requireActivity().getLayoutInflater().inflate(R.layout.layout_teclado_zonas, null);
		builder.setView(view);
		builder.setTitle(R.string.seleccionar_zona);
		builder.setNegativeButton(android.R.string.cancel, (dialogo, que) -> dismiss());
		ListView listaZonas = view.findViewById(R.id.listaZonas);
		listaZonas.setAdapter(listAdapter);
        listaZonas.setOnItemClickListener((adapter, vista, posicionClick, id) -> {
            dismiss();
            // The position indexes comandos directly, because the adapter shows one row per
            // command in array order.
            listener.onDialogPositiveButtonClick((Comando) comandos[posicionClick]);
        });
		return builder.create();
	}
	
	private class ZonasListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comandos.length;
		}

		@Override
		public Object getItem(int posicion) {
			Comando comando = (Comando) comandos[posicion];
			// Parsed again for every row; a name that is not an Equipo constant makes valueOf
			// throw IllegalArgumentException.
			boolean isAtixIII = Perfil.Equipo.valueOf(equipo) == Perfil.Equipo.G100_ATIX_III;
			String datosExtra = comando.getDatosExtra();
			// "0" always maps to zn_10, while "4" through "9" are replaced only on G100_ATIX_III;
			// for example, "5" becomes zn_12 there but stays "5" on other equipment, and any other
			// code is shown as is.
			switch (comando.getDatosExtra()) {
			case "0":
				datosExtra = getString(R.string.zn_10);
				break;
			case "4":
				if (isAtixIII) datosExtra = getString(R.string.zn_11);
				break;
			case "5":
				if (isAtixIII) datosExtra = getString(R.string.zn_12);
				break;
			case "6":
				if (isAtixIII) datosExtra = getString(R.string.zn_21);
				break;
			case "7":
				if (isAtixIII) datosExtra = getString(R.string.zn_22);
				break;
			case "8":
				if (isAtixIII) datosExtra = getString(R.string.zn_31);
				break;
			case "9":
				if (isAtixIII) datosExtra = getString(R.string.zn_32);
				break;
			}
			// Only the first label is shown, so getEtiquetas must return a non-empty array for
			// each command.
			return new Item(String.format(getString(R.string.zona), datosExtra),
					comando.getEtiquetas()[0]);
		}

		@Override
		public long getItemId(int posicion) {
			// Every row reports id 0, and the click handler relies on the position instead.
			return 0;
		}

		@Override
		public View getView(int posicion, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled row when the ListView provides one; otherwise it inflates a row
			// against the parent without attaching it.
			if (convertView == null) {
				view = requireActivity().getLayoutInflater().inflate(R.layout.item_anular_zona, parent, false);
			} else {
				view = convertView;
			}
			Item item = (Item) getItem(posicion);
			TextView txtZona = view.findViewById(R.id.zona);
			txtZona.setText(item.getTitulo());
			TextView txtDescripcion = view.findViewById(R.id.descripcion);
			txtDescripcion.setText(item.getDescripcion());
			return view;
		}
	}
	
	/**
	 * Holds the two texts of one row: the formatted zone title and the label shown below it.
	 */
	private static class Item {
		private final String titulo;
		private final String descripcion;
		
		private Item(String zona, String descripcion) {
			this.titulo = zona;
			this.descripcion = descripcion;
		}

		public String getTitulo() {
			return titulo;
		}

		public String getDescripcion() {
			return descripcion;
		}
	}
}
