/*
 * Shows the command options of a profile as checkboxes, labels and icons, and writes every change
 * straight back into the Perfil object received in the fragment arguments. onCreate reads that
 * profile and builds the translated tag strings, then onCreateView inflates the layout, binds each
 * view to the profile and fills in labels and icons. Checkbox changes, label clicks and icon
 * clicks all route through onCheckedChanged and onClick, and dialogs opened from there report back
 * through onSetEtiqueta and onClickIcono. Those callbacks update the profile and then redraw the
 * labels or icons from it, so the profile stays the single source of what is shown.
 */
package ar.com.torrirel.aal.g100.comandos;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ar.com.torrirel.aal.g100.BuildConfig;
import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.perfiles.Perfil;

/**
 * Listens for checkbox changes and view clicks itself, which is why the views below are registered
 * with this instead of separate listeners.
 */
public class FragmentComandosG100 extends AbstractFragmentComandos {

    /**
     * Checkbox fields mirror boolean command flags of the profile one to one; their listeners are
     * removed again in onDestroy.
     */
    private CheckBox chkMicrofono;
    private CheckBox chkSalAux1On;
    private CheckBox chkSalAux1Off;
    private CheckBox chkEstEntAux;
    private CheckBox chkInfoG100;
    private CheckBox chkSalAux2On;
    private CheckBox chkSalAux2Off;
    private ImageView icSalAux1;

    private ImageView icEntAux1;
    private CheckBox chkCanalesDeDisparo;
    private ImageView icSalAux2;
    private ImageView icCanalesDeDisparo;
    private TextView lblActivarMicrofono;
    private TextView lblSalAux1On;
    private TextView lblSalAux1Off;
    private TextView lblSalAux2On;
    private TextView lblSalAux2Off;
    private TextView lblEntAux;
    private TextView lblCanalesDeDisparo;
    /**
     * Only the two "on" icons get a click listener; the "off" icons are just redrawn when the
     * on/off icon pair changes.
     */
    private ImageView icSalAux1On;
    private ImageView icSalAux1Off;
    private ImageView icSalAux2On;
    private ImageView icSalAux2Off;
    /**
     * Set in onCreate and read by nearly every other method, so it must be present in the
     * arguments before the view is built.
     */
    private Perfil perfil;

