/*
 * Shows a dialog with three checkboxes, one per firing channel, and writes each change straight
 * into the Perfil passed in the "perfil" argument. Tapping a channel's text label toggles its
 * checkbox, so it goes through onCheckedChanged exactly like a direct tap. Tapping a channel's tag
 * image opens a DialogoEtiqueta with this fragment as its target, and the onSetEtiqueta callback
 * stores the new label and rewrites the three label texts. onCreate must load the profile before
 * onCreateDialog, which reads it to set the checkboxes and labels.
 */
package ar.com.torrirel.aal.g100.comandos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.perfiles.DialogoEtiqueta;
import ar.com.torrirel.aal.g100.perfiles.Perfil;

/**
 * Controla un cuadro de diálogo que permite activar los canales de disparo en forma individual.
 * Actualiza las propiedades del perfil de configuración seleccionado.
 */
public class DialogoCanalesDeDisparo extends DialogFragment implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, DialogoEtiqueta.OnSetEtiquetaListener {
    /**
     * Profile read from the arguments; every checkbox change and label edit made in this dialog is
     * applied to this instance.
     */
    private Perfil perfil;
    private CheckBox chkCanal1;
    private TextView lblCanal1;
    private CheckBox chkCanal2;
    private TextView lblCanal2;
    private CheckBox chkCanal3;
    private TextView lblCanal3;

    /**
     * The formatted editar_canal text for each channel is sent to DialogoEtiqueta as the tag name
     * and later compared in onSetEtiqueta, so both sides must use the same value.
     */
    private String TAG_CANAL_1;
    private String TAG_CANAL_2;
    private String TAG_CANAL_3;
	
	@Override
	public void onActivityCreated(Bundle estadoGuardado) {
		super.onActivityCreated(estadoGuardado);
		// Built once the fragment is attached so that getString can be used; the tags are only
		// read later, on image clicks and in onSetEtiqueta.
		TAG_CANAL_1 = String.format(getString(R.string.editar_canal), "1");
		TAG_CANAL_2 = String.format(getString(R.string.editar_canal), "2");
		TAG_CANAL_3 = String.format(getString(R.string.editar_canal), "3");
	}

	@Override
	public void onCreate(Bundle estadoGuardado) {
		super.onCreate(estadoGuardado);
		Bundle datosParaAdjuntar = requireArguments();
        perfil = datosParaAdjuntar.getParcelable("perfil");
        perfil.setResources(getResources());
	}

