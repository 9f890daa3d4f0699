/*
 * Holds one saved G100 module configuration: name, phone, key, icon names, the chosen Equipo and
 * VersionG100, a set of command-enable flags, display labels for zones, channels and auxiliary
 * lines, and an optional Usuarios list. Setters other than setID and setResources compare the new
 * value with the current one and raise tieneCambios when they differ. A PropertyChangeEvent named
 * ItemUsuario.PROP_ITEM_EDITADO raises the flag too, so isTieneCambios reports any edit since the
 * last limpiarCambios. Changing the equipment runs limpiarComandosPanel, which resets the shared
 * settings and applies a per-type preset with a matching Usuarios subclass. The object moves
 * between components as a Parcelable, and Resources must be restored with setResources before any
 * method that looks up strings through it.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import ar.com.torrirel.aal.g100.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Implements PropertyChangeListener so that items of the owned Usuarios can report edits back to
 * the profile; limpiarComandosPanel detaches it from the old list when the equipment changes.
 */
public class Perfil implements Parcelable, PropertyChangeListener {

    /**
     * Each constant's ordinal is the id used by getIdDelEquipoActivo and setEquipoByID and is also
     * the value written to a Parcel, so reordering or inserting constants changes the meaning of
     * stored ids. NINGUNO, ordinal 5, is the equipment of a freshly constructed profile.
     */
    public enum Equipo {
        G100_ALONE, G100_PUCARA, G100_SURI, G100_XANAES, G100_ATIX_III, NINGUNO
    }

    /**
     * Also parcelled by ordinal, so v7 is 0 and v6 is 1. New profiles start at v6, and every
     * equipment change forces v6 again.
     */
    public enum VersionG100 {
        v7, v6
    }

    /**
     * -1 marks a profile that has no stored id yet; isNuevo tests for exactly that value.
     */
    private long _ID;

    private String nombre = "";
    private String telefono = "";
    private String clave = "1234";
    private String imgPerfil = "";
    /**
     * Icon names are kept as plain strings; their setters only compare and store and never check
     * the name against anything.
     */
    private String icSpgrOn = "c_act_spgr";
    private String icSpgrOff = "c_des_spgr";
    private String icSalAux1On = "c_act_sal_aux";
    private String icSalAux1Off = "c_des_sal_aux";
    private String icSalAux2On = "c_act_sal_aux_2";
    private String icSalAux2Off = "c_des_sal_aux_2";

    private Equipo equipo;
    private VersionG100 versionG100;

    /**
     * Starts null. limpiarComandosPanel sets it to null for G100_ALONE and to a panel-specific
     * subclass for the four panel types, and leaves it untouched for NINGUNO.
     */
    private Usuarios usuarios;

    /**
     * Needed to build default labels, descriptions and panel names. It is not written to a Parcel.
     */
    private Resources resources;

    /**
     * Change flag. It is raised by setters and item edit events, lowered only by limpiarCambios,
     * and parcelled, so its state survives a round trip.
     */
    private boolean tieneCambios = false;
    private boolean consultarEstadoModulo = false;
    private boolean activarSalidaAuxiliar1 = false;
    private boolean desactivarSalidaAuxiliar1 = false;
    private boolean activarSalidaAuxiliar2 = false;
    private boolean desactivarSalidaAuxiliar2 = false;
    private boolean consultarEntradasAuxiliaresModulo = false;
    /**
     * These two flags and consultarEstadoPanel have getters but no setters in this class, so they
     * keep their declared defaults unless a Parcel brings other values.
     */
    private boolean cambiarClavePrimariaModulo = true;
    private boolean cambiarClaveSecundariaModulo = true;
    private boolean activarMicrofonoModulo = false;
    /**
     * The trigger-channel flags start true, and the G100_ALONE preset sets them back to true. The
     * panel presets set all four to false.
     */
    private boolean activarCanalesDeDisparo = true;
    private boolean activarCanal1 = true;
    private boolean activarCanal2 = true;
    private boolean activarCanal3 = true;
    private boolean activarPanel = false;
    private boolean desactivarPanel = false;
    private boolean activarSpgrPanel = false;
    private boolean desactivarSpgrPanel = false;
    /**
     * One exclusion flag per zone. Zone numbers run 1 to 12, then jump to 21, 22, 31 and 32, and
     * the label fields below use the same numbering.
     */
    private boolean anularZona1 = false;
    private boolean anularZona2 = false;
    private boolean anularZona3 = false;
    private boolean anularZona4 = false;
    private boolean anularZona5 = false;
    private boolean anularZona6 = false;
    private boolean anularZona7 = false;
    private boolean anularZona8 = false;
    private boolean anularZona9 = false;
    private boolean anularZona10 = false;
    private boolean anularZona11 = false;
    private boolean anularZona12 = false;
    private boolean anularZona21 = false;
    private boolean anularZona22 = false;
    private boolean anularZona31 = false;
    private boolean anularZona32 = false;
    /**
     * Starts true. An equipment change resets it to false, and only the G100_ATIX_III preset turns
     * it back on.
     */
    private boolean activadoInterior = true;
    private boolean anularZonasCableadas = false;

    private boolean consultarEstadoPanel = true;

    /**
     * Display labels. The constructor fills the auxiliary and SPGR labels, and setEtiquetasDefault
     * fills the zone and channel labels.
     */
    private String etiquetaSalidaAuxiliar1;
    private String etiquetaSalidaAuxiliar2;
    private String etiquetaEntradaAuxiliar1;
    private String etiquetaEntradaAuxiliar2;
    private String etiquetaSpgrPanel;
    private String etiquetaZona1;
    private String etiquetaZona2;
    private String etiquetaZona3;
    private String etiquetaZona4;
    private String etiquetaZona5;
    private String etiquetaZona6;
    private String etiquetaZona7;
    private String etiquetaZona8;
    private String etiquetaZona9;
    private String etiquetaZona10;
    private String etiquetaZona11;
    private String etiquetaZona12;
    private String etiquetaZona21;
    private String etiquetaZona22;
    private String etiquetaZona31;
    private String etiquetaZona32;
    private String etiquetaCanal1;
    private String etiquetaCanal2;
    private String etiquetaCanal3;

    /**
     * Marca el perfil como modificado cuando un ítem avisa que fue editado.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Events with any other property name are ignored. This method can only raise the flag,
        // never lower it.
        if(event.getPropertyName().equals(ItemUsuario.PROP_ITEM_EDITADO)){
            tieneCambios = true;
        }
    }

    /**
     * A profile built this way has id -1, so isNuevo reports true until setID assigns a stored id.
     */
    public Perfil(Resources res){
        this(res, -1);
    }

    /**
     * limpiarComandosPanel is not run here, so the command flags keep their field defaults and
     * usuarios stays null until the equipment is changed. Labels are assigned directly, so a new
     * profile starts with tieneCambios false.
     */
    public Perfil(Resources res, long id){
        resources = res;
        _ID = id;

        equipo = Equipo.NINGUNO;
        versionG100 = VersionG100.v6;

        // The salida_aux and entrada_aux format strings take the line number as a string argument;
        // "1" and "2" produce the labels of the two auxiliary outputs and inputs.
        etiquetaSalidaAuxiliar1 = String.format(res.getString(R.string.salida_aux), "1");
        etiquetaSalidaAuxiliar2 = String.format(res.getString(R.string.salida_aux), "2");
        etiquetaEntradaAuxiliar1 = String.format(res.getString(R.string.entrada_aux), "1");
        etiquetaEntradaAuxiliar2 = String.format(res.getString(R.string.entrada_aux), "2");
        etiquetaSpgrPanel = res.getString(R.string.spgr);
        // Called last because it reads the resources field, which is assigned at the start of the
        // constructor.
        setEtiquetasDefault();
    }

