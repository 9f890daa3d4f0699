/*
 * Concrete user list built from the usuarios_atix_III string array, with a fixed count of 35
 * entries. Its parcel holds only the item list.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import ar.com.torrirel.aal.g100.R;

import java.beans.PropertyChangeListener;

public final class UsuariosAtixIII extends Usuarios implements Parcelable {

    UsuariosAtixIII(Resources resources, PropertyChangeListener propListener) {
        super(resources, propListener);
    }

    @Override
    void initList() {
        final String usuarios[] = resources.getStringArray(R.array.usuarios_atix_III);
        final String sinDefinir = resources.getString(R.string.sin_definir);

        // Index 0 is enabled. Indices 1–29 are disabled and described with the "sin_definir"
        // placeholder. Indices 30–34 get fixed descriptions, and of these only 30 is enabled. All
        // entries are editable. The array must have at least 35 elements, or indexing past its end
        // throws.
        int x = 0;
        agregarUsuario(new ItemUsuario(usuarios[x], sinDefinir, true, true));

        for(x = 1; x <= 29; x++) {
            agregarUsuario(new ItemUsuario(usuarios[x], sinDefinir, true, false));
        }

        x = 30;
        agregarUsuario(new ItemUsuario(usuarios[x++], resources.getString(R.string.act_des_cpto_usr_10), true, true));
        agregarUsuario(new ItemUsuario(usuarios[x++], resources.getString(R.string.act_des_cpto_usr_11), true, false));
        agregarUsuario(new ItemUsuario(usuarios[x++], resources.getString(R.string.act_des_cpto_usr_12), true, false));
        agregarUsuario(new ItemUsuario(usuarios[x++], resources.getString(R.string.act_des_cpto_usr_13), true, false));
        agregarUsuario(new ItemUsuario(usuarios[x], resources.getString(R.string.act_des_cpto_usr_14), true, false));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the items are written. resources and the listener are not parcelled.
        dest.writeTypedList(listItemUsuarios);
    }

    /**
     * A restored instance has null resources and a null listener, and its items have no listeners
     * attached. agregarUsuario would therefore register a null listener on any entry added later.
     */
    private UsuariosAtixIII(Parcel in) {
        listItemUsuarios = in.createTypedArrayList(ItemUsuario.CREATOR);
    }

    public static final Creator<UsuariosAtixIII> CREATOR = new Creator<UsuariosAtixIII>() {
        @Override
        public UsuariosAtixIII createFromParcel(Parcel source) {
            return new UsuariosAtixIII(source);
        }

        @Override
        public UsuariosAtixIII[] newArray(int size) {
            return new UsuariosAtixIII[size];
        }
    };
}