	@Override
	public Dialog onCreateDialog(Bundle estadoGuardado) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = requireActivity().getLayoutInflater().inflate(R.layout.canales_de_disparo, null);
		builder.setView(view);
		builder.setTitle(R.string.seleccionar_canales);
		// The button only closes the dialog, because each check change was already applied to the
		// profile when it happened.
		builder.setPositiveButton(R.string.cerrar, (dialogo, que) -> dismiss());
		// Must run before actualizarTextoDeEtiquetas, which writes to lblCanal1..3; those fields
		// are assigned here and would still be null otherwise.
		inicializarComponentes(view);
		actualizarTextoDeEtiquetas();
		return builder.create();
	}

	@Override
	public void onCheckedChanged(CompoundButton vista, boolean estadoChequeado) {
		// Ids other than the three checkboxes are ignored.
		int id = vista.getId();
		if (id == R.id.chkCanal1) {
			perfil.setActivarCanal1(estadoChequeado);
		} else if (id == R.id.chkCanal2) {
			perfil.setActivarCanal2(estadoChequeado);
		} else if (id == R.id.chkCanal3) {
			perfil.setActivarCanal3(estadoChequeado);
		}
	}

	@Override
	public void onClick(View vista) {
		int id = vista.getId();
		if (id == R.id.lblCanal1) {
			// setChecked fires onCheckedChanged, so a label tap updates the profile through the
			// same path as a checkbox tap.
			chkCanal1.setChecked(!chkCanal1.isChecked());
			return;
		} else if (id == R.id.lblCanal2) {
			chkCanal2.setChecked(!chkCanal2.isChecked());
			return;
		} else if (id == R.id.lblCanal3) {
			chkCanal3.setChecked(!chkCanal3.isChecked());
			return;
		}
		// En este punto el identificador de la vista es un imageView
		String tag = null;
		String oldVal = null;
		if (id == R.id.imgTagCanal1) {
			tag = TAG_CANAL_1;
			oldVal = perfil.getEtiquetaCanal1();
		} else if (id == R.id.imgTagCanal2) {
			tag = TAG_CANAL_2;
			oldVal = perfil.getEtiquetaCanal2();
		} else if (id == R.id.imgTagCanal3) {
			tag = TAG_CANAL_3;
			oldVal = perfil.getEtiquetaCanal3();
		}
		// If the view is none of the three images, or the channel's current label is null, no
		// dialog opens.
		if (tag != null && oldVal != null) {
			// DialogoEtiqueta takes parallel arrays of names and old values; here each holds one
			// entry for the tapped channel.
			mostrarDialogoEtiqueta(new String[] { tag }, new String[] { oldVal });
		}
	}
	
	/**
	 * Each label shows the channel number formatted into R.string.canal on the first line and the
	 * profile's current label for that channel on the second.
	 */
	private void actualizarTextoDeEtiquetas() {
		String txtCanal1 = String.format(getString(R.string.canal), "1") + '\n'
							+ perfil.getEtiquetaCanal1();
		lblCanal1.setText(txtCanal1);
		String txtCanal2 = String.format(getString(R.string.canal), "2") + '\n'
				+ perfil.getEtiquetaCanal2();
		lblCanal2.setText(txtCanal2);
		String txtCanal3 = String.format(getString(R.string.canal), "3") + '\n'
				+ perfil.getEtiquetaCanal3();
		lblCanal3.setText(txtCanal3);
	}

	private void mostrarDialogoEtiqueta(CharSequence[] nombres, CharSequence[] oldVals) {
		DialogoEtiqueta dialogo = new DialogoEtiqueta();
		Bundle bundleToAttach = new Bundle();
		bundleToAttach.putCharSequenceArray("tagNames", nombres);
		bundleToAttach.putCharSequenceArray("oldVals", oldVals);
		dialogo.setArguments(bundleToAttach);
		// Sets this fragment as the target with request code 1, so the label dialog can reach it;
		// this class implements OnSetEtiquetaListener.
		dialogo.setTargetFragment(this, 1);
		dialogo.show(getParentFragmentManager(), null);
	}
	
	@Override
	public void onSetEtiqueta(String[] tags, String[] newVals) {
		// Only the first entry is read, which matches the single-element arrays sent from onClick.
		String tagName = tags[0];
		if (tagName.equals(TAG_CANAL_1)) {
			perfil.setEtiquetaCanal1(newVals[0]);
		} else if (tagName.equals(TAG_CANAL_2)) {
			perfil.setEtiquetaCanal2(newVals[0]);
		} else if (tagName.equals(TAG_CANAL_3)) {
			perfil.setEtiquetaCanal3(newVals[0]);
		} else {
			// An unknown tag changes nothing, and the labels are not redrawn.
			return;
		}
		actualizarTextoDeEtiquetas();
	}

	private void inicializarComponentes(View oView) {
		chkCanal1 = oView.findViewById(R.id.chkCanal1);
		// The initial state is set before the listener is attached, so loading the dialog does not
		// call back into the profile setters.
		chkCanal1.setChecked(perfil.getActivarCanal1());
		chkCanal1.setOnCheckedChangeListener(this);
		chkCanal2 = oView.findViewById(R.id.chkCanal2);
		chkCanal2.setChecked(perfil.getActivarCanal2());
		chkCanal2.setOnCheckedChangeListener(this);
		chkCanal3 = oView.findViewById(R.id.chkCanal3);
		chkCanal3.setChecked(perfil.getActivarCanal3());
		chkCanal3.setOnCheckedChangeListener(this);
		oView.findViewById(R.id.imgTagCanal1).setOnClickListener(this);
		oView.findViewById(R.id.imgTagCanal2).setOnClickListener(this);
		oView.findViewById(R.id.imgTagCanal3).setOnClickListener(this);
		lblCanal1 = oView.findViewById(R.id.lblCanal1);
		lblCanal1.setOnClickListener(this);
		lblCanal2 = oView.findViewById(R.id.lblCanal2);
		lblCanal2.setOnClickListener(this);
		lblCanal3 = oView.findViewById(R.id.lblCanal3);
		lblCanal3.setOnClickListener(this);
	}
}