    public Usuarios getUsuarios(){
        return usuarios;
    }

    public Equipo getEquipo(){
        return equipo;
    }

    public VersionG100 getVersionG100(){
        return versionG100;
    }

    /**
     * NINGUNO has no case and yields the empty string; each of the other five constants maps to
     * one string resource. Example: with G100_SURI the result is the g100_con_suri string.
     */
    public String getDescripcionDeEquipo(){
        String description = "";
        switch(equipo){
            case G100_ALONE:
                description =  resources.getString(R.string.modulo_g100);
                break;
            case G100_PUCARA:
                description =  resources.getString(R.string.g100_con_pucara);
                break;
            case G100_SURI:
                description =  resources.getString(R.string.g100_con_suri);
                break;
            case G100_XANAES:
                description =  resources.getString(R.string.g100_con_xanaes);
                break;
            case G100_ATIX_III:
                description =  resources.getString(R.string.g100_con_atix_iii);
                break;
        }
        return description;
    }

    /**
     * G100_ALONE and NINGUNO have no panel, so both reach the default branch and return the empty
     * string.
     */
    public String getNombrePanel(){
        String nombrePanel = "";
        switch (equipo){
            case G100_PUCARA:
                nombrePanel = resources.getString(R.string.panel_pucara);
                break;
            case G100_SURI:
                nombrePanel = resources.getString(R.string.panel_suri);
                break;
            case G100_XANAES:
                nombrePanel = resources.getString(R.string.panel_xanaes);
                break;
            case G100_ATIX_III:
                nombrePanel = resources.getString(R.string.panel_atix_iii);
                break;
            default:
                nombrePanel = "";
        }
        return nombrePanel;
    }

    /**
     * Pairs with setEquipoByID. Example: G100_XANAES has ordinal 3, and setEquipoByID(3) maps back
     * to the same constant.
     */
    public int getIdDelEquipoActivo(){
        return equipo.ordinal();
    }

    /**
     * Setting the same equipment again changes nothing: there is no reset and no new change flag.
     * A different equipment runs the reset first; its setters may already raise the flag, and the
     * final line keeps it raised either way.
     */
    public void setEquipo(Equipo newEquipo){
        Equipo previusEquipo = equipo;
        equipo = newEquipo;
        if(previusEquipo != newEquipo) {
            // Runs after equipo holds the new value, because the preset switch in
            // limpiarComandosPanel reads that field.
            limpiarComandosPanel();
        }
        tieneCambios = previusEquipo != equipo || tieneCambios;
    }

    /**
     * Runs no reset, unlike setEquipo. An equipment change forces the version back to v6, so
     * callers must set the version after the equipment or lose it.
     */
    public void setVersionG100(VersionG100 newVersionG100){
        VersionG100 previusVersion = versionG100;
        versionG100 = newVersionG100;
        tieneCambios = previusVersion != newVersionG100 || tieneCambios;
    }

    /**
     * Ids outside 0 to Equipo.values().length - 1, which is 0 to 5 here, are silently ignored and
     * do not raise the flag. Example: 2 selects G100_SURI; coming from NINGUNO that is a change,
     * so the SURI preset runs and tieneCambios becomes true.
     */
    public void setEquipoByID(int newIdEquipo){
        if((newIdEquipo >= 0) && (newIdEquipo <= Equipo.values().length - 1)) {
            Equipo previusEquipo = equipo;
            equipo = Equipo.values()[newIdEquipo];
            if(previusEquipo != equipo){
                limpiarComandosPanel();
            }
            tieneCambios = previusEquipo != equipo || tieneCambios;
        }
    }



    /**
     * Writes the default zone and channel labels straight into the fields and never touches
     * tieneCambios. Each zone label formats editar_sensor_zn with its zone number as a string, for
     * example "21" for zone 21.
     */
    private void setEtiquetasDefault(){
        etiquetaZona1 = String.format(resources.getString(R.string.editar_sensor_zn), "1");
        etiquetaZona2 = String.format(resources.getString(R.string.editar_sensor_zn), "2");
        etiquetaZona3 = String.format(resources.getString(R.string.editar_sensor_zn), "3");
        etiquetaZona4 = String.format(resources.getString(R.string.editar_sensor_zn), "4");
        etiquetaZona5 = String.format(resources.getString(R.string.editar_sensor_zn), "5");
        etiquetaZona6 = String.format(resources.getString(R.string.editar_sensor_zn), "6");
        etiquetaZona7 = String.format(resources.getString(R.string.editar_sensor_zn), "7");
        etiquetaZona8 = String.format(resources.getString(R.string.editar_sensor_zn), "8");
        etiquetaZona9 = String.format(resources.getString(R.string.editar_sensor_zn), "9");
        etiquetaZona10 = String.format(resources.getString(R.string.editar_sensor_zn), "10");
        etiquetaZona11 = String.format(resources.getString(R.string.editar_sensor_zn), "11");
        etiquetaZona12 = String.format(resources.getString(R.string.editar_sensor_zn), "12");
        etiquetaZona21 = String.format(resources.getString(R.string.editar_sensor_zn), "21");
        etiquetaZona22 = String.format(resources.getString(R.string.editar_sensor_zn), "22");
        etiquetaZona31 = String.format(resources.getString(R.string.editar_sensor_zn), "31");
        etiquetaZona32 = String.format(resources.getString(R.string.editar_sensor_zn), "32");
        etiquetaCanal1 = String.format(resources.getString(R.string.editar_canal), "1");
        etiquetaCanal2 = String.format(resources.getString(R.string.editar_canal), "2");
        etiquetaCanal3 = String.format(resources.getString(R.string.editar_canal), "3");
    }

