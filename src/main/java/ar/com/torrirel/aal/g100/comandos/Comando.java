package ar.com.torrirel.aal.g100.comandos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Un comando que se puede enviar por SMS al módulo G100 o al panel.
 * Guarda su identificador, los íconos del botón y de la ejecución, el texto
 * que se muestra y, opcionalmente, las etiquetas y los datos extra que el
 * usuario completa antes de enviarlo (por ejemplo la nueva clave o los
 * minutos del micrófono).
 * <p>
 * Las instancias se comparten: los diálogos que piden datos extra modifican
 * el mismo objeto que luego se envía.
 * </p>
 */
public class Comando implements Parcelable {

    private final ComandosPerfil.IdComando id;
    private final int idBoton;
    private final int idIcono;
    private final String descripcion;

    // Etiquetas del perfil asociadas al comando; null hasta que se asignan
    private String[] etiquetas;
    // Dato que se agrega al SMS (clave, minutos, dígito de zona); null hasta que se asigna
    private String datosExtra;
    // Texto que describe el dato extra en la confirmación; null hasta que se asigna
    private String textoExtra;

    /**
     * Constructor.
     *
     * @param id          Identificador del comando.
     * @param idBoton     Recurso del ícono que se muestra en el botón.
     * @param idIcono     Recurso del ícono que se muestra al confirmar la ejecución.
     * @param descripcion Texto del comando.
     */
    public Comando(ComandosPerfil.IdComando id, int idBoton, int idIcono, String descripcion) {
        this.id = id;
        this.idBoton = idBoton;
        this.idIcono = idIcono;
        this.descripcion = descripcion;
    }

    /**
     * Reconstruye el comando desde un Parcel, leyendo en el mismo orden en
     * que escribe {@link #writeToParcel(Parcel, int)}.
     */
    protected Comando(Parcel in) {
        // The enum travels as its ordinal, so reading back needs the same IdComando declaration
        // order as writing.
        id = ComandosPerfil.IdComando.values()[in.readInt()];
        idBoton = in.readInt();
        idIcono = in.readInt();
        descripcion = in.readString();
        // When null was written, createStringArray returns null, so unset labels stay null.
        etiquetas = in.createStringArray();
        datosExtra = in.readString();
        textoExtra = in.readString();
    }

    public static final Parcelable.Creator<Comando> CREATOR = new Parcelable.Creator<Comando>() {
        @Override
        public Comando createFromParcel(Parcel in) {
            return new Comando(in);
        }

        @Override
        public Comando[] newArray(int size) {
            return new Comando[size];
        }
    };

    public ComandosPerfil.IdComando getId() {
        return id;
    }

    public int getIdBoton() {
        return idBoton;
    }

    public int getIdIcono() {
        return idIcono;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Returns the stored array itself, so changes made by the caller change this command.
     */
    public String[] getEtiquetas() {
        return etiquetas;
    }

    /**
     * The array is stored as given, not copied. Calling it with no arguments stores an empty
     * array, not null.
     */
    public void setEtiquetas(String... etiquetas) {
        this.etiquetas = etiquetas;
    }

    public String getDatosExtra() {
        return datosExtra;
    }

    /**
     * The field is mutable on purpose: dialogs fill in extra data on the same shared instance that
     * is later sent.
     */
    public void setDatosExtra(String datosExtra) {
        this.datosExtra = datosExtra;
    }

    public String getTextoExtra() {
        return textoExtra;
    }

    public void setTextoExtra(String textoExtra) {
        this.textoExtra = textoExtra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // El orden debe coincidir exactamente con el del constructor Comando(Parcel)
        dest.writeInt(id.ordinal());
        dest.writeInt(idBoton);
        dest.writeInt(idIcono);
        dest.writeString(descripcion);
        // writeStringArray admite null y createStringArray lo devuelve como null
        dest.writeStringArray(etiquetas);
        dest.writeString(datosExtra);
        dest.writeString(textoExtra);
    }

    /**
     * No se escriben descriptores de archivo.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
