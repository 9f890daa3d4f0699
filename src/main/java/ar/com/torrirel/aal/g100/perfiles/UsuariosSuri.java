/*
 * Builds the fixed user list for the usuarios_suri names, pairing each name by position with a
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

public final class UsuariosSuri extends Usuarios {

    // --- constructor, init ---

    UsuariosSuri(Resources resources, PropertyChangeListener listener) {
        super(resources, listener);
    }

    @Override
    void initList() {
        // The array needs at least 13 entries, as indices 0 to 12 are read.
        String[] nombresUs = resources.getStringArray(R.array.usuarios_suri);

        String sinDefinir = resources.getString(R.string.sin_definir);

        // Indices 0 to 4 share the undefined description; only index 0 gets true as the fourth
        // argument.
        agregarUsuario(new ItemUsuario(nombresUs[0], sinDefinir, true, true));
        agregarUsuario(new ItemUsuario(nombresUs[1], sinDefinir, true, false));
        agregarUsuario(new ItemUsuario(nombresUs[2], sinDefinir, true, false));
        agregarUsuario(new ItemUsuario(nombresUs[3], sinDefinir, true, false));
        agregarUsuario(new ItemUsuario(nombresUs[4], sinDefinir, true, false));

        // Indices 5 to 7 are the only ones with false as the third argument; 5 and 6 get true as
        // the fourth, 7 gets false.
        agregarUsuario(new ItemUsuario(nombresUs[5], resources.getString(R.string.activado_rapido),    false, true));
        agregarUsuario(new ItemUsuario(nombresUs[6], resources.getString(R.string.activado_interior),  false, true));
        agregarUsuario(new ItemUsuario(nombresUs[7], resources.getString(R.string.activado_por_transmisor), false, false));

        // Indices 8 to 12 take act_des_cpto_usr_10 to 14 in order, with only 8 getting true as the
        // fourth argument.
        agregarUsuario(new ItemUsuario(nombresUs[8], resources.getString(R.string.act_des_cpto_usr_10), true, true));
        agregarUsuario(new ItemUsuario(nombresUs[9], resources.getString(R.string.act_des_cpto_usr_11), true, false));
        agregarUsuario(new ItemUsuario(nombresUs[10], resources.getString(R.string.act_des_cpto_usr_12), true, false));
        agregarUsuario(new ItemUsuario(nombresUs[11], resources.getString(R.string.act_des_cpto_usr_13), true, false));
        agregarUsuario(new ItemUsuario(nombresUs[12], resources.getString(R.string.act_des_cpto_usr_14), true, false));
    }


    // --- Parcelable ---

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(listItemUsuarios);
    }

    public static final Parcelable.Creator<UsuariosSuri> CREATOR = new Parcelable.Creator<UsuariosSuri>() {
        @Override
        public UsuariosSuri createFromParcel(Parcel parcel) {
            return new UsuariosSuri(parcel);
        }

        @Override
        public UsuariosSuri[] newArray(int size) {
            return new UsuariosSuri[size];
        }
    };

    private UsuariosSuri(Parcel parcel) {
        // Rebuilds only the list, in the same single typed-list layout writeToParcel uses;
        // resources and listener are not set here.
        listItemUsuarios = parcel.createTypedArrayList(ItemUsuario.CREATOR);
    }
}
