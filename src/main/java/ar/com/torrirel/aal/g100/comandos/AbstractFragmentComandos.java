package ar.com.torrirel.aal.g100.comandos;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import ar.com.torrirel.aal.g100.perfiles.DialogoEtiqueta;

/**
 * Base de las pestañas de configuración de comandos de un perfil (panel y
 * G100). Cada pestaña atiende sus casillas y clics, y recibe las respuestas de
 * los diálogos de etiqueta, de opciones de comando y de selección de ícono,
 * que esta clase muestra con la pestaña como <em>target fragment</em>.
 */
public abstract class AbstractFragmentComandos extends Fragment implements
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener,
        DialogoEtiqueta.OnSetEtiquetaListener,
        DialogoOpcionesDeComando.OpcionesDeComandoListener,
        DialogoIconoPersonalizado.OnIconoPersonalizadoClickListener {

    /**
     * Escucha del clic sobre la nota que se muestra cuando el perfil no tiene
     * equipo elegido.
     */
    public interface FragmentComandosNotaListener {
        void clickNotaFragmentComandos();
    }

    private FragmentComandosNotaListener listener;

    /**
     * Asigna la escucha que recibe el clic sobre la nota.
     */
    public void setListener(FragmentComandosNotaListener listener) {
        this.listener = listener;
    }

    /**
     * Avisa a la escucha que el usuario tocó la nota.
     */
    protected void fireClickNota() {
        // With no listener set, a tap on the note is ignored.
        if (listener != null) {
            listener.clickNotaFragmentComandos();
        }
    }

    /**
     * Vuelve a mostrar en pantalla las etiquetas guardadas en el perfil.
     */
    public abstract void actualizarTextoDeEtiquetas();

    /**
     * Vuelve a mostrar en pantalla los íconos guardados en el perfil.
     */
    public abstract void actualizarIconosDeComandos();

    /**
     * Muestra el menú de opciones (cambiar ícono o editar etiqueta) de un
     * comando. La opción elegida vuelve por
     * {@link #opcionCambiarIcono(String)} o {@link #opcionEditarEtiqueta(String)}.
     *
     * @param comando Nombre del comando, que el diálogo devuelve tal cual.
     */
    protected void mostrarOpcionesDeComando(String comando) {
        DialogoOpcionesDeComando dialogo = new DialogoOpcionesDeComando();
        Bundle args = new Bundle();
        // The key names here are the contract with the dialog that reads these arguments. Renaming
        // one side breaks the round trip.
        args.putString("comando", comando);
        dialogo.setArguments(args);
        // The target fragment makes the dialog deliver its choice to this tab, which implements
        // the listener interfaces. The option and icon dialogs use request code 0, the label
        // dialog uses 1.
        dialogo.setTargetFragment(this, 0);
        // getParentFragmentManager throws IllegalStateException if the fragment is not attached.
        // The same applies to the other two dialogs.
        dialogo.show(getParentFragmentManager(), null);
    }

    /**
     * Muestra la lista de íconos que se pueden elegir para un comando. La
     * elección vuelve por {@link #onClickIcono(String, String, String)}.
     *
     * @param icDefaultOn   Nombre del ícono original de activación.
     * @param icDefaultOff  Nombre del ícono original de desactivación.
     * @param nombreComando Nombre del comando, que el diálogo devuelve tal cual.
     * @param textoComando  Texto del comando que se muestra en el título.
     */
    protected void mostrarSeleccionDeIcono(String icDefaultOn, String icDefaultOff,
                                           String nombreComando, String textoComando) {
        DialogoIconoPersonalizado dialogo = new DialogoIconoPersonalizado();
        Bundle args = new Bundle();
        // The icon dialog reads these four keys. The default names let it offer the original
        // icons.
        args.putString("icDefaultOn", icDefaultOn);
        args.putString("icDefaultOff", icDefaultOff);
        args.putString("nombreComando", nombreComando);
        args.putString("textoComando", textoComando);
        dialogo.setArguments(args);
        dialogo.setTargetFragment(this, 0);
        dialogo.show(getParentFragmentManager(), null);
    }

    /**
     * Muestra el diálogo para editar una o dos etiquetas. Los nuevos valores
     * vuelven por {@link #onSetEtiqueta(String[], String[])}.
     *
     * @param tags Nombres de las etiquetas.
     * @param vals Valores actuales, en el mismo orden que los nombres.
     */
    protected void mostrarDialogoEtiqueta(String[] tags, String[] vals) {
        DialogoEtiqueta dialogo = new DialogoEtiqueta();
        Bundle args = new Bundle();
        // Se guardan los String[] tal cual: DialogoEtiqueta los vuelve a convertir a String[]
        args.putCharSequenceArray("tagNames", tags);
        args.putCharSequenceArray("oldVals", vals);
        dialogo.setArguments(args);
        // Request code 1 here, where the option and icon dialogs use 0.
        dialogo.setTargetFragment(this, 1);
        dialogo.show(getParentFragmentManager(), null);
    }
}
