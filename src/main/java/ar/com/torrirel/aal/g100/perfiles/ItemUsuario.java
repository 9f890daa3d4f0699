/*
 * A parcelable user entry identified by its command string, carrying a description and two flags:
 * editable and enabled. Each setter stores the new value and then reports the old and new values
 * to registered listeners under one shared property name. Equality and hashing use only the
 * command, so two entries with the same command count as the same user.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.os.Parcel;
import android.os.Parcelable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

public final class ItemUsuario implements Parcelable {

    /**
     * All three setters fire under this single name, so a listener cannot tell from the name which
     * field changed. PropertyChangeSupport sends no event when the old and new values are equal
     * and non-null.
     */
    final static String PROP_ITEM_EDITADO = "ar.com.torrirel.propItemEditado";

    private final String comando;
    private String descripcion;
    private boolean editable;
    private boolean habilitado;
    /**
     * Not written to the parcel. The field initializer also runs in the parcel constructor, so an
     * unparcelled item starts with a fresh support object and no listeners.
     */
    private PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

    public ItemUsuario(String comando, String descripcion, boolean editable, boolean habilitado) {
        this.comando = comando;
        this.descripcion = descripcion;
        this.editable = editable;
        this.habilitado = habilitado;
    }

    /**
     * Only comando is compared. This is what lets Usuarios.agregarUsuario reject a second entry
     * with the same command even when its description or flags differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemUsuario usuario = (ItemUsuario) o;
        return Objects.equals(comando, usuario.comando);
    }

    @Override
    public int hashCode() {
        return Objects.hash(comando);
    }

    /**
     * Adds a listener rather than replacing one, so registering the same listener twice makes it
     * receive each event twice.
     */
    public void setPropertyChangeListener(PropertyChangeListener listener) {
        propSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propSupport.removePropertyChangeListener(listener);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        var oldValue = this.editable;
        this.editable = editable;
        fireItemEditado(oldValue, this.editable);
    }

    public String getComando() {
        return comando;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        var oldValue = this.descripcion;
        this.descripcion = descripcion;
        fireItemEditado(oldValue, this.descripcion);
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public void setHabilitado(boolean habilitado) {
        var oldValue = this.habilitado;
        this.habilitado = habilitado;
        fireItemEditado(oldValue, this.habilitado);
    }

    private void fireItemEditado(Object oldValue, Object newValue) {
        propSupport.firePropertyChange(PROP_ITEM_EDITADO, oldValue, newValue);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here (comando, descripcion, habilitado, editable) must match the read order
     * in the private Parcel constructor, or the fields are restored swapped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comando);
        dest.writeString(descripcion);
        dest.writeByte(habilitado ? (byte) 1 : (byte) 0);
        dest.writeByte(editable ? (byte) 1 : (byte) 0);
    }

    private ItemUsuario(Parcel in) {
        this.comando = in.readString();
        this.descripcion = in.readString();
        this.habilitado = in.readByte() != 0;
        this.editable = in.readByte() != 0;
    }

    public static final Creator<ItemUsuario> CREATOR = new Creator<>() {
        @Override
        public ItemUsuario createFromParcel(Parcel source) {
            return new ItemUsuario(source);
        }

        @Override
        public ItemUsuario[] newArray(int size) {
            return new ItemUsuario[size];
        }
    };
}
