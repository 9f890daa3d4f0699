/*
 * Shows the panel-command tab for one Perfil, whose checkboxes mirror the profile's panel flags
 * and write each toggle straight back into that same Perfil through onCheckedChanged. The Perfil
 * comes from the arguments in onCreate, so onCreateView and every update method depend on onCreate
 * having run first. Tapping a label flips its checkbox, which then goes through the same
 * checked-change path. The SPGR tag and icon open inherited dialogs, whose results come back
 * through onSetEtiqueta and onClickIcono and refresh the labels or icons. Rows and the whole
 * command list are shown or hidden by the profile's device type.
 */
package ar.com.torrirel.aal.g100.comandos;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import ar.com.torrirel.aal.g100.BuildConfig;
import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.perfiles.Perfil;

public class FragmentComandosPanel extends AbstractFragmentComandos {
	
	/**
	 * Localized name of the programmable output, read in onCreate; it is the object key passed to
	 * the label dialog and compared in onSetEtiqueta to recognize that dialog's result.
	 */
	private String salida_programable;
	/**
	 * Profile shared with the pager and with the wired-zones dialog; all checkbox and label state
	 * is read from it and written to it directly.
	 */
	private Perfil perfil;
	
	private CheckBox chkPanelOn;
	private CheckBox chkPanelOff;
	private CheckBox chkActivadoInterior;
	private CheckBox chkSpgrOn;
	private CheckBox chkSpgrOff;
	private CheckBox chkAnularZnCableadas;
	private TextView lblActivarPanel;
	private TextView lblDesactivarPanel;
	private TextView lblAnularZnCableadas;
	private TextView lblSpgrOn;
	private TextView lblSpgrOff;
	private ImageView icSpgrOn;
	private ImageView icSpgrOff;
	private ImageView icSPGR;
	private ImageView icZnCableadas;
	private TextView notaSinPanel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must run before onCreateView, since inicializarComponentes reads every flag from perfil;
	    // requireArguments throws if no arguments were set, and PagerAdapter.getItem sets them for
	    // each fragment it creates.
	    perfil = requireArguments().getParcelable("perfil");
	    salida_programable = requireActivity().getString(R.string.spgr);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	    // Detaches this fragment from the views it registered on; the fields are assigned only in
	    // inicializarComponentes, so this relies on onCreateView having run.
	    chkPanelOn.setOnCheckedChangeListener(null);
	    chkPanelOff.setOnCheckedChangeListener(null);
	    chkActivadoInterior.setOnCheckedChangeListener(null);
	    chkSpgrOn.setOnCheckedChangeListener(null);
	    chkSpgrOff.setOnCheckedChangeListener(null);
	    chkAnularZnCableadas.setOnCheckedChangeListener(null);
	    lblActivarPanel.setOnClickListener(null);
	    lblDesactivarPanel.setOnClickListener(null);
	    lblSpgrOn.setOnClickListener(null);
	    lblSpgrOff.setOnClickListener(null);
	    lblAnularZnCableadas.setOnClickListener(null);
	    icSpgrOn.setOnClickListener(null);
	    icSPGR.setOnClickListener(null);
	    icZnCableadas.setOnClickListener(null);
	    notaSinPanel.setOnClickListener(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.tab_page_panel, container, false);
		inicializarComponentes(view);
		// Labels and icons are filled after inicializarComponentes, since both write to views that
		// are found there.
		actualizarTextoDeEtiquetas();
		actualizarIconosDeComandos();
		return view;
	}
	
	@Override
	public void onSetEtiqueta(String[] objetos, String[] etiquetas) {
		// Only the first object and label pair is examined; opcionEditarEtiqueta passes exactly
		// one object, salida_programable, so a match means the SPGR label was edited, and the
		// labels are refreshed even when nothing matched.
		if (objetos[0].equals(salida_programable)) {
			perfil.setEtiquetaSpgrPanel(etiquetas[0]);
		}
		actualizarTextoDeEtiquetas();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
		// Each branch maps one checkbox id to one Perfil setter; an id that is not listed changes
		// nothing.
		int id = checkbox.getId();
				
	    if (id == R.id.chkPanelOn) {
			perfil.setActivarPanel(isChecked);
		} else if (id == R.id.chkPanelOff) {
			perfil.setDesactivarPanel(isChecked);
		} else if (id == R.id.chkActivadoInterior) {
			perfil.setActivadoInterior(isChecked);
		} else if (id == R.id.chkSpgrOn) {
			perfil.setActivarSpgrPanel(isChecked);
		} else if (id == R.id.chkSpgrOff) {
			perfil.setDesactivarSpgrPanel(isChecked);
		} else if (id == R.id.chkZnCableadas) {
			perfil.setAnularZonasCableadas(isChecked);
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		// Labels act as larger tap targets: flipping the checkbox fires onCheckedChanged, so the
		// Perfil is updated only through that one path.
		if (id == R.id.lblActivarPanel) {		
			chkPanelOn.setChecked(!chkPanelOn.isChecked());
		} else if (id == R.id.lblDesactivarPanel) {		
			chkPanelOff.setChecked(!chkPanelOff.isChecked());
		} else if (id == R.id.lblSpgrOn) {		
			chkSpgrOn.setChecked(!chkSpgrOn.isChecked());
		} else if (id == R.id.lblSpgrOff) {
			chkSpgrOff.setChecked(!chkSpgrOff.isChecked());
		} else if (id == R.id.imgTagSpgr) {
			mostrarOpcionesDeComando("SPGR");
		} else if (id == R.id.icSpgrOn) {
			opcionCambiarIcono("SPGR");
		} else if (id == R.id.lblAnularZnCableadas) {		
			chkAnularZnCableadas.setChecked(!chkAnularZnCableadas.isChecked());
		} else if (id == R.id.icZnCableadas) {
			Bundle args = new Bundle();
			args.putParcelable("perfil", perfil);
			DialogoZonasCableadas dialogo = new DialogoZonasCableadas();
			dialogo.setArguments(args);
			dialogo.show(getParentFragmentManager(), null);
		}
	}
	
	@Override
	public void actualizarTextoDeEtiquetas() {
		String textoOn;
		String textoOff;
		// ATIX III uses channel-2 wording, other devices SPGR wording; the label is appended in
		// quotes, so a label Gate yields the prefix followed by "Gate" in quotes.
		if (perfil.getEquipo() == Perfil.Equipo.G100_ATIX_III) {
			textoOn = getString(R.string.activar_ch2) + "\"" + perfil.getEtiquetaSpgrPanel() + "\"";
			textoOff = getString(R.string.desactivar_ch2) + "\"" + perfil.getEtiquetaSpgrPanel() + "\"";
		} else {
			textoOn = getString(R.string.activar_spgr) + "\"" + perfil.getEtiquetaSpgrPanel() + "\"";
			textoOff = getString(R.string.desactivar_spgr) + "\"" + perfil.getEtiquetaSpgrPanel() + "\"";
		}
		lblSpgrOn.setText(textoOn);
		lblSpgrOff.setText(textoOff);
	}
	
	@Override
	public void actualizarIconosDeComandos() {
		Resources r = this.getResources();
		// getIdentifier resolves the stored drawable name at runtime and returns 0 when no
		// drawable has that name.
		icSpgrOn.setImageResource(r.getIdentifier(perfil.getIconoSpgrOn(), "drawable", BuildConfig.APPLICATION_ID));
		icSpgrOff.setImageResource(r.getIdentifier(perfil.getIconoSpgrOff(), "drawable", BuildConfig.APPLICATION_ID));
	}
	
	@Override
	public void onClickIcono(String comando, String iconoOn, String iconoOff) {
		// Only "SPGR" stores icons, but the icons are refreshed for any command.
		if (comando.equals("SPGR")) {
			perfil.setIconoSpgrOn(iconoOn);
			perfil.setIconoSpgrOff(iconoOff);
		}
		actualizarIconosDeComandos();
	}
	
	@Override
	public void opcionCambiarIcono(String comando) {
		// Passes two fixed drawable names and the current SPGR label to the inherited picker;
		// onClickIcono stores a chosen pair under the same command key.
		mostrarSeleccionDeIcono("c_act_spgr", "c_des_spgr", comando, perfil.getEtiquetaSpgrPanel());
	}
	
	@Override
	public void opcionEditarEtiqueta(String comando) {
		// Single-element arrays, so index 0 in onSetEtiqueta lines up with this object.
		mostrarDialogoEtiqueta(new String[]{salida_programable}, new String[]{perfil.getEtiquetaSpgrPanel()});
	}
	
	private void inicializarComponentes(View view) {
		chkPanelOn = view.findViewById(R.id.chkPanelOn);
		// With saving off, the checkbox does not restore its own state on recreation and always
		// shows the Perfil value; the value is set before the listener is attached so that loading
		// does not write back into the Perfil.
		chkPanelOn.setSaveEnabled(false);
		chkPanelOn.setChecked(perfil.getActivarPanel());
		chkPanelOn.setOnCheckedChangeListener(this);
		
		chkPanelOff = view.findViewById(R.id.chkPanelOff);
		chkPanelOff.setSaveEnabled(false);
		chkPanelOff.setChecked(perfil.getDesactivarPanel());
		chkPanelOff.setOnCheckedChangeListener(this);
		
		chkActivadoInterior = view.findViewById(R.id.chkActivadoInterior);
		chkActivadoInterior.setSaveEnabled(false);
		chkActivadoInterior.setChecked(perfil.getActivadoInterior());
		chkActivadoInterior.setOnCheckedChangeListener(this);

		chkSpgrOn = view.findViewById(R.id.chkSpgrOn);
		chkSpgrOn.setSaveEnabled(false);
		chkSpgrOn.setChecked(perfil.getActivarSpgrPanel());
		chkSpgrOn.setOnCheckedChangeListener(this);
		
		chkSpgrOff = view.findViewById(R.id.chkSpgrOff);
		chkSpgrOff.setSaveEnabled(false);
		chkSpgrOff.setChecked(perfil.getDesactivarSpgrPanel());
		chkSpgrOff.setOnCheckedChangeListener(this);
		
		chkAnularZnCableadas = view.findViewById(R.id.chkZnCableadas);
		chkAnularZnCableadas.setSaveEnabled(false);
		chkAnularZnCableadas.setChecked(perfil.getAnularZonasCableadas());
		chkAnularZnCableadas.setOnCheckedChangeListener(this);

		lblActivarPanel = view.findViewById(R.id.lblActivarPanel);
		lblActivarPanel.setOnClickListener(this);
		lblDesactivarPanel = view.findViewById(R.id.lblDesactivarPanel);
		lblDesactivarPanel.setOnClickListener(this);
		lblSpgrOn = view.findViewById(R.id.lblSpgrOn);
		lblSpgrOn.setOnClickListener(this);
		lblSpgrOff = view.findViewById(R.id.lblSpgrOff);
		lblSpgrOff.setOnClickListener(this);
		lblAnularZnCableadas = view.findViewById(R.id.lblAnularZnCableadas);
		lblAnularZnCableadas.setOnClickListener(this);
		
		icSpgrOn = view.findViewById(R.id.icSpgrOn);
		icSpgrOn.setOnClickListener(this);
		icSpgrOff = view.findViewById(R.id.icSpgrOff);
		// The SPGR tag image is kept as icSPGR and opens the command options.
		icSPGR = view.findViewById(R.id.imgTagSpgr);
		icSPGR.setOnClickListener(this);
		icZnCableadas = view.findViewById(R.id.icZnCableadas);
		icZnCableadas.setOnClickListener(this);

		Perfil.Equipo equipo = perfil.getEquipo();
		TableRow row = view.findViewById(R.id.rowActivadoInterior);
		// The interior-activation row appears only for the ATIX III device.
		row.setVisibility(equipo == Perfil.Equipo.G100_ATIX_III ? View.VISIBLE : View.GONE);

		ScrollView scrollComandos = view.findViewById(R.id.scrollViewComandos);
		notaSinPanel = view.findViewById(R.id.notaSinPanel);
		// For G100_ALONE or NINGUNO the whole command list is hidden and replaced by a note, and
		// tapping the note calls fireClickNota.
		boolean sinPanel = equipo == Perfil.Equipo.G100_ALONE || equipo == Perfil.Equipo.NINGUNO;
		scrollComandos.setVisibility(sinPanel ? View.GONE : View.VISIBLE);
		notaSinPanel.setVisibility(sinPanel ? View.VISIBLE : View.GONE);
		notaSinPanel.setOnClickListener(v -> fireClickNota());
	}
	
}
