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

/** Diálogo que permite seleccionar las zonas cableadas a anular. */
public class DialogoZonasCableadas extends DialogFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, DialogoEtiqueta.OnSetEtiquetaListener {

    // Nombres usados para identificar a los antiguos valores de las etiquetas al trabajar con el diálogo DialogoEtiqueta

    private String TAG_ZN_1;
    private String TAG_ZN_2;
    private String TAG_ZN_3;
    private String TAG_ZN_4;
    private String TAG_ZN_5;
    private String TAG_ZN_6;
    private String TAG_ZN_7;
    private String TAG_ZN_8;
    private String TAG_ZN_9;
    private String TAG_ZN_10;
    private String TAG_ZN_11;
    private String TAG_ZN_12;
    private String TAG_ZN_21;
    private String TAG_ZN_22;
    private String TAG_ZN_31;
    private String TAG_ZN_32;

    // Perfil con los datos que utiliza la clase
    private Perfil perfil;

    // Checkboxs que indican si la zona está anulada
    private CheckBox chkAnulZn1;
    private CheckBox chkAnulZn2;
    private CheckBox chkAnulZn3;
    private CheckBox chkAnulZn4;
    private CheckBox chkAnulZn5;
    private CheckBox chkAnulZn6;
    private CheckBox chkAnulZn7;
    private CheckBox chkAnulZn8;
    private CheckBox chkAnulZn9;
    private CheckBox chkAnulZn10;
    private CheckBox chkAnulZn11;
    private CheckBox chkAnulZn12;
    private CheckBox chkAnulZn21;
    private CheckBox chkAnulZn22;
    private CheckBox chkAnulZn31;
    private CheckBox chkAnulZn32;

