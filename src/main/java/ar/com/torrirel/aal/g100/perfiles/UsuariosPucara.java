/*
 * Builds the fixed user list for the usuarios_pucara names, pairing each name by position with a
 * description and two flags and adding them in index order. The inherited listItemUsuarios is the
 * only state sent through a Parcel, so a restored instance gets the items but no Resources or
 * listener.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import ar.com.torrirel.aal.g100.R;

import java.beans.PropertyChangeListener;

public final class UsuariosPucara extends Usuarios implements Parcelable {

    // --- constructor, init ---

    UsuariosPucara(Resources resources, PropertyChangeListener listener) {
        super(resources, listener);
    }

    @Override
    void initList() {
        // Indices 0 to 35 are read, so the array needs at least 36 entries, or an
        // ArrayIndexOutOfBoundsException stops the build partway.
        String[] nombresUs = resources.getStringArray(R.array.usuarios_pucara);

        String sinDefinir = resources.getString(R.string.sin_definir);

        agregarUsuario(new ItemUsuario(nombresUs[0], sinDefinir, true, true));
        // Indices 1 to 29 take the same undefined description as index 0, which alone gets true as
        // its fourth argument.
        for( int u=1; u<=29; u++ )
            agregarUsuario(new ItemUsuario(nombresUs[u], sinDefinir, true, false));

        // Index 30 is the only item here with false as the third argument.
        agregarUsuario(new ItemUsuario(nombresUs[30], resources.getString(R.string.act_zn_4_pucara), false, false));

        // Indices 31 to 35 take act_des_cpto_usr_10 to 14 in order, with 31 alone getting true as
        // the fourth argument.
        agregarUsuario(new ItemUsuario(nombresUs[31], resources.getString(R.string.act_des_cpto_usr_10), true, true));
        agregarUsuario(new ItemUsuario(nombresUs[32], resources.getString(R.string.act_des_cpto_usr_11), true, false));
        agregarUsuario(new ItemUsuario(nombresUs[33], resources.getString(R.string.act_des_cpto_usr_12), true, false));
        agregarUsuario(new ItemUsuario(nombresUs[34], resources.getString(R.string.act_des_cpto_usr_13), true, false));
        agregarUsuario(new ItemUsuario(nombresUs[35], resources.getString(R.string.act_des_cpto_usr_14), true, false));
    }


    // --- Parcelable ---

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the list is written and flags is ignored; the private Parcel constructor reads back
        // exactly this one list.
        parcel.writeTypedList(listItemUsuarios);
    }

    public static final Creator<UsuariosPucara> CREATOR = new Creator<UsuariosPucara>() {
        @Override
        public UsuariosPucara createFromParcel(Parcel parcel) {
            return new UsuariosPucara(parcel);
        }

        @Override
        public UsuariosPucara[] newArray(int size) {
            return new UsuariosPucara[size];
        }
    };

    private UsuariosPucara(Parcel parcel) {
        listItemUsuarios = parcel.createTypedArrayList(ItemUsuario.CREATOR);
    }
}
