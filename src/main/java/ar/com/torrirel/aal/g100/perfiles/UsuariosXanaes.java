/*
 * Builds the fixed user list for the usuarios_xanaes names, pairing each name by position with a
 * description and two flags and adding them in index order. Only the inherited listItemUsuarios
 * goes through a Parcel, so an instance rebuilt by CREATOR holds the items without the Resources
 * or listener the package constructor takes.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import ar.com.torrirel.aal.g100.R;

import java.beans.PropertyChangeListener;

public final class UsuariosXanaes extends Usuarios {

    // --- constructor, init ---

    UsuariosXanaes(Resources resources, PropertyChangeListener listener) {
        super(resources, listener);
    }

    @Override
    void initList() {
        // Indices 0 to 24 are read, so the array needs at least 25 entries.
        String[] nombresUs = resources.getStringArray(R.array.usuarios_xanaes);

        String sinDefinir = resources.getString(R.string.sin_definir);

        agregarUsuario(new ItemUsuario(nombresUs[0], sinDefinir, true, true));
        // Indices 1 to 6 follow index 0 with the undefined description but false as the fourth
        // argument.
        for( int u=1; u<=6; u++ )
            agregarUsuario(new ItemUsuario(nombresUs[u], sinDefinir, true, false));

        // Indices 7 to 9 are the only ones with false as the third argument; 7 and 8 take true as
        // the fourth, 9 takes false.
        agregarUsuario(new ItemUsuario(nombresUs[7], resources.getString(R.string.activado_programado), false, true));
        agregarUsuario(new ItemUsuario(nombresUs[8], resources.getString(R.string.activado_interior),   false, true));
        agregarUsuario(new ItemUsuario(nombresUs[9], resources.getString(R.string.activado_por_zona),   false, false));

        // Indices 10 to 19 resume the undefined description, so the array order must match these
        // positions.
        for( int u=10; u<=19; u++ )
            agregarUsuario(new ItemUsuario(nombresUs[u], sinDefinir, true, false));

        // Indices 20 to 24 take act_des_cpto_usr_10 to 14 in order, and 20 restarts true as the
        // fourth argument.
        agregarUsuario(new ItemUsuario(nombresUs[20], resources.getString(R.string.act_des_cpto_usr_10), true, true));
        agregarUsuario(new ItemUsuario(nombresUs[21], resources.getString(R.string.act_des_cpto_usr_11), true, false));
        agregarUsuario(new ItemUsuario(nombresUs[22], resources.getString(R.string.act_des_cpto_usr_12), true, false));
        agregarUsuario(new ItemUsuario(nombresUs[23], resources.getString(R.string.act_des_cpto_usr_13), true, false));
        agregarUsuario(new ItemUsuario(nombresUs[24], resources.getString(R.string.act_des_cpto_usr_14), true, false));
    }


    // --- Parcelable ---

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the list is written and flags is ignored, matching the single createTypedArrayList
        // read in the Parcel constructor.
        parcel.writeTypedList(listItemUsuarios);
    }

    public static final Parcelable.Creator<UsuariosXanaes> CREATOR = new Parcelable.Creator<UsuariosXanaes>() {
        @Override
        public UsuariosXanaes createFromParcel(Parcel parcel) {
            return new UsuariosXanaes(parcel);
        }

        @Override
        public UsuariosXanaes[] newArray(int size) {
            return new UsuariosXanaes[size];
        }
    };

    private UsuariosXanaes(Parcel parcel) {
        listItemUsuarios = parcel.createTypedArrayList(ItemUsuario.CREATOR);
    }
}
