package ar.com.torrirel.aal.g100;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Diálogo que requiere dos argumentos. Uno con la cadena que indique el
 * permiso necesario y otro con el mensaje a mostrar para la justificación. La
 * clave donde se almacena el mensaje es "mensaje" y el permiso se guarda como
 * "permiso".
 * <p>
 * Esta clase usa el <em>target fragment</em> para comunicar la respuesta del
 * usuario. La decisión del usuario de aceptar continuar es enviada a
 * {@link OnSolicitarPermisoOptionListener#onSolicitarPermiso(String)},
 * nótese que sólo es usado cuando se acepta el diálogo. Se debe implementar
 * {@link OnSolicitarPermisoOptionListener} en el <em>target fragment</em>.<br>
 * Sólo existe el botón de aceptar; no hay manejo cuando se cierra el diálogo
 * de otra forma.
 * </p>
 *
 * @see OnSolicitarPermisoOptionListener
 */
public class DialogoExplicarPermiso extends DialogFragment
{
    private String msg;
    private String permiso;
    private OnSolicitarPermisoOptionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requireArguments throws if no bundle was set, so this dialog must always be created with
        // "mensaje" and "permiso".
        Bundle args = requireArguments();
        msg = args.getString("mensaje");
        permiso = args.getString("permiso");
        // The cast fails at creation if the target fragment does not implement the listener; a
        // null target passes here but fails when the button is pressed.
        listener = (OnSolicitarPermisoOptionListener) getTargetFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // Obtener el inflater y diseño
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View dialogo = inflater.inflate(R.layout.dialogo_con_icono, null);
        builder.setView(dialogo);

        builder.setIcon(R.drawable.ic_alerta);
        builder.setTitle(R.string.permiso_de_acceso_titulo);
        // The listener runs only on the positive button; dismissing any other way sends no answer
        // to the target fragment.
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> listener.onSolicitarPermiso(permiso));

        // El mensaje se muestra en el diseño propio del diálogo
        TextView txt = dialogo.findViewById(R.id.texto);
        // A missing "mensaje" leaves the text view empty rather than failing.
        txt.setText(this.msg);

        return builder.create();
    }

    /**
     * Un método para la devolución de llamada. Debe ser implementada por el
     * <em>target fragment</em> a través del cual se quiera recibir respuesta de
     * la aceptación del usuario.
     */
    public interface OnSolicitarPermisoOptionListener
    {
        /**
         * El usuario respondió de forma afirmativa. La app llamadora debe
         * ejecutar la solicitud del permiso.
         *
         * @param permiso El permiso
         */
        void onSolicitarPermiso(String permiso);
    }
}
