/*
 * Abstract base that keeps an ordered list of ItemUsuario entries. Subclasses fill the list in
 * initList while the object is being constructed. Each entry added through agregarUsuario is
 * connected to the shared property listener. readFromCursor later copies stored values onto
 * entries that already exist, matching them by command.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Parcelable;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Usuarios implements Parcelable {

    protected Resources resources;
    protected List<ItemUsuario> listItemUsuarios;
    private PropertyChangeListener propListener;

    /**
     * Used when restoring from a parcel. It leaves resources, the listener and the list null, so
     * the subclass must assign listItemUsuarios itself.
     */
    Usuarios() {}

    Usuarios(Resources resources, PropertyChangeListener propListener) {
        this.resources = resources;
        this.propListener = propListener;
        this.listItemUsuarios = new ArrayList<>();
        // Called from the base constructor, before the subclass constructor body runs. initList
        // can therefore rely only on the resources set just above, not on subclass fields.
        initList();
    }

    abstract void initList();

    /**
     * Duplicates are detected through ItemUsuario.equals, which compares only the command. A
     * repeated command is neither added nor given the listener.
     */
    final void agregarUsuario(ItemUsuario item) {
        if(!listItemUsuarios.contains(item)) {
            item.setPropertyChangeListener(propListener);
            listItemUsuarios.add(item);
        }
    }

    /**
     * Only the listener passed in is removed. Any other listeners registered on an item stay in
     * place.
     */
    void removeListenerFromItems(PropertyChangeListener listener) {
        for (ItemUsuario item : listItemUsuarios) {
            item.removePropertyChangeListener(listener);
        }
    }

    /**
     * The returned view is read-only but live: later changes to the list show through it.
     */
    public final List<ItemUsuario> getListItemUsuarios() {
        return Collections.unmodifiableList(listItemUsuarios);
    }

    /**
     * Builds a new filtered copy on every call. getCountHabilitados also builds one just to count
     * it.
     */
    final List<ItemUsuario> getListItemUsuariosHabilitados() {
        List<ItemUsuario> filterList = new ArrayList<>();
        for (ItemUsuario item : listItemUsuarios) {
            if(item.isHabilitado()) {
                filterList.add(item);
            }
        }
        return Collections.unmodifiableList(filterList);
    }

    final int getTotalCount() {
        return listItemUsuarios.size();
    }

    final int getCountHabilitados() {
        return getListItemUsuariosHabilitados().size();
    }

    /**
     * Reads from the cursor's current position to the end. Columns 1–4 hold the command, the
     * description, the editable flag and the enabled flag, and only the value 1 counts as true.
     * Rows whose command is not already in the list are skipped, so this never adds entries. Each
     * update goes through the setters, so listeners receive events for it.
     */
    public final void readFromCursor(Cursor cursor) throws SQLException {
        while (cursor.moveToNext()) {
            final String comando = cursor.getString(1);
            final String descripcion = cursor.getString(2);
            final boolean editable = cursor.getInt(3) == 1;
            final boolean habilitado = cursor.getInt(4) == 1;

            var item = getItemUsuario(comando);
            if(item != null) {
                item.setDescripcion(descripcion);
                item.setEditable(editable);
                item.setHabilitado(habilitado);
            }
        }
    }

    /**
     * Linear search that returns the first entry whose command matches, or null if none does.
     */
    private ItemUsuario getItemUsuario(String comando) {
        for (ItemUsuario item : listItemUsuarios) {
            if(item.getComando().equals(comando)) return item;
        }
        return null;
    }
    
}