    // Labels que indican el nombre y la etiqueta de la zona
    private TextView lblZn1;
    private TextView lblZn2;
    private TextView lblZn3;
    private TextView lblZn4;
    private TextView lblZn5;
    private TextView lblZn6;
    private TextView lblZn7;
    private TextView lblZn8;
    private TextView lblZn9;
    private TextView lblZn10;
    private TextView lblZn11;
    private TextView lblZn12;
    private TextView lblZn21;
    private TextView lblZn22;
    private TextView lblZn31;
    private TextView lblZn32;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The tags are built from a localized format and the zone number. With a format like "Zona
        // %s", zone 21 gives "Zona 21". Each tag must be unique, because onSetEtiqueta uses it to
        // recognize which zone was edited.
        TAG_ZN_1 = String.format(getString(R.string.editar_sensor_zn), "1");
        TAG_ZN_2 = String.format(getString(R.string.editar_sensor_zn), "2");
        TAG_ZN_3 = String.format(getString(R.string.editar_sensor_zn), "3");
        TAG_ZN_4 = String.format(getString(R.string.editar_sensor_zn), "4");
        TAG_ZN_5 = String.format(getString(R.string.editar_sensor_zn), "5");
        TAG_ZN_6 = String.format(getString(R.string.editar_sensor_zn), "6");
        TAG_ZN_7 = String.format(getString(R.string.editar_sensor_zn), "7");
        TAG_ZN_8 = String.format(getString(R.string.editar_sensor_zn), "8");
        TAG_ZN_9 = String.format(getString(R.string.editar_sensor_zn), "9");
        TAG_ZN_10 = String.format(getString(R.string.editar_sensor_zn), "10");
        TAG_ZN_11 = String.format(getString(R.string.editar_sensor_zn), "11");
        TAG_ZN_12 = String.format(getString(R.string.editar_sensor_zn), "12");
        TAG_ZN_21 = String.format(getString(R.string.editar_sensor_zn), "21");
        TAG_ZN_22 = String.format(getString(R.string.editar_sensor_zn), "22");
        TAG_ZN_31 = String.format(getString(R.string.editar_sensor_zn), "31");
        TAG_ZN_32 = String.format(getString(R.string.editar_sensor_zn), "32");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recuperar el perfil con los datos requeridos
        perfil = requireArguments().getParcelable("perfil");
        perfil.setResources(getResources());
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // Crear un constructor para el diálogo
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Cargar la vista y establecerla al constructor
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.scroll_zonas_cableadas, null);
        builder.setView(view);

        // Establecer el título
        builder.setTitle(R.string.seleccionar_zonas);

        // Establecer el botón de cerrar
        builder.setPositiveButton(R.string.cerrar, (dialogInterface, i) -> dismiss());

        // Inicializar componentes del diálogo
        inicializarComponentes(view);

        // Reflejar el nombre de todas las zonas
        actualizarTextoDeEtiquetas();

        // Crear el diálogo final que se mostrará al usuario
        return builder.create();
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {

        // Determinar el view que cambió y actualizar el estado de la zona asociado
        final int id = button.getId();

        if (id == R.id.chkAnulZn1) {
            // On G100_ATIX_III, voiding zone 1 unchecks zones 11 and 12, so a zone and its
            // sub-zones are never voided together. Each setChecked(false) that really changes
            // state re-enters this method and sets that sub-zone to false in the profile.
            if (isChecked && perfil.getEquipo() == Perfil.Equipo.G100_ATIX_III) {
                chkAnulZn11.setChecked(false);
                chkAnulZn12.setChecked(false);
            }
            // The profile is written after the exclusive unchecks above, so the dependent zones
            // are already cleared when this zone's state is stored.
            perfil.setAnularZona1(isChecked);
        } else if (id == R.id.chkAnulZn2) {
            // The same exclusion for zone 2 and its sub-zones 21 and 22, applied only on
            // G100_ATIX_III.
            if (isChecked && perfil.getEquipo() == Perfil.Equipo.G100_ATIX_III) {
                chkAnulZn21.setChecked(false);
                chkAnulZn22.setChecked(false);
            }
            perfil.setAnularZona2(isChecked);
        } else if (id == R.id.chkAnulZn3) {
            // The same exclusion for zone 3 and its sub-zones 31 and 32, applied only on
            // G100_ATIX_III.
            if (isChecked && perfil.getEquipo() == Perfil.Equipo.G100_ATIX_III) {
                chkAnulZn31.setChecked(false);
                chkAnulZn32.setChecked(false);
            }
            perfil.setAnularZona3(isChecked);
        } else if (id == R.id.chkAnulZn4) {
            perfil.setAnularZona4(isChecked);
        } else if (id == R.id.chkAnulZn5) {
            perfil.setAnularZona5(isChecked);
        } else if (id == R.id.chkAnulZn6) {
            perfil.setAnularZona6(isChecked);
        } else if (id == R.id.chkAnulZn7) {
            perfil.setAnularZona7(isChecked);
        } else if (id == R.id.chkAnulZn8) {
            perfil.setAnularZona8(isChecked);
        } else if (id == R.id.chkAnulZn9) {
            perfil.setAnularZona9(isChecked);
        } else if (id == R.id.chkAnulZn10) {
            perfil.setAnularZona10(isChecked);
        } else if (id == R.id.chkAnulZn11) {
            // The reverse of the rule above: voiding sub-zone 11 on G100_ATIX_III unchecks zone 1.
            // That re-entrant call passes isChecked false, so it never unchecks zones 11 or 12 in
            // turn, and the two branches cannot loop.
            if (isChecked && perfil.getEquipo() == Perfil.Equipo.G100_ATIX_III) chkAnulZn1.setChecked(false);
            perfil.setAnularZona11(isChecked);
        } else if (id == R.id.chkAnulZn12) {
            if (isChecked && perfil.getEquipo() == Perfil.Equipo.G100_ATIX_III) chkAnulZn1.setChecked(false);
            perfil.setAnularZona12(isChecked);
        } else if (id == R.id.chkAnulZn21) {
            // Voiding sub-zone 21 unchecks zone 2, mirroring the exclusion applied from the zone 2
            // branch.
            if (isChecked && perfil.getEquipo() == Perfil.Equipo.G100_ATIX_III) chkAnulZn2.setChecked(false);
            perfil.setAnularZona21(isChecked);
        } else if (id == R.id.chkAnulZn22) {
            if (isChecked && perfil.getEquipo() == Perfil.Equipo.G100_ATIX_III) chkAnulZn2.setChecked(false);
            perfil.setAnularZona22(isChecked);
        } else if (id == R.id.chkAnulZn31) {
            // Voiding sub-zone 31 unchecks zone 3, mirroring the exclusion applied from the zone 3
            // branch.
            if (isChecked && perfil.getEquipo() == Perfil.Equipo.G100_ATIX_III) chkAnulZn3.setChecked(false);
            perfil.setAnularZona31(isChecked);
        } else if (id == R.id.chkAnulZn32) {
            if (isChecked && perfil.getEquipo() == Perfil.Equipo.G100_ATIX_III) chkAnulZn3.setChecked(false);
            perfil.setAnularZona32(isChecked);
        }
    }

    @Override
    public void onClick(final View view) {

        // Determinar el label o imagen que fue presionado
        final int id = view.getId();

        // En caso de que el label sea presionado, invertir el estado del checkbox que indica si la zona se encuentra anulada
        if (id == R.id.lblZn1)
            chkAnulZn1.setChecked(!chkAnulZn1.isChecked());
        else if (id == R.id.lblZn2)
            chkAnulZn2.setChecked(!chkAnulZn2.isChecked());
        else if (id == R.id.lblZn3)
            chkAnulZn3.setChecked(!chkAnulZn3.isChecked());
        else if (id == R.id.lblZn4)
            chkAnulZn4.setChecked(!chkAnulZn4.isChecked());
        else if (id == R.id.lblZn5)
            chkAnulZn5.setChecked(!chkAnulZn5.isChecked());
        else if (id == R.id.lblZn6)
            chkAnulZn6.setChecked(!chkAnulZn6.isChecked());
        else if (id == R.id.lblZn7)
            chkAnulZn7.setChecked(!chkAnulZn7.isChecked());
        else if (id == R.id.lblZn8)
            chkAnulZn8.setChecked(!chkAnulZn8.isChecked());
        else if (id == R.id.lblZn9)
            chkAnulZn9.setChecked(!chkAnulZn9.isChecked());
        else if (id == R.id.lblZn10)
            chkAnulZn10.setChecked(!chkAnulZn10.isChecked());
        else if (id == R.id.lblZn11)
            chkAnulZn11.setChecked(!chkAnulZn11.isChecked());
        else if (id == R.id.lblZn12)
            chkAnulZn12.setChecked(!chkAnulZn12.isChecked());
        else if (id == R.id.lblZn21)
            chkAnulZn21.setChecked(!chkAnulZn21.isChecked());
        else if (id == R.id.lblZn22)
            chkAnulZn22.setChecked(!chkAnulZn22.isChecked());
        else if (id == R.id.lblZn31)
            chkAnulZn31.setChecked(!chkAnulZn31.isChecked());
        else if (id == R.id.lblZn32)
            chkAnulZn32.setChecked(!chkAnulZn32.isChecked());

        // En caso de que la imagen de alguna etiqueta haya sido presionada, mostrar el diálogo para editar la etiqueta de la zona indicada
        else {
            // Anything that is neither a label nor a known image keeps tag as null and opens
            // nothing. A zone whose label is null in the profile does not open the editor either.
            String tag = null;
            String oldVal = null;

            if (id == R.id.imgTagZn1) {
                tag = TAG_ZN_1;
                oldVal = perfil.getEtiquetaZona1();
            } else if (id == R.id.imgTagZn2) {
                tag = TAG_ZN_2;
                oldVal = perfil.getEtiquetaZona2();
            } else if (id == R.id.imgTagZn3) {
                tag = TAG_ZN_3;
                oldVal = perfil.getEtiquetaZona3();
            } else if (id == R.id.imgTagZn4) {
                tag = TAG_ZN_4;
                oldVal = perfil.getEtiquetaZona4();
            } else if (id == R.id.imgTagZn5) {
                tag = TAG_ZN_5;
                oldVal = perfil.getEtiquetaZona5();
            } else if (id == R.id.imgTagZn6) {
                tag = TAG_ZN_6;
                oldVal = perfil.getEtiquetaZona6();
            } else if (id == R.id.imgTagZn7) {
                tag = TAG_ZN_7;
                oldVal = perfil.getEtiquetaZona7();
            } else if (id == R.id.imgTagZn8) {
                tag = TAG_ZN_8;
                oldVal = perfil.getEtiquetaZona8();
            } else if (id == R.id.imgTagZn9) {
                tag = TAG_ZN_9;
                oldVal = perfil.getEtiquetaZona9();
            } else if (id == R.id.imgTagZn10) {
                tag = TAG_ZN_10;
                oldVal = perfil.getEtiquetaZona10();
            } else if (id == R.id.imgTagZn11) {
                tag = TAG_ZN_11;
                oldVal = perfil.getEtiquetaZona11();
            } else if (id == R.id.imgTagZn12) {
                tag = TAG_ZN_12;
                oldVal = perfil.getEtiquetaZona12();
            } else if (id == R.id.imgTagZn21) {
                tag = TAG_ZN_21;
                oldVal = perfil.getEtiquetaZona21();
            } else if (id == R.id.imgTagZn22) {
                tag = TAG_ZN_22;
                oldVal = perfil.getEtiquetaZona22();
            } else if (id == R.id.imgTagZn31) {
                tag = TAG_ZN_31;
                oldVal = perfil.getEtiquetaZona31();
            } else if (id == R.id.imgTagZn32) {
                tag = TAG_ZN_32;
                oldVal = perfil.getEtiquetaZona32();
            }

            // Si el tag con el nombre de la etiqueta es válido y hay un valor anterior, lanzar el diálogo de edición
            if (tag != null && oldVal != null) mostrarDialogoEtiqueta(new String[]{tag}, new String[]{oldVal});
        }
    }

    @Override
    public void onSetEtiqueta(String[] tag, String[] newVal) {

        // Guardar en el perfil la nueva etiqueta
        if (tag[0].equals(TAG_ZN_1)) perfil.setEtiquetaZona1(newVal[0]);
        else if (tag[0].equals(TAG_ZN_2)) perfil.setEtiquetaZona2(newVal[0]);
        else if (tag[0].equals(TAG_ZN_3)) perfil.setEtiquetaZona3(newVal[0]);
        else if (tag[0].equals(TAG_ZN_4)) perfil.setEtiquetaZona4(newVal[0]);
        else if (tag[0].equals(TAG_ZN_5)) perfil.setEtiquetaZona5(newVal[0]);
        else if (tag[0].equals(TAG_ZN_6)) perfil.setEtiquetaZona6(newVal[0]);
        else if (tag[0].equals(TAG_ZN_7)) perfil.setEtiquetaZona7(newVal[0]);
        else if (tag[0].equals(TAG_ZN_8)) perfil.setEtiquetaZona8(newVal[0]);
        else if (tag[0].equals(TAG_ZN_9)) perfil.setEtiquetaZona9(newVal[0]);
        else if (tag[0].equals(TAG_ZN_10)) perfil.setEtiquetaZona10(newVal[0]);
        else if (tag[0].equals(TAG_ZN_11)) perfil.setEtiquetaZona11(newVal[0]);
        else if (tag[0].equals(TAG_ZN_12)) perfil.setEtiquetaZona12(newVal[0]);
        else if (tag[0].equals(TAG_ZN_21)) perfil.setEtiquetaZona21(newVal[0]);
        else if (tag[0].equals(TAG_ZN_22)) perfil.setEtiquetaZona22(newVal[0]);
        else if (tag[0].equals(TAG_ZN_31)) perfil.setEtiquetaZona31(newVal[0]);
        else if (tag[0].equals(TAG_ZN_32)) perfil.setEtiquetaZona32(newVal[0]);
        else return;     // Tag desconocido

        // Actualizar la interfaz
        actualizarTextoDeEtiquetas();
    }

    /**
     * Rewrites all sixteen labels as "zone name, newline, label". For example, "Zona 1" followed
     * by the label on a second line. It writes hidden rows too, so the lbl fields must be assigned
     * first.
     */
    private void actualizarTextoDeEtiquetas() {

        String value;

        // Reflejar las etiquetas de las zonas cableadas del equipo
        value = String.format(getString(R.string.zona), "1") + "\n" + perfil.getEtiquetaZona1();
        lblZn1.setText(value);

        value = String.format(getString(R.string.zona), "2") + "\n" + perfil.getEtiquetaZona2();
        lblZn2.setText(value);

        value = String.format(getString(R.string.zona), "3") + "\n" + perfil.getEtiquetaZona3();
        lblZn3.setText(value);

        value = String.format(getString(R.string.zona), "4") + "\n" + perfil.getEtiquetaZona4();
        lblZn4.setText(value);

        value = String.format(getString(R.string.zona), "5") + "\n" + perfil.getEtiquetaZona5();
        lblZn5.setText(value);

        value = String.format(getString(R.string.zona), "6") + "\n" + perfil.getEtiquetaZona6();
        lblZn6.setText(value);

        value = String.format(getString(R.string.zona), "7") + "\n" + perfil.getEtiquetaZona7();
        lblZn7.setText(value);

        value = String.format(getString(R.string.zona), "8") + "\n" + perfil.getEtiquetaZona8();
        lblZn8.setText(value);

        value = String.format(getString(R.string.zona), "9") + "\n" + perfil.getEtiquetaZona9();
        lblZn9.setText(value);

        value = String.format(getString(R.string.zona), "10") + "\n" + perfil.getEtiquetaZona10();
        lblZn10.setText(value);

        value = String.format(getString(R.string.zona), "11") + "\n" + perfil.getEtiquetaZona11();
        lblZn11.setText(value);

        value = String.format(getString(R.string.zona), "12") + "\n" + perfil.getEtiquetaZona12();
        lblZn12.setText(value);

        // Reflejar las etiquetas de las zonas cableadas remotas del equipo
        value = String.format(getString(R.string.zona), "21") + "\n" + perfil.getEtiquetaZona21();
        lblZn21.setText(value);

        value = String.format(getString(R.string.zona), "22") + "\n" + perfil.getEtiquetaZona22();
        lblZn22.setText(value);

        value = String.format(getString(R.string.zona), "31") + "\n" + perfil.getEtiquetaZona31();
        lblZn31.setText(value);

        value = String.format(getString(R.string.zona), "32") + "\n" + perfil.getEtiquetaZona32();
        lblZn32.setText(value);
    }

    /**
     * The tags and previous values are passed in arguments, indexed in parallel under "tagNames"
     * and "oldVals".
     */
    private void mostrarDialogoEtiqueta(CharSequence[] tag, CharSequence[] oldVal) {

        // Crear el diálogo para modificar la etiqueta de la zona
        final DialogoEtiqueta dialogo = new DialogoEtiqueta();

        // Crear un bundle para enviarle datos al diálogo DialogoEtiqueta
        final Bundle bundle = new Bundle();
        bundle.putCharSequenceArray("tagNames", tag);
        bundle.putCharSequenceArray("oldVals", oldVal);
        dialogo.setArguments(bundle);

        // Establecer este fragment como destino del diálogo con código 1
        dialogo.setTargetFragment(this, 1);

        // Mostrar el fragment
        dialogo.show(getParentFragmentManager(), null);
    }

    /**
     * Binds the checkboxes, images and labels, and then hides the rows that do not apply to the
     * profile's device type.
     */
    private void inicializarComponentes(View view) {

        // Acceder al tipo de equipo
        final Perfil.Equipo equipo = perfil.getEquipo();

        // Inicializar y configurar el checkbox que indica si la primera zona se encuentra anulada
        chkAnulZn1 = view.findViewById(R.id.chkAnulZn1);
        // The initial state is set before the listener is attached. That way loading the profile
        // does not fire onCheckedChanged or apply the exclusions between zones and sub-zones.
        chkAnulZn1.setChecked(this.perfil.getAnularZona1());
        chkAnulZn1.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la segunda zona se encuentra anulada
        chkAnulZn2 = view.findViewById(R.id.chkAnulZn2);
        chkAnulZn2.setChecked(this.perfil.getAnularZona2());
        chkAnulZn2.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la tercer zona se encuentra anulada
        chkAnulZn3 = view.findViewById(R.id.chkAnulZn3);
        chkAnulZn3.setChecked(this.perfil.getAnularZona3());
        chkAnulZn3.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la cuarta zona se encuentra anulada
        chkAnulZn4 = view.findViewById(R.id.chkAnulZn4);
        chkAnulZn4.setChecked(this.perfil.getAnularZona4());
        chkAnulZn4.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la quinta zona se encuentra anulada
        chkAnulZn5 = view.findViewById(R.id.chkAnulZn5);
        chkAnulZn5.setChecked(this.perfil.getAnularZona5());
        chkAnulZn5.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la sexta zona se encuentra anulada
        chkAnulZn6 = view.findViewById(R.id.chkAnulZn6);
        chkAnulZn6.setChecked(this.perfil.getAnularZona6());
        chkAnulZn6.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la séptima zona se encuentra anulada
        chkAnulZn7 = view.findViewById(R.id.chkAnulZn7);
        chkAnulZn7.setChecked(this.perfil.getAnularZona7());
        chkAnulZn7.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la octava zona se encuentra anulada
        chkAnulZn8 = view.findViewById(R.id.chkAnulZn8);
        chkAnulZn8.setChecked(this.perfil.getAnularZona8());
        chkAnulZn8.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la novena zona se encuentra anulada
        chkAnulZn9 = view.findViewById(R.id.chkAnulZn9);
        chkAnulZn9.setChecked(this.perfil.getAnularZona9());
        chkAnulZn9.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la décima zona se encuentra anulada
        chkAnulZn10 = view.findViewById(R.id.chkAnulZn10);
        chkAnulZn10.setChecked(this.perfil.getAnularZona10());
        chkAnulZn10.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la onceava zona se encuentra anulada
        chkAnulZn11 = view.findViewById(R.id.chkAnulZn11);
        chkAnulZn11.setChecked(this.perfil.getAnularZona11());
        chkAnulZn11.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la doceava zona se encuentra anulada
        chkAnulZn12 = view.findViewById(R.id.chkAnulZn12);
        chkAnulZn12.setChecked(this.perfil.getAnularZona12());
        chkAnulZn12.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la zona remota 21 se encuentra anulada
        chkAnulZn21 = view.findViewById(R.id.chkAnulZn21);
        chkAnulZn21.setChecked(this.perfil.getAnularZona21());
        chkAnulZn21.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la zona remota 22 se encuentra anulada
        chkAnulZn22 = view.findViewById(R.id.chkAnulZn22);
        chkAnulZn22.setChecked(this.perfil.getAnularZona22());
        chkAnulZn22.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la zona remota 31 se encuentra anulada
        chkAnulZn31 = view.findViewById(R.id.chkAnulZn31);
        chkAnulZn31.setChecked(this.perfil.getAnularZona31());
        chkAnulZn31.setOnCheckedChangeListener(this);

        // Inicializar y configurar el checkbox que indica si la zona remota 32 se encuentra anulada
        chkAnulZn32 = view.findViewById(R.id.chkAnulZn32);
        chkAnulZn32.setChecked(this.perfil.getAnularZona32());
        chkAnulZn32.setOnCheckedChangeListener(this);

        // Configurar las imágenes para editar las etiquetas
        view.findViewById(R.id.imgTagZn1).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn2).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn3).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn4).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn5).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn6).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn7).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn8).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn9).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn10).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn11).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn12).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn21).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn22).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn31).setOnClickListener(this);
        view.findViewById(R.id.imgTagZn32).setOnClickListener(this);

        // Configurar los labels para invertir el estado del checkbox asociado
        lblZn1 = view.findViewById(R.id.lblZn1);
        lblZn1.setOnClickListener(this);

        lblZn2 = view.findViewById(R.id.lblZn2);
        lblZn2.setOnClickListener(this);

        lblZn3 = view.findViewById(R.id.lblZn3);
        lblZn3.setOnClickListener(this);

        lblZn4 = view.findViewById(R.id.lblZn4);
        lblZn4.setOnClickListener(this);

        lblZn5 = view.findViewById(R.id.lblZn5);
        lblZn5.setOnClickListener(this);

        lblZn6 = view.findViewById(R.id.lblZn6);
        lblZn6.setOnClickListener(this);

        lblZn7 = view.findViewById(R.id.lblZn7);
        lblZn7.setOnClickListener(this);

        lblZn8 = view.findViewById(R.id.lblZn8);
        lblZn8.setOnClickListener(this);

        lblZn9 = view.findViewById(R.id.lblZn9);
        lblZn9.setOnClickListener(this);

        lblZn10 = view.findViewById(R.id.lblZn10);
        lblZn10.setOnClickListener(this);

        lblZn11 = view.findViewById(R.id.lblZn11);
        lblZn11.setOnClickListener(this);

        lblZn12 = view.findViewById(R.id.lblZn12);
        lblZn12.setOnClickListener(this);

        lblZn21 = view.findViewById(R.id.lblZn21);
        lblZn21.setOnClickListener(this);

        lblZn22 = view.findViewById(R.id.lblZn22);
        lblZn22.setOnClickListener(this);

        lblZn31 = view.findViewById(R.id.lblZn31);
        lblZn31.setOnClickListener(this);

        lblZn32 = view.findViewById(R.id.lblZn32);
        lblZn32.setOnClickListener(this);

        // Configurar la visibilidad de las filas y textviews
        view.findViewById(R.id.row4).setVisibility(equipo != Perfil.Equipo.G100_ATIX_III ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row5).setVisibility(equipo == Perfil.Equipo.G100_SURI || equipo == Perfil.Equipo.G100_XANAES ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row6).setVisibility(equipo == Perfil.Equipo.G100_XANAES ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row7).setVisibility(equipo == Perfil.Equipo.G100_XANAES ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row8).setVisibility(equipo == Perfil.Equipo.G100_XANAES ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row9).setVisibility(equipo == Perfil.Equipo.G100_XANAES ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row10).setVisibility(equipo == Perfil.Equipo.G100_XANAES ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row11).setVisibility(equipo == Perfil.Equipo.G100_ATIX_III ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row12).setVisibility(equipo == Perfil.Equipo.G100_ATIX_III ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row21).setVisibility(equipo == Perfil.Equipo.G100_ATIX_III ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row22).setVisibility(equipo == Perfil.Equipo.G100_ATIX_III ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row31).setVisibility(equipo == Perfil.Equipo.G100_ATIX_III ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.row32).setVisibility(equipo == Perfil.Equipo.G100_ATIX_III ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.txtViewNotaPucara).setVisibility(equipo == Perfil.Equipo.G100_PUCARA ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.txtViewNotaExpansor).setVisibility(equipo == Perfil.Equipo.G100_XANAES ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.txtViewNotaCableadas).setVisibility(equipo == Perfil.Equipo.G100_ATIX_III ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.txtViewNotaInalambricas).setVisibility(equipo == Perfil.Equipo.G100_ATIX_III ? View.VISIBLE : View.GONE);
    }
}