    /**
     * Brings the profile to the preset for the equipment already stored in equipo. The steps run
     * in order: detach the old user list, reset the settings common to every type, then apply the
     * per-type preset.
     */
    private void limpiarComandosPanel(){
        if(usuarios != null) {
            // Done before usuarios is replaced, so the discarded list no longer delivers
            // PROP_ITEM_EDITADO events to this profile.
            usuarios.removeListenerFromItems(this);
        }

        // These resets go through the setters, so each value that actually flips raises
        // tieneCambios. setEtiquetasDefault, by contrast, overwrites custom zone and channel
        // labels without raising it.
        setVersionG100(VersionG100.v6);
        setConsultarEstadoModulo(false);
        setEtiquetasDefault();
        setActivarSpgrPanel(false);
        setDesactivarSpgrPanel(false);
        setAnularZona7(false);
        setAnularZona8(false);
        setAnularZona9(false);
        setAnularZona10(false);
        setActivadoInterior(false);

        // NINGUNO falls through to the default branch: only the shared resets above apply, and
        // usuarios plus the panel, zone 1 to 6 and channel flags keep their previous values.
        switch (equipo){
            case G100_ALONE:
                // No panel: no user list, panel arm and disarm off, exclusion of zones 1 to 6 off,
                // and the three trigger channels plus their master flag on.
                usuarios = null;
                setActivarPanel(false);
                setDesactivarPanel(false);
                setAnularZona1(false);
                setAnularZona2(false);
                setAnularZona3(false);
                setAnularZona4(false);
                setAnularZona5(false);
                setAnularZona6(false);
                setActivarCanal1(true);
                setActivarCanal2(true);
                setActivarCanal3(true);
                setAnularZonasCableadas(false);
                setActivarCanalesDeDisparo(true);
                break;
            // The four panel presets share this pattern: panel arm and disarm on, wired-zone
            // exclusion on, all trigger channels off. They differ in how many of zones 1 to 6 may
            // be excluded, which is zones 1 to 3 here.
            case G100_PUCARA:
                usuarios = new UsuariosPucara(resources, this);
                setActivarPanel(true);
                setDesactivarPanel(true);
                setAnularZona1(true);
                setAnularZona2(true);
                setAnularZona3(true);
                setAnularZona4(false);
                setAnularZona5(false);
                setAnularZona6(false);
                setAnularZonasCableadas(true);
                setActivarCanalesDeDisparo(false);
                setActivarCanal1(false);
                setActivarCanal2(false);
                setActivarCanal3(false);
                break;
            // SURI allows exclusion of zones 1 to 5.
            case G100_SURI:
                usuarios = new UsuariosSuri(resources, this);
                setActivarPanel(true);
                setDesactivarPanel(true);
                setAnularZona1(true);
                setAnularZona2(true);
                setAnularZona3(true);
                setAnularZona4(true);
                setAnularZona5(true);
                setAnularZona6(false);
                setAnularZonasCableadas(true);
                setActivarCanalesDeDisparo(false);
                setActivarCanal1(false);
                setActivarCanal2(false);
                setActivarCanal3(false);
                break;
            // XANAES allows exclusion of all of zones 1 to 6.
            case G100_XANAES:
                usuarios = new UsuariosXanaes(resources, this);
                setActivarPanel(true);
                setDesactivarPanel(true);
                setAnularZona1(true);
                setAnularZona2(true);
                setAnularZona3(true);
                setAnularZona4(true);
                setAnularZona5(true);
                setAnularZona6(true);
                setAnularZonasCableadas(true);
                setActivarCanalesDeDisparo(false);
                setActivarCanal1(false);
                setActivarCanal2(false);
                setActivarCanal3(false);
                break;
            // ATIX III enables exclusion of zones 1 to 3, clears zones 4 to 6 and the
            // higher-numbered zones 11, 12, 21, 22, 31 and 32, and turns interior activation back
            // on.
            case G100_ATIX_III:
                usuarios = new UsuariosAtixIII(resources, this);
                // Assigned directly, so it does not raise tieneCambios. This is the only place the
                // SPGR label is set to the ch2 string, and no other preset restores the spgr
                // label.
                etiquetaSpgrPanel = resources.getString(R.string.ch2);
                setActivarPanel(true);
                setDesactivarPanel(true);
                setAnularZona1(true);
                setAnularZona2(true);
                setAnularZona3(true);
                setAnularZona4(false);
                setAnularZona5(false);
                setAnularZona6(false);
                setAnularZona11(false);
                setAnularZona12(false);
                setAnularZona21(false);
                setAnularZona22(false);
                setAnularZona31(false);
                setAnularZona32(false);
                setAnularZonasCableadas(true);
                setActivarCanalesDeDisparo(false);
                setActivarCanal1(false);
                setActivarCanal2(false);
                setActivarCanal3(false);
                setActivadoInterior(true);
                break;
            default:
                break;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any field that is added,
     * removed or moved must change both methods together, or every later value lands in the wrong
     * field. Resources is not set here.
     */
    protected Perfil(Parcel in) {
        nombre = in.readString();
        telefono = in.readString();
        clave = in.readString();
        imgPerfil = in.readString();
        icSpgrOn = in.readString();
        icSpgrOff = in.readString();
        icSalAux1On = in.readString();
        icSalAux1Off = in.readString();
        icSalAux2On = in.readString();
        icSalAux2Off = in.readString();

        _ID = in.readLong();
        tieneCambios = in.readByte() != 0;
        // -1 stands for a null enum. Any other value is used as an index into values(), so the
        // constant order at write time and read time must match.
        int equipoIndice = in.readInt();
        equipo = equipoIndice == -1 ? null : Equipo.values()[equipoIndice];
        int versionIndice = in.readInt();
        versionG100 = versionIndice == -1 ? null : VersionG100.values()[versionIndice];

        consultarEstadoModulo = in.readByte() != 0;
        consultarEstadoPanel = in.readByte() != 0;
        activarSalidaAuxiliar1 = in.readByte() != 0;
        desactivarSalidaAuxiliar1 = in.readByte() != 0;
        activarSalidaAuxiliar2 = in.readByte() != 0;
        desactivarSalidaAuxiliar2 = in.readByte() != 0;
        consultarEntradasAuxiliaresModulo = in.readByte() != 0;
        cambiarClavePrimariaModulo = in.readByte() != 0;
        cambiarClaveSecundariaModulo = in.readByte() != 0;
        activarMicrofonoModulo = in.readByte() != 0;
        activarCanalesDeDisparo = in.readByte() != 0;
        activarCanal1 = in.readByte() != 0;
        activarCanal2 = in.readByte() != 0;
        activarCanal3 = in.readByte() != 0;
        activarPanel = in.readByte() != 0;
        // activadoInterior sits between activarPanel and desactivarPanel here and in
        // writeToParcel, and the two positions must stay aligned.
        activadoInterior = in.readByte() != 0;
        desactivarPanel = in.readByte() != 0;
        activarSpgrPanel = in.readByte() != 0;
        desactivarSpgrPanel = in.readByte() != 0;
        anularZona1 = in.readByte() != 0;
        anularZona2 = in.readByte() != 0;
        anularZona3 = in.readByte() != 0;
        anularZona4 = in.readByte() != 0;
        anularZona5 = in.readByte() != 0;
        anularZona6 = in.readByte() != 0;
        anularZona7 = in.readByte() != 0;
        anularZona8 = in.readByte() != 0;
        anularZona9 = in.readByte() != 0;
        anularZona10 = in.readByte() != 0;
        anularZona11 = in.readByte() != 0;
        anularZona12 = in.readByte() != 0;
        anularZona21 = in.readByte() != 0;
        anularZona22 = in.readByte() != 0;
        anularZona31 = in.readByte() != 0;
        anularZona32 = in.readByte() != 0;
        anularZonasCableadas = in.readByte() != 0;
        etiquetaSalidaAuxiliar1 = in.readString();
        etiquetaSalidaAuxiliar2 = in.readString();
        etiquetaEntradaAuxiliar1 = in.readString();
        etiquetaEntradaAuxiliar2 = in.readString();
        etiquetaSpgrPanel = in.readString();
        etiquetaZona1 = in.readString();
        etiquetaZona2 = in.readString();
        etiquetaZona3 = in.readString();
        etiquetaZona4 = in.readString();
        etiquetaZona5 = in.readString();
        etiquetaZona6 = in.readString();
        etiquetaZona7 = in.readString();
        etiquetaZona8 = in.readString();
        etiquetaZona9 = in.readString();
        etiquetaZona10 = in.readString();
        etiquetaZona11 = in.readString();
        etiquetaZona12 = in.readString();
        etiquetaZona21 = in.readString();
        etiquetaZona22 = in.readString();
        etiquetaZona31 = in.readString();
        etiquetaZona32 = in.readString();
        etiquetaCanal1 = in.readString();
        etiquetaCanal2 = in.readString();
        etiquetaCanal3 = in.readString();
        // Read with the Usuarios class loader so the concrete subclass written by writeParcelable
        // can be recreated. A usuarios written as null comes back as null.
        usuarios = in.readParcelable(Usuarios.class.getClassLoader());
    }

    /** A Parcel carries no Resources: whoever reads a Perfil from one hands them back here. */
    public void setResources(Resources res){
        resources = res;
    }

    /**
     * Factory the Android framework uses to rebuild a Perfil from a Parcel. The rebuilt profile
     * still needs setResources before any string lookup.
     */
    public static final Parcelable.Creator<Perfil> CREATOR = new Parcelable.Creator<Perfil>() {
        @Override
        public Perfil createFromParcel(Parcel in) {
            return new Perfil(in);
        }
        @Override
        public Perfil[] newArray(int size) {
            return new Perfil[size];
        }
    };

    public String getPathImagenPerfil(){
        return imgPerfil;
    }

    /**
     * Null is turned into the empty string before comparing. Clearing the image therefore counts
     * as a change only when a path was set.
     */
    public void setPathImagenPerfil(String nuevaImgPerfil){
        nuevaImgPerfil = nuevaImgPerfil != null ? nuevaImgPerfil : "";
        tieneCambios = imgPerfil.equals(nuevaImgPerfil) ? tieneCambios : true;
        imgPerfil = nuevaImgPerfil;
    }

    public String getIconoSpgrOn(){
        return icSpgrOn;
    }

    /**
     * All six icon setters follow this pattern: compare with equals against the current name,
     * raise the flag on a difference, then store the argument as given.
     */
    public void setIconoSpgrOn(String nuevoIcSpgrOn){
        tieneCambios = icSpgrOn.equals(nuevoIcSpgrOn) ? tieneCambios : true;
        icSpgrOn = nuevoIcSpgrOn;
    }

    public String getIconoSpgrOff(){
        return icSpgrOff;
    }

    public void setIconoSpgrOff(String nuevoIcSpgrOff){
        tieneCambios = icSpgrOff.equals(nuevoIcSpgrOff) ? tieneCambios : true;
        icSpgrOff = nuevoIcSpgrOff;
    }

    public String getIconoSalAux1On(){
        return icSalAux1On;
    }

    public void setIconoSalAux1On(String nuevoIcSalAux1On){
        tieneCambios = icSalAux1On.equals(nuevoIcSalAux1On) ? tieneCambios : true;
        icSalAux1On = nuevoIcSalAux1On;
    }

    public String getIconoSalAux1Off(){
        return icSalAux1Off;
    }

    public void setIconoSalAux1Off(String nuevoIcSalAux1Off){
        tieneCambios = icSalAux1Off.equals(nuevoIcSalAux1Off) ? tieneCambios : true;
        icSalAux1Off = nuevoIcSalAux1Off;
    }

    public String getIconoSalAux2On(){
        return icSalAux2On;
    }

    public void setIconoSalAux2On(String nuevoIcSalAux2On){
        tieneCambios = icSalAux2On.equals(nuevoIcSalAux2On) ? tieneCambios : true;
        icSalAux2On = nuevoIcSalAux2On;
    }

    public String getIconoSalAux2Off(){
        return icSalAux2Off;
    }

    public void setIconoSalAux2Off(String nuevoIcSalAux2Off){
        tieneCambios = icSalAux2Off.equals(nuevoIcSalAux2Off) ? tieneCambios : true;
        icSalAux2Off = nuevoIcSalAux2Off;
    }

    /**
     * True only while the id is still -1, the value the one-argument constructor sets.
     */
    public boolean isNuevo(){
        return _ID == -1;
    }

    public boolean isTieneCambios() {
        return tieneCambios;
    }

    /**
     * Only way to lower tieneCambios. Afterwards the setters track changes relative to the current
     * values.
     */
    public void limpiarCambios(){
        tieneCambios = false;
    }

    public long getID() {
        return _ID;
    }

    /**
     * Changing the id does not raise tieneCambios. Any value other than -1 makes isNuevo false.
     */
    public void setID(long identificador) {
        _ID = identificador;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Here equals is called on the argument rather than on the stored name, so the argument must
     * not be null.
     */
    public void setNombre(String nombre) {
        tieneCambios = nombre.equals(this.nombre) ? tieneCambios : true;
        this.nombre = nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        tieneCambios = this.telefono.equals(telefono) ? tieneCambios : true;
        this.telefono = telefono;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        tieneCambios = this.clave.equals(clave) ? tieneCambios : true;
        this.clave = clave;
    }


    /**
     * Plain reads of the command flags. Each has a matching setter below, except
     * consultarEstadoPanel and the two key-change flags.
     */
    public boolean getConsultarEstadoModulo(){
        return consultarEstadoModulo;
    }

    public boolean getConsultarEstadoPanel(){
        return consultarEstadoPanel;
    }

    public boolean getActivarSalidaAuxiliar1(){
        return activarSalidaAuxiliar1;
    }

    public boolean getDesactivarSalidaAuxiliar1(){
        return desactivarSalidaAuxiliar1;
    }

    public boolean getActivarSalidaAuxiliar2(){
        return activarSalidaAuxiliar2;
    }

    public boolean getDesactivarSalidaAuxiliar2(){
        return desactivarSalidaAuxiliar2;
    }

    public boolean getConsultarEntradasAuxiliaresModulo(){
        return consultarEntradasAuxiliaresModulo;
    }

    public boolean getCambiarClavePrimariaModulo(){
        return cambiarClavePrimariaModulo;
    }

    public boolean getCambiarClaveSecundariaModulo(){
        return cambiarClaveSecundariaModulo;
    }

    public boolean getActivarMicrofonoModulo(){
        return activarMicrofonoModulo;
    }

    public boolean getActivarPanel(){
        return activarPanel;
    }

    public boolean getActivadoInterior(){
        return activadoInterior;
    }

    public boolean getDesactivarPanel(){
        return desactivarPanel;
    }

    public boolean getActivarSpgrPanel(){
        return activarSpgrPanel;
    }

    public boolean getDesactivarSpgrPanel(){
        return desactivarSpgrPanel;
    }

    public boolean getAnularZona1(){
        return anularZona1;
    }

    public boolean getAnularZona2(){
        return anularZona2;
    }

    public boolean getAnularZona3(){
        return anularZona3;
    }

    public boolean getAnularZona4(){
        return anularZona4;
    }

    public boolean getAnularZona5(){
        return anularZona5;
    }

    public boolean getAnularZona6(){
        return anularZona6;
    }

    public boolean getAnularZona7(){
        return anularZona7;
    }

    public boolean getAnularZona8(){
        return anularZona8;
    }

    public boolean getAnularZona9(){
        return anularZona9;
    }

    public boolean getAnularZona10(){
        return anularZona10;
    }

    public boolean getAnularZona11(){
        return anularZona11;
    }

    public boolean getAnularZona12(){
        return anularZona12;
    }

    public boolean getAnularZona21(){
        return anularZona21;
    }

    public boolean getAnularZona22(){
        return anularZona22;
    }

    public boolean getAnularZona31(){
        return anularZona31;
    }

    public boolean getAnularZona32(){
        return anularZona32;
    }

    public boolean getAnularZonasCableadas(){
        return anularZonasCableadas;
    }

    public boolean getActivarCanalesDeDisparo(){
        return activarCanalesDeDisparo;
    }

    public boolean getActivarCanal1(){
        return activarCanal1;
    }

    public boolean getActivarCanal2(){
        return activarCanal2;
    }

    public boolean getActivarCanal3(){
        return activarCanal3;
    }

    /**
     * Auxiliary and SPGR labels are returned exactly as stored. Zone and channel labels are never
     * empty after their setters run, because an empty input is replaced by the default.
     */
    public String getEtiquetaSalidaAuxiliar1(){
        return etiquetaSalidaAuxiliar1;
    }

    public String getEtiquetaSalidaAuxiliar2(){
        return etiquetaSalidaAuxiliar2;
    }

    public String getEtiquetaEntradaAuxiliar1(){
        return etiquetaEntradaAuxiliar1;
    }

    public String getEtiquetaEntradaAuxiliar2(){
        return etiquetaEntradaAuxiliar2;
    }

    public String getEtiquetaSpgrPanel(){
        return etiquetaSpgrPanel;
    }

    public String getEtiquetaZona1(){
        return etiquetaZona1;
    }

    public String getEtiquetaZona2(){
        return etiquetaZona2;
    }

    public String getEtiquetaZona3(){
        return etiquetaZona3;
    }

    public String getEtiquetaZona4(){
        return etiquetaZona4;
    }

    public String getEtiquetaZona5(){
        return etiquetaZona5;
    }

    public String getEtiquetaZona6(){
        return etiquetaZona6;
    }

    public String getEtiquetaZona7(){
        return etiquetaZona7;
    }

    public String getEtiquetaZona8(){
        return etiquetaZona8;
    }

    public String getEtiquetaZona9(){
        return etiquetaZona9;
    }

    public String getEtiquetaZona10(){
        return etiquetaZona10;
    }

    public String getEtiquetaZona11(){
        return etiquetaZona11;
    }

    public String getEtiquetaZona12(){
        return etiquetaZona12;
    }

    public String getEtiquetaZona21(){
        return etiquetaZona21;
    }

    public String getEtiquetaZona22(){
        return etiquetaZona22;
    }

    public String getEtiquetaZona31(){
        return etiquetaZona31;
    }

    public String getEtiquetaZona32(){
        return etiquetaZona32;
    }

    public String getEtiquetaCanal1(){
        return etiquetaCanal1;
    }

    public String getEtiquetaCanal2(){
        return etiquetaCanal2;
    }

    public String getEtiquetaCanal3(){
        return etiquetaCanal3;
    }

    /**
     * !old == new is true exactly when the new value differs from the old one. Example:
     * activarSalidaAuxiliar1 is false and true is passed, so !false == true and tieneCambios
     * becomes true. Passing false again gives !false == false, which is false, and the flag keeps
     * its value. Every boolean setter below follows this pattern.
     */
    public void setActivarSalidaAuxiliar1(boolean pegadoActivarSalidaAuxiliar1){
        tieneCambios = !activarSalidaAuxiliar1 == pegadoActivarSalidaAuxiliar1 ? true : tieneCambios;
        activarSalidaAuxiliar1 = pegadoActivarSalidaAuxiliar1;
    }

    public void setActivarSalidaAuxiliar2(boolean pegadoActivarSalidaAuxiliar2){
        tieneCambios = !activarSalidaAuxiliar2 == pegadoActivarSalidaAuxiliar2 ? true : tieneCambios;
        activarSalidaAuxiliar2 = pegadoActivarSalidaAuxiliar2;
    }

    public void setDesactivarSalidaAuxiliar1(boolean pegadoDesactivarSalidaAuxiliar1){
        tieneCambios = !desactivarSalidaAuxiliar1 == pegadoDesactivarSalidaAuxiliar1 ? true : tieneCambios;
        desactivarSalidaAuxiliar1 = pegadoDesactivarSalidaAuxiliar1;
    }

    public void setDesactivarSalidaAuxiliar2(boolean pegadoDesactivarSalidaAuxiliar2){
        tieneCambios = !desactivarSalidaAuxiliar2 == pegadoDesactivarSalidaAuxiliar2 ? true : tieneCambios;
        desactivarSalidaAuxiliar2 = pegadoDesactivarSalidaAuxiliar2;
    }

    public void setActivarMicrofonoModulo(boolean pegadoActivarMicrofonoModulo){
        tieneCambios = !activarMicrofonoModulo == pegadoActivarMicrofonoModulo ? true : tieneCambios;
        activarMicrofonoModulo = pegadoActivarMicrofonoModulo;
    }

    public void setConsultarEntradasAuxiliaresModulo(boolean pegadoConsultarEntradasAuxiliaresModulo){
        tieneCambios = !consultarEntradasAuxiliaresModulo == pegadoConsultarEntradasAuxiliaresModulo ? true : tieneCambios;
        consultarEntradasAuxiliaresModulo = pegadoConsultarEntradasAuxiliaresModulo;
    }

    /**
     * Also called by limpiarComandosPanel with false on every equipment change, so this flag is
     * lost whenever the equipment changes.
     */
    public void setConsultarEstadoModulo(boolean pegadoConsultarEstadoModulo){
        tieneCambios = !consultarEstadoModulo == pegadoConsultarEstadoModulo ? true : tieneCambios;
        consultarEstadoModulo = pegadoConsultarEstadoModulo;
    }

    public void setActivarPanel(boolean pegadoActivarPanel){
        tieneCambios = !activarPanel == pegadoActivarPanel ? true : tieneCambios;
        activarPanel = pegadoActivarPanel;
    }

    /**
     * limpiarComandosPanel sets this to false for every type and back to true for G100_ATIX_III,
     * and both calls can raise tieneCambios.
     */
    public void setActivadoInterior(boolean pegadoActivadoInterior){
        tieneCambios = !activadoInterior == pegadoActivadoInterior ? true : tieneCambios;
        activadoInterior = pegadoActivadoInterior;
    }

    public void setDesactivarPanel(boolean pegadoDesactivarPanel){
        tieneCambios = !desactivarPanel == pegadoDesactivarPanel ? true : tieneCambios;
        desactivarPanel = pegadoDesactivarPanel;
    }

    public void setActivarSpgrPanel(boolean pegadoActivarSpgrPanel){
        tieneCambios = !activarSpgrPanel == pegadoActivarSpgrPanel ? true : tieneCambios;
        activarSpgrPanel = pegadoActivarSpgrPanel;
    }

    public void setDesactivarSpgrPanel(boolean pegadoDesactivarSpgrPanel){
        tieneCambios = !desactivarSpgrPanel == pegadoDesactivarSpgrPanel ? true : tieneCambios;
        desactivarSpgrPanel = pegadoDesactivarSpgrPanel;
    }

    public void setAnularZona1(boolean pegadoAnularZona1){
        tieneCambios = !anularZona1 == pegadoAnularZona1 ? true : tieneCambios;
        anularZona1 = pegadoAnularZona1;
    }

    public void setAnularZona2(boolean pegadoAnularZona2){
        tieneCambios = !anularZona2 == pegadoAnularZona2 ? true : tieneCambios;
        anularZona2 = pegadoAnularZona2;
    }

    public void setAnularZona3(boolean pegadoAnularZona3){
        tieneCambios = !anularZona3 == pegadoAnularZona3 ? true : tieneCambios;
        anularZona3 = pegadoAnularZona3;
    }

    public void setAnularZona4(boolean pegadoAnularZona4){
        tieneCambios = !anularZona4 == pegadoAnularZona4 ? true : tieneCambios;
        anularZona4 = pegadoAnularZona4;
    }

    public void setAnularZona5(boolean pegadoAnularZona5){
        tieneCambios = !anularZona5 == pegadoAnularZona5 ? true : tieneCambios;
        anularZona5 = pegadoAnularZona5;
    }

    public void setAnularZona6(boolean pegadoAnularZona6){
        tieneCambios = !anularZona6 == pegadoAnularZona6 ? true : tieneCambios;
        anularZona6 = pegadoAnularZona6;
    }

    public void setAnularZona7(boolean pegadoAnularZona7){
        tieneCambios = !anularZona7 == pegadoAnularZona7 ? true : tieneCambios;
        anularZona7 = pegadoAnularZona7;
    }

    public void setAnularZona8(boolean pegadoAnularZona8){
        tieneCambios = !anularZona8 == pegadoAnularZona8 ? true : tieneCambios;
        anularZona8 = pegadoAnularZona8;
    }

    public void setAnularZona9(boolean pegadoAnularZona9){
        tieneCambios = !anularZona9 == pegadoAnularZona9 ? true : tieneCambios;
        anularZona9 = pegadoAnularZona9;
    }

    public void setAnularZona10(boolean pegadoAnularZona10){
        tieneCambios = !anularZona10 == pegadoAnularZona10 ? true : tieneCambios;
        anularZona10 = pegadoAnularZona10;
    }

    public void setAnularZona11(boolean pegadoAnularZona11){
        tieneCambios = !anularZona11 == pegadoAnularZona11 ? true : tieneCambios;
        anularZona11 = pegadoAnularZona11;
    }

    public void setAnularZona12(boolean pegadoAnularZona12){
        tieneCambios = !anularZona12 == pegadoAnularZona12 ? true : tieneCambios;
        anularZona12 = pegadoAnularZona12;
    }

    public void setAnularZona21(boolean pegadoAnularZona21){
        tieneCambios = !anularZona21 == pegadoAnularZona21 ? true : tieneCambios;
        anularZona21 = pegadoAnularZona21;
    }

    public void setAnularZona22(boolean pegadoAnularZona22){
        tieneCambios = !anularZona22 == pegadoAnularZona22 ? true : tieneCambios;
        anularZona22 = pegadoAnularZona22;
    }

    public void setAnularZona31(boolean pegadoAnularZona31){
        tieneCambios = !anularZona31 == pegadoAnularZona31 ? true : tieneCambios;
        anularZona31 = pegadoAnularZona31;
    }

    public void setAnularZona32(boolean pegadoAnularZona32){
        tieneCambios = !anularZona32 == pegadoAnularZona32 ? true : tieneCambios;
        anularZona32 = pegadoAnularZona32;
    }

    /**
     * The panel presets set this to true and G100_ALONE sets it to false; NINGUNO leaves it alone.
     */
    public void setAnularZonasCableadas (boolean pegadoAnularZonasCableadas){
        tieneCambios = !anularZonasCableadas == pegadoAnularZonasCableadas ? true : tieneCambios;
        anularZonasCableadas = pegadoAnularZonasCableadas;
    }

    /**
     * Stored independently of the three per-channel flags; nothing here keeps them consistent,
     * although every preset in limpiarComandosPanel sets all four together.
     */
    public void setActivarCanalesDeDisparo(boolean pegadoActivarCanalesDeDisparo){
        tieneCambios = !activarCanalesDeDisparo == pegadoActivarCanalesDeDisparo ? true : tieneCambios;
        activarCanalesDeDisparo = pegadoActivarCanalesDeDisparo;
    }

    public void setActivarCanal1 (boolean pegadoActivarCanal1){
        tieneCambios = !activarCanal1 == pegadoActivarCanal1 ? true : tieneCambios;
        activarCanal1 = pegadoActivarCanal1;
    }

    public void setActivarCanal2 (boolean pegadoActivarCanal2){
        tieneCambios = !activarCanal2 == pegadoActivarCanal2 ? true : tieneCambios;
        activarCanal2 = pegadoActivarCanal2;
    }

    public void setActivarCanal3 (boolean pegadoActivarCanal3){
        tieneCambios = !activarCanal3 == pegadoActivarCanal3 ? true : tieneCambios;
        activarCanal3 = pegadoActivarCanal3;
    }

    /**
     * Stored as given, even when empty. Unlike the zone and channel labels, there is no default
     * substitute for the auxiliary and SPGR labels.
     */
    public void setEtiquetaSalidaAuxiliar1(String pegadoEtiquetaSalidaAuxiliar1){
        tieneCambios = etiquetaSalidaAuxiliar1.equals(pegadoEtiquetaSalidaAuxiliar1) ? tieneCambios : true;
        etiquetaSalidaAuxiliar1 = pegadoEtiquetaSalidaAuxiliar1;
    }

    public void setEtiquetaSalidaAuxiliar2(String pegadoEtiquetaSalidaAuxiliar2){
        tieneCambios = etiquetaSalidaAuxiliar2.equals(pegadoEtiquetaSalidaAuxiliar2) ? tieneCambios : true;
        etiquetaSalidaAuxiliar2 = pegadoEtiquetaSalidaAuxiliar2;
    }

    public void setEtiquetaEntradaAuxiliar1(String pegadoEtiquetaEntradaAuxiliar1){
        tieneCambios = etiquetaEntradaAuxiliar1.equals(pegadoEtiquetaEntradaAuxiliar1) ? tieneCambios : true;
        etiquetaEntradaAuxiliar1 = pegadoEtiquetaEntradaAuxiliar1;
    }

    public void setEtiquetaEntradaAuxiliar2(String pegadoEtiquetaEntradaAuxiliar2){
        tieneCambios = etiquetaEntradaAuxiliar2.equals(pegadoEtiquetaEntradaAuxiliar2) ? tieneCambios : true;
        etiquetaEntradaAuxiliar2 = pegadoEtiquetaEntradaAuxiliar2;
    }

    public void setEtiquetaSpgrPanel(String pegadoEtiquetaSpgrPanel){
        tieneCambios = etiquetaSpgrPanel.equals(pegadoEtiquetaSpgrPanel) ? tieneCambios : true;
        etiquetaSpgrPanel = pegadoEtiquetaSpgrPanel;
    }

    /**
     * The change check uses the raw argument, before an empty value is swapped for the default.
     * Example: with the default label in place, passing an empty string still raises tieneCambios
     * even though the label ends up the same. An empty input needs resources to rebuild the
     * default, so after a Parcel round trip setResources must come first.
     */
    public void setEtiquetaZona1(String pegadoEtiquetaZona1){
        tieneCambios = etiquetaZona1.equals(pegadoEtiquetaZona1) ? tieneCambios : true;
        if(pegadoEtiquetaZona1.isEmpty()) {
            etiquetaZona1 = String.format(resources.getString(R.string.editar_sensor_zn), "1");
        }else{
            etiquetaZona1 = pegadoEtiquetaZona1;
        }
    }

    public void setEtiquetaZona2(String pegadoEtiquetaZona2){
        tieneCambios = etiquetaZona2.equals(pegadoEtiquetaZona2) ? tieneCambios : true;
        if(pegadoEtiquetaZona2.isEmpty()) {
            etiquetaZona2 = String.format(resources.getString(R.string.editar_sensor_zn), "2");
        }else{
            etiquetaZona2 = pegadoEtiquetaZona2;
        }
    }

    /**
     * Zone setters 3 to 32 repeat the zone 1 pattern, each formatting editar_sensor_zn with its
     * own zone number when given an empty string.
     */
    public void setEtiquetaZona3(String pegadoEtiquetaZona3){
        tieneCambios = etiquetaZona3.equals(pegadoEtiquetaZona3) ? tieneCambios : true;
        if(pegadoEtiquetaZona3.isEmpty()) {
            etiquetaZona3 = String.format(resources.getString(R.string.editar_sensor_zn), "3");
        }else{
            etiquetaZona3 = pegadoEtiquetaZona3;
        }
    }

    public void setEtiquetaZona4(String pegadoEtiquetaZona4){
        tieneCambios = etiquetaZona4.equals(pegadoEtiquetaZona4) ? tieneCambios : true;
        if(pegadoEtiquetaZona4.isEmpty()) {
            etiquetaZona4 = String.format(resources.getString(R.string.editar_sensor_zn), "4");
        }else{
            etiquetaZona4 = pegadoEtiquetaZona4;
        }
    }

    public void setEtiquetaZona5(String pegadoEtiquetaZona5){
        tieneCambios = etiquetaZona5.equals(pegadoEtiquetaZona5) ? tieneCambios : true;
        if(pegadoEtiquetaZona5.isEmpty()) {
            etiquetaZona5 = String.format(resources.getString(R.string.editar_sensor_zn), "5");
        }else{
            etiquetaZona5 = pegadoEtiquetaZona5;
        }
    }

    public void setEtiquetaZona6(String pegadoEtiquetaZona6){
        tieneCambios = etiquetaZona6.equals(pegadoEtiquetaZona6) ? tieneCambios : true;
        if(pegadoEtiquetaZona6.isEmpty()) {
            etiquetaZona6 = String.format(resources.getString(R.string.editar_sensor_zn), "6");
        }else{
            etiquetaZona6 = pegadoEtiquetaZona6;
        }
    }

    public void setEtiquetaZona7(String pegadoEtiquetaZona7){
        tieneCambios = etiquetaZona7.equals(pegadoEtiquetaZona7) ? tieneCambios : true;
        if(pegadoEtiquetaZona7.isEmpty()) {
            etiquetaZona7 = String.format(resources.getString(R.string.editar_sensor_zn), "7");
        }else{
            etiquetaZona7 = pegadoEtiquetaZona7;
        }
    }

    public void setEtiquetaZona8(String pegadoEtiquetaZona8){
        tieneCambios = etiquetaZona8.equals(pegadoEtiquetaZona8) ? tieneCambios : true;
        if(pegadoEtiquetaZona8.isEmpty()) {
            etiquetaZona8 = String.format(resources.getString(R.string.editar_sensor_zn), "8");
        }else{
            etiquetaZona8 = pegadoEtiquetaZona8;
        }
    }

    public void setEtiquetaZona9(String pegadoEtiquetaZona9){
        tieneCambios = etiquetaZona9.equals(pegadoEtiquetaZona9) ? tieneCambios : true;
        if(pegadoEtiquetaZona9.isEmpty()) {
            etiquetaZona9 = String.format(resources.getString(R.string.editar_sensor_zn), "9");
        }else{
            etiquetaZona9 = pegadoEtiquetaZona9;
        }
    }

    public void setEtiquetaZona10(String pegadoEtiquetaZona10){
        tieneCambios = etiquetaZona10.equals(pegadoEtiquetaZona10) ? tieneCambios : true;
        if(pegadoEtiquetaZona10.isEmpty()) {
            etiquetaZona10 = String.format(resources.getString(R.string.editar_sensor_zn), "10");
        }else{
            etiquetaZona10 = pegadoEtiquetaZona10;
        }
    }

    public void setEtiquetaZona11(String pegadoEtiquetaZona11){
        tieneCambios = etiquetaZona11.equals(pegadoEtiquetaZona11) ? tieneCambios : true;
        if(pegadoEtiquetaZona11.isEmpty()) {
            etiquetaZona11 = String.format(resources.getString(R.string.editar_sensor_zn), "11");
        }else{
            etiquetaZona11 = pegadoEtiquetaZona11;
        }
    }

    public void setEtiquetaZona12(String pegadoEtiquetaZona12){
        tieneCambios = etiquetaZona12.equals(pegadoEtiquetaZona12) ? tieneCambios : true;
        if(pegadoEtiquetaZona12.isEmpty()) {
            etiquetaZona12 = String.format(resources.getString(R.string.editar_sensor_zn), "12");
        }else{
            etiquetaZona12 = pegadoEtiquetaZona12;
        }
    }

    public void setEtiquetaZona21(String pegadoEtiquetaZona21){
        tieneCambios = etiquetaZona21.equals(pegadoEtiquetaZona21) ? tieneCambios : true;
        if(pegadoEtiquetaZona21.isEmpty()) {
            etiquetaZona21 = String.format(resources.getString(R.string.editar_sensor_zn), "21");
        }else{
            etiquetaZona21 = pegadoEtiquetaZona21;
        }
    }

    public void setEtiquetaZona22(String pegadoEtiquetaZona22){
        tieneCambios = etiquetaZona22.equals(pegadoEtiquetaZona22) ? tieneCambios : true;
        if(pegadoEtiquetaZona22.isEmpty()) {
            etiquetaZona22 = String.format(resources.getString(R.string.editar_sensor_zn), "22");
        }else{
            etiquetaZona22 = pegadoEtiquetaZona22;
        }
    }

    public void setEtiquetaZona31(String pegadoEtiquetaZona31){
        tieneCambios = etiquetaZona31.equals(pegadoEtiquetaZona31) ? tieneCambios : true;
        if(pegadoEtiquetaZona31.isEmpty()) {
            etiquetaZona31 = String.format(resources.getString(R.string.editar_sensor_zn), "31");
        }else{
            etiquetaZona31 = pegadoEtiquetaZona31;
        }
    }

    public void setEtiquetaZona32(String pegadoEtiquetaZona32){
        tieneCambios = etiquetaZona32.equals(pegadoEtiquetaZona32) ? tieneCambios : true;
        if(pegadoEtiquetaZona32.isEmpty()) {
            etiquetaZona32 = String.format(resources.getString(R.string.editar_sensor_zn), "32");
        }else{
            etiquetaZona32 = pegadoEtiquetaZona32;
        }
    }

    /**
     * Channel labels follow the zone pattern but use the editar_canal format; an empty input for
     * channel 1 restores editar_canal formatted with "1".
     */
    public void setEtiquetaCanal1(String pegadoEtiquetaCanal1){
        tieneCambios = etiquetaCanal1.equals(pegadoEtiquetaCanal1) ? tieneCambios : true;
        if(pegadoEtiquetaCanal1.isEmpty()) {
            etiquetaCanal1 = String.format(resources.getString(R.string.editar_canal), "1");
        }else{
            etiquetaCanal1 = pegadoEtiquetaCanal1;
        }
    }

    public void setEtiquetaCanal2(String pegadoEtiquetaCanal2){
        tieneCambios = etiquetaCanal2.equals(pegadoEtiquetaCanal2) ? tieneCambios : true;
        if(pegadoEtiquetaCanal2.isEmpty()) {
            etiquetaCanal2 = String.format(resources.getString(R.string.editar_canal), "2");
        }else{
            etiquetaCanal2 = pegadoEtiquetaCanal2;
        }
    }

    public void setEtiquetaCanal3(String pegadoEtiquetaCanal3){
        tieneCambios = etiquetaCanal3.equals(pegadoEtiquetaCanal3) ? tieneCambios : true;
        if(pegadoEtiquetaCanal3.isEmpty()) {
            etiquetaCanal3 = String.format(resources.getString(R.string.editar_canal), "3");
        }else{
            etiquetaCanal3 = pegadoEtiquetaCanal3;
        }
    }

    /**
     * Field order here is the wire format read by the Parcel constructor. Enums are written as
     * ordinals with -1 for null, and each boolean as one byte, 1 for true and 0 for false.
     * Resources is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nombre);
        dest.writeString(telefono);
        dest.writeString(clave);
        dest.writeString(imgPerfil);
        dest.writeString(icSpgrOn);
        dest.writeString(icSpgrOff);
        dest.writeString(icSalAux1On);
        dest.writeString(icSalAux1Off);
        dest.writeString(icSalAux2On);
        dest.writeString(icSalAux2Off);

        dest.writeLong(_ID);
        // The change flag is parcelled too, so an edited profile still reports isTieneCambios
        // after being passed to another component.
        dest.writeByte((byte) (tieneCambios ? 1 : 0));
        dest.writeInt(equipo == null ? -1 : equipo.ordinal());
        dest.writeInt(versionG100 == null ? -1 : versionG100.ordinal());

        dest.writeByte((byte) (consultarEstadoModulo ? 1 : 0));
        dest.writeByte((byte) (consultarEstadoPanel ? 1 : 0));
        dest.writeByte((byte) (activarSalidaAuxiliar1 ? 1 : 0));
        dest.writeByte((byte) (desactivarSalidaAuxiliar1 ? 1 : 0));
        dest.writeByte((byte) (activarSalidaAuxiliar2 ? 1 : 0));
        dest.writeByte((byte) (desactivarSalidaAuxiliar2 ? 1 : 0));
        dest.writeByte((byte) (consultarEntradasAuxiliaresModulo ? 1 : 0));
        dest.writeByte((byte) (cambiarClavePrimariaModulo ? 1 : 0));
        dest.writeByte((byte) (cambiarClaveSecundariaModulo ? 1 : 0));
        dest.writeByte((byte) (activarMicrofonoModulo ? 1 : 0));
        dest.writeByte((byte) (activarCanalesDeDisparo ? 1 : 0));
        dest.writeByte((byte) (activarCanal1 ? 1 : 0));
        dest.writeByte((byte) (activarCanal2 ? 1 : 0));
        dest.writeByte((byte) (activarCanal3 ? 1 : 0));
        dest.writeByte((byte) (activarPanel ? 1 : 0));
        dest.writeByte((byte) (activadoInterior ? 1 : 0));
        dest.writeByte((byte) (desactivarPanel ? 1 : 0));
        dest.writeByte((byte) (activarSpgrPanel ? 1 : 0));
        dest.writeByte((byte) (desactivarSpgrPanel ? 1 : 0));
        dest.writeByte((byte) (anularZona1 ? 1 : 0));
        dest.writeByte((byte) (anularZona2 ? 1 : 0));
        dest.writeByte((byte) (anularZona3 ? 1 : 0));
        dest.writeByte((byte) (anularZona4 ? 1 : 0));
        dest.writeByte((byte) (anularZona5 ? 1 : 0));
        dest.writeByte((byte) (anularZona6 ? 1 : 0));
        dest.writeByte((byte) (anularZona7 ? 1 : 0));
        dest.writeByte((byte) (anularZona8 ? 1 : 0));
        dest.writeByte((byte) (anularZona9 ? 1 : 0));
        dest.writeByte((byte) (anularZona10 ? 1 : 0));
        dest.writeByte((byte) (anularZona11 ? 1 : 0));
        dest.writeByte((byte) (anularZona12 ? 1 : 0));
        dest.writeByte((byte) (anularZona21 ? 1 : 0));
        dest.writeByte((byte) (anularZona22 ? 1 : 0));
        dest.writeByte((byte) (anularZona31 ? 1 : 0));
        dest.writeByte((byte) (anularZona32 ? 1 : 0));
        dest.writeByte((byte) (anularZonasCableadas ? 1 : 0));
        dest.writeString(etiquetaSalidaAuxiliar1);
        dest.writeString(etiquetaSalidaAuxiliar2);
        dest.writeString(etiquetaEntradaAuxiliar1);
        dest.writeString(etiquetaEntradaAuxiliar2);
        dest.writeString(etiquetaSpgrPanel);
        dest.writeString(etiquetaZona1);
        dest.writeString(etiquetaZona2);
        dest.writeString(etiquetaZona3);
        dest.writeString(etiquetaZona4);
        dest.writeString(etiquetaZona5);
        dest.writeString(etiquetaZona6);
        dest.writeString(etiquetaZona7);
        dest.writeString(etiquetaZona8);
        dest.writeString(etiquetaZona9);
        dest.writeString(etiquetaZona10);
        dest.writeString(etiquetaZona11);
        dest.writeString(etiquetaZona12);
        dest.writeString(etiquetaZona21);
        dest.writeString(etiquetaZona22);
        dest.writeString(etiquetaZona31);
        dest.writeString(etiquetaZona32);
        dest.writeString(etiquetaCanal1);
        dest.writeString(etiquetaCanal2);
        dest.writeString(etiquetaCanal3);
        // Written last with the caller's flags; the Parcel constructor reads it last with the
        // Usuarios class loader.
        dest.writeParcelable(usuarios, flags);
    }

    /**
     * Returns 0, declaring no special objects such as file descriptors in the flattened data.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