    /**
     * Formatted tag strings that double as identifiers: the same values are sent to the label
     * dialog and compared in onSetEtiqueta to tell which output was edited.
     */
    private String salida_aux_1;
    private String salida_aux_2;
    private String entrada_aux_1;
    private String entrada_aux_2;
    /**
     * Shown instead of the command list when the profile has no device; clicking it is forwarded
     * to fireClickNota.
     */
    private TextView notaSinEquipo;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments, so a missing
        // bundle fails here instead of later.
        Bundle args = requireArguments();
        perfil = args.getParcelable("perfil");
        Context context = requireActivity();
        // The same string resource is formatted with "1" and "2", so both outputs and both inputs
        // share one translated template.
        salida_aux_1 = String.format(context.getString(R.string.salida_aux), "1");
        salida_aux_2 = String.format(context.getString(R.string.salida_aux), "2");
        entrada_aux_1 = String.format(context.getString(R.string.entrada_aux), "1");
        entrada_aux_2 = String.format(context.getString(R.string.entrada_aux), "2");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.tab_page_g100, container, false);
        // Order matters: the views must be looked up and bound before the two refresh methods,
        // which write into those fields.
        inicializarComponentes(v);
        actualizarTextoDeEtiquetas();
        actualizarIconosDeComandos();
        return v;
    }

    @Override
    public void onSetEtiqueta(String[] tags, String[] labels) {
        // More than one tag only comes from the entry-tag click, which sends both input tags at
        // once; a single tag comes from opcionEditarEtiqueta for one output.
        if(tags.length > 1){
            // entera
            perfil.setEtiquetaEntradaAuxiliar1(labels[0]);
            perfil.setEtiquetaEntradaAuxiliar2(labels[1]);
        }else{
            // individual
            if(tags[0].equals(salida_aux_1)){
                perfil.setEtiquetaSalidaAuxiliar1(labels[0]);
            }else if(tags[0].equals(salida_aux_2)){
                perfil.setEtiquetaSalidaAuxiliar2(labels[0]);
            }else{
                return;
            }
        }
        // Redraws all labels from the profile so the screen shows the labels just stored.
        actualizarTextoDeEtiquetas();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch writes the new checked state into the matching profile flag; a view id not
        // listed here is ignored.
        int id = buttonView.getId();
        if (id == R.id.chkMicrofono) {
            perfil.setActivarMicrofonoModulo(isChecked);

        } else if (id == R.id.chkSalAux1On) {
            perfil.setActivarSalidaAuxiliar1(isChecked);

        } else if (id == R.id.chkSalAux1Off) {
            perfil.setDesactivarSalidaAuxiliar1(isChecked);

        } else if (id == R.id.chkEstEntAux) {
            perfil.setConsultarEntradasAuxiliaresModulo(isChecked);

        } else if (id == R.id.chkInfoG100) {
            perfil.setConsultarEstadoModulo(isChecked);

        } else if (id == R.id.chkSalAux2On) {
            perfil.setActivarSalidaAuxiliar2(isChecked);

        } else if (id == R.id.chkSalAux2Off) {
            perfil.setDesactivarSalidaAuxiliar2(isChecked);

        } else if (id == R.id.chkCanalesDeDisparo) {
            perfil.setActivarCanalesDeDisparo(isChecked);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicking a text label toggles its checkbox, and setChecked then fires onCheckedChanged,
        // which updates the profile. For example, a click on lblSalAux1On while unchecked ends
        // with setActivarSalidaAuxiliar1(true).
        if (id == R.id.lblActivarMicrofono) {
            chkMicrofono.setChecked(!chkMicrofono.isChecked());

        } else if (id == R.id.lblSalAux1On) {
            chkSalAux1On.setChecked(!chkSalAux1On.isChecked());

        } else if (id == R.id.lblSalAux1Off) {
            chkSalAux1Off.setChecked(!chkSalAux1Off.isChecked());

        } else if (id == R.id.lblSalAux2On) {
            chkSalAux2On.setChecked(!chkSalAux2On.isChecked());

        } else if (id == R.id.lblSalAux2Off) {
            chkSalAux2Off.setChecked(!chkSalAux2Off.isChecked());

        } else if (id == R.id.lblEntAux) {
            chkEstEntAux.setChecked(!chkEstEntAux.isChecked());

        } else if (id == R.id.lblCanalesDeDisparo) {
            chkCanalesDeDisparo.setChecked(!chkCanalesDeDisparo.isChecked());

        } else if (id == R.id.imgTagSalAux1) {
            // The tag icons of outputs pass a fixed id string; opcionCambiarIcono and
            // opcionEditarEtiqueta later compare against these same two values.
            mostrarOpcionesDeComando("SAL_AUX_1");

        } else if (id == R.id.imgTagEntAux) {
            // Both input labels are edited together, so two tags and two current labels are passed
            // in the same order that onSetEtiqueta reads them back.
            String[] etiquetas = {
                    perfil.getEtiquetaEntradaAuxiliar1(),
                    perfil.getEtiquetaEntradaAuxiliar2()
            };
            mostrarDialogoEtiqueta(new String[]{
                    entrada_aux_1,
                    entrada_aux_2,
            }, etiquetas);

        } else if (id == R.id.imgTagSalAux2) {
            mostrarOpcionesDeComando("SAL_AUX_2");

        } else if (id == R.id.icSalAux1On) {
            opcionCambiarIcono("SAL_AUX_1");

        } else if (id == R.id.icSalAux2On) {
            opcionCambiarIcono("SAL_AUX_2");

        } else if (id == R.id.icCanalesDeDisparo) {
            // The trigger-channels dialog gets the profile through its own arguments bundle under
            // the same "perfil" key this fragment reads.
            Bundle args = new Bundle();
            args.putParcelable("perfil", perfil);
            DialogoCanalesDeDisparo dialog = new DialogoCanalesDeDisparo();
            dialog.setArguments(args);
            dialog.show(getParentFragmentManager(), null);

        }
    }

    @Override
    public void actualizarTextoDeEtiquetas() {
        String texto;

        // Each label combines a translated template filled with the output number and the output's
        // custom label in quotes. For example, with label "Luz", the deactivate text for output 1
        // is the template filled with "1" followed by "\"Luz\"".
        texto = String.format(getString(R.string.activar_salida_aux),
                "1\""+ perfil.getEtiquetaSalidaAuxiliar1() +"\"");
        lblSalAux1On.setText(texto);

        texto = String.format(getString(R.string.desactivar_salida_aux),
                "1") + "\"" + perfil.getEtiquetaSalidaAuxiliar1() + "\"";
        lblSalAux1Off.setText(texto);

        texto = String.format(getString(R.string.activar_salida_aux),
                "2") + "\"" + perfil.getEtiquetaSalidaAuxiliar2() + "\"";
        lblSalAux2On.setText(texto);

        texto = String.format(getString(R.string.desactivar_salida_aux),
                "2") + "\"" + perfil.getEtiquetaSalidaAuxiliar2() + "\"";
        lblSalAux2Off.setText(texto);

        // Builds one multi-line text, one line per input in the form 1- "label", separated by a
        // newline.
        texto = getString(R.string.estado_entradas_aux)
                + "1- \"" + perfil.getEtiquetaEntradaAuxiliar1() + "\"\n"
                + "2- \"" + perfil.getEtiquetaEntradaAuxiliar2() + "\"";
        lblEntAux.setText(texto);
    }

    @Override
    public void actualizarIconosDeComandos() {
        Resources r = getResources();

        // getIdentifier looks the stored icon name up among the app's drawables. It returns 0 when
        // no drawable has that name.
        icSalAux1On.setImageResource(r.getIdentifier(perfil.getIconoSalAux1On(),
                "drawable", BuildConfig.APPLICATION_ID));
        icSalAux1Off.setImageResource(r.getIdentifier(perfil.getIconoSalAux1Off(),
                "drawable", BuildConfig.APPLICATION_ID));

        icSalAux2On.setImageResource(r.getIdentifier(perfil.getIconoSalAux2On(),
                "drawable", BuildConfig.APPLICATION_ID));
        icSalAux2Off.setImageResource(r.getIdentifier(perfil.getIconoSalAux2Off(),
                "drawable", BuildConfig.APPLICATION_ID));
    }

    @Override
    public void onClickIcono(String id, String nombreIconoOn, String nombreIconoOff) {
        switch (id) {

            // Stores the on and off icon names as a pair for the chosen output; an id other than
            // the two listed leaves the profile unchanged but still redraws.
            case "SAL_AUX_1": {
                perfil.setIconoSalAux1On(nombreIconoOn);
                perfil.setIconoSalAux1Off(nombreIconoOff);
                break;
            }

            case "SAL_AUX_2": {
                perfil.setIconoSalAux2On(nombreIconoOn);
                perfil.setIconoSalAux2Off(nombreIconoOff);
            }

        }
        // Redraws every icon from the profile so the new choice shows at once.
        actualizarIconosDeComandos();
    }

    @Override
    public void opcionCambiarIcono(String id) {
        // Each output has its own pair of base icon names, passed along with the output's current
        // label for the selection dialog.
        if (id.equals("SAL_AUX_1")) {
            mostrarSeleccionDeIcono("c_act_sal_aux", "c_des_sal_aux", id,
                    perfil.getEtiquetaSalidaAuxiliar1());

        } else if (id.equals("SAL_AUX_2")) {
            mostrarSeleccionDeIcono("c_act_sal_aux_2",
                    "c_des_sal_aux_2", id,
                    perfil.getEtiquetaSalidaAuxiliar2());

        }
    }

    @Override
    public void opcionEditarEtiqueta(String id) {
        // The tag and label arrays stay null unless the id matches one of the two outputs, and
        // they are passed on as they stand.
        String[] tags = null;
        String[] etiquetas = null;

        if (id.equals("SAL_AUX_1")) {
            tags = new String[]{salida_aux_1};
            etiquetas = new String[]{perfil.getEtiquetaSalidaAuxiliar1()};

        } else if (id.equals("SAL_AUX_2")) {
            tags = new String[]{salida_aux_2};
            etiquetas = new String[]{perfil.getEtiquetaSalidaAuxiliar2()};

        }

        mostrarDialogoEtiqueta(tags, etiquetas);
    }

    @Override
    public void onDestroy() {
        // Detaches all listeners set in inicializarComponentes, so the fields must still hold the
        // views found there.
        super.onDestroy();
        chkMicrofono.setOnCheckedChangeListener(null);
        chkSalAux1On.setOnCheckedChangeListener(null);
        chkSalAux1Off.setOnCheckedChangeListener(null);
        chkEstEntAux.setOnCheckedChangeListener(null);
        chkInfoG100.setOnCheckedChangeListener(null);
        chkSalAux2On.setOnCheckedChangeListener(null);
        chkSalAux2Off.setOnCheckedChangeListener(null);
        chkCanalesDeDisparo.setOnCheckedChangeListener(null);
        icSalAux1.setOnClickListener(null);
        icEntAux1.setOnClickListener(null);
        icSalAux2.setOnClickListener(null);
        icCanalesDeDisparo.setOnClickListener(null);
        lblActivarMicrofono.setOnClickListener(null);
        lblSalAux1On.setOnClickListener(null);
        lblSalAux1Off.setOnClickListener(null);
        lblSalAux2On.setOnClickListener(null);
        lblSalAux2Off.setOnClickListener(null);
        lblEntAux.setOnClickListener(null);
        lblCanalesDeDisparo.setOnClickListener(null);
        icSalAux1On.setOnClickListener(null);
        icSalAux2On.setOnClickListener(null);
        notaSinEquipo.setOnClickListener(null);
    }

    /**
     * Binds each view to its profile value and registers this fragment as its listener; it runs
     * once per created view.
     */
    private void inicializarComponentes(View v) {
        chkMicrofono = v.findViewById(R.id.chkMicrofono);
        // Turning off the saved state stops Android from restoring the checkbox by itself after
        // recreation, so the checked state always comes from the profile.
        chkMicrofono.setSaveEnabled(false);
        chkMicrofono.setChecked(perfil.getActivarMicrofonoModulo());
        // The listener is attached only after setChecked, so loading the stored value does not
        // call back into onCheckedChanged.
        chkMicrofono.setOnCheckedChangeListener(this);
        // The microphone option, its icon and its label are shown only when the profile's device
        // version is v6 and removed from the layout otherwise.
        chkMicrofono.setVisibility(
                perfil.getVersionG100() == Perfil.VersionG100.v6
                        ? View.VISIBLE
                        : View.GONE
        );
        v.findViewById(R.id.icMicrofono).setVisibility(
                perfil.getVersionG100() == Perfil.VersionG100.v6
                        ? View.VISIBLE
                        : View.GONE
        );

        chkSalAux1On = v.findViewById(R.id.chkSalAux1On);
        chkSalAux1On.setSaveEnabled(false);
        chkSalAux1On.setChecked(perfil.getActivarSalidaAuxiliar1());
        chkSalAux1On.setOnCheckedChangeListener(this);

        chkSalAux1Off = v.findViewById(R.id.chkSalAux1Off);
        chkSalAux1Off.setSaveEnabled(false);
        chkSalAux1Off.setChecked(perfil.getDesactivarSalidaAuxiliar1());
        chkSalAux1Off.setOnCheckedChangeListener(this);

        chkEstEntAux = v.findViewById(R.id.chkEstEntAux);
        chkEstEntAux.setSaveEnabled(false);
        chkEstEntAux.setChecked(perfil.getConsultarEntradasAuxiliaresModulo());
        chkEstEntAux.setOnCheckedChangeListener(this);

        chkInfoG100 = v.findViewById(R.id.chkInfoG100);
        chkInfoG100.setSaveEnabled(false);
        chkInfoG100.setChecked(perfil.getConsultarEstadoModulo());
        chkInfoG100.setOnCheckedChangeListener(this);

        chkSalAux2On = v.findViewById(R.id.chkSalAux2On);
        chkSalAux2On.setSaveEnabled(false);
        chkSalAux2On.setChecked(perfil.getActivarSalidaAuxiliar2());
        chkSalAux2On.setOnCheckedChangeListener(this);

        chkSalAux2Off = v.findViewById(R.id.chkSalAux2Off);
        chkSalAux2Off.setSaveEnabled(false);
        chkSalAux2Off.setChecked(perfil.getDesactivarSalidaAuxiliar2());
        chkSalAux2Off.setOnCheckedChangeListener(this);

        chkCanalesDeDisparo = v.findViewById(R.id.chkCanalesDeDisparo);
        chkCanalesDeDisparo.setSaveEnabled(false);
        chkCanalesDeDisparo.setChecked(perfil.getActivarCanalesDeDisparo());
        chkCanalesDeDisparo.setOnCheckedChangeListener(this);

        icSalAux1 = v.findViewById(R.id.imgTagSalAux1);
        icSalAux1.setOnClickListener(this);

        icEntAux1 = v.findViewById(R.id.imgTagEntAux);
        icEntAux1.setOnClickListener(this);

        icSalAux2 = v.findViewById(R.id.imgTagSalAux2);
        icSalAux2.setOnClickListener(this);

        icCanalesDeDisparo = v.findViewById(R.id.icCanalesDeDisparo);
        icCanalesDeDisparo.setOnClickListener(this);

        lblActivarMicrofono = v.findViewById(R.id.lblActivarMicrofono);
        lblActivarMicrofono.setOnClickListener(this);
        lblActivarMicrofono.setVisibility(
                perfil.getVersionG100() == Perfil.VersionG100.v6
                        ? View.VISIBLE
                        : View.GONE
        );

        lblSalAux1On = v.findViewById(R.id.lblSalAux1On);
        lblSalAux1On.setOnClickListener(this);

        lblSalAux1Off = v.findViewById(R.id.lblSalAux1Off);
        lblSalAux1Off.setOnClickListener(this);

        lblSalAux2On = v.findViewById(R.id.lblSalAux2On);
        lblSalAux2On.setOnClickListener(this);

        lblSalAux2Off = v.findViewById(R.id.lblSalAux2Off);
        lblSalAux2Off.setOnClickListener(this);

        lblEntAux = v.findViewById(R.id.lblEntAux);
        lblEntAux.setOnClickListener(this);

        lblCanalesDeDisparo = v.findViewById(R.id.lblCanalesDeDisparo);
        lblCanalesDeDisparo.setOnClickListener(this);

        icSalAux1On = v.findViewById(R.id.icSalAux1On);
        icSalAux1On.setOnClickListener(this);

        icSalAux1Off = v.findViewById(R.id.icSalAux1Off);

        icSalAux2On = v.findViewById(R.id.icSalAux2On);
        icSalAux2On.setOnClickListener(this);

        icSalAux2Off = v.findViewById(R.id.icSalAux2Off);

        notaSinEquipo = v.findViewById(R.id.notaSinEquipo);

        // With no device set, the scrolling command list is hidden and only the note is visible;
        // otherwise it is the other way round.
        boolean mostrarNota = perfil.getEquipo() == Perfil.Equipo.NINGUNO;

        v.findViewById(R.id.scrollViewComandos).setVisibility(mostrarNota
                ? View.GONE
                : View.VISIBLE
        );
        notaSinEquipo.setVisibility(mostrarNota
                ? View.VISIBLE
                : View.GONE
        );
        notaSinEquipo.setOnClickListener(nv -> fireClickNota());
    }
}
