package ar.com.torrirel.aal.g100;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Un archivo de backup guardado en <em>Google Drive</em>: su id en Drive,
 * que se usa para descargarlo, y su nombre, que se muestra en la lista de
 * {@link DialogoSeleccionarBackup}.
 */
public class ArchivoDeBackup implements Parcelable
{
    private final String id;
    private final String nombre;

    /**
     * Constructor.
     *
     * @param id     Id del archivo en Google Drive.
     * @param nombre Nombre del archivo.
     */
    public ArchivoDeBackup(String id, String nombre)
    {
        this.id = id;
        this.nombre = nombre;
    }

    /**
     * Reconstruye el archivo desde un Parcel, en el mismo orden en que lo
     * escribe {@link #writeToParcel(Parcel, int)}.
     */
    protected ArchivoDeBackup(Parcel in)
    {
        // Fields are read in the same order writeToParcel writes them, id first and then nombre.
        // Swapping either side silently exchanges the two values.
        id = in.readString();
        nombre = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ArchivoDeBackup> CREATOR = new Parcelable.Creator<ArchivoDeBackup>()
    {
        @Override
        public ArchivoDeBackup createFromParcel(Parcel in)
        {
            return new ArchivoDeBackup(in);
        }

        @Override
        public ArchivoDeBackup[] newArray(int size)
        {
            return new ArchivoDeBackup[size];
        }
    };

    public String getId()
    {
        return id;
    }

    public String getNombre()
    {
        return nombre;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(nombre);
    }

    @Override
    public int describeContents()
    {
        // Only two strings are written and no file descriptors, so no content flags are reported.
        return 0;
    }
}
