package ar.com.torrirel.aal.g100;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Diálogo modal para mostrar mientras se ejecutan tareas largas donde se debe
 * esperar. No puede ser cancelado por el usuario.
 * <p>
 * Esta clase es utilizada en forma análoga a un
 * {@link android.app.ProgressDialog}.<br>
 * Al momento de crear una instancia, se puede pasar el mensaje que será mostrado
 * en pantalla con el método <code>setArguments(args)</code> en forma similar a
 * como se especifica en la documentación de
 * {@link DialogFragment#setArguments(android.os.Bundle)}, usando las siguientes
 * claves:
 * <dl>
 * <dt><b>mensaje</b></dt>
 * <dd>{@link String}. Mensaje que se muestra en el diálogo. Si falta o está
 * vacío se muestra el texto de espera por defecto.</dd>
 * </dl>
 * </p>
 */
public class DialogoEspera extends DialogFragment
{
    private String mensaje;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The default text is loaded first so that a missing bundle, a missing key or an empty
        // string all leave the standard waiting message.
        mensaje = getString(R.string.espere_por_favor);

        Bundle args = getArguments();
        if (args != null)
        {
            String msg = args.getString("mensaje");
            if (msg != null && !msg.isEmpty())
                mensaje = msg;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // Obtener el inflater y diseño
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies its own container once
        // setView is called.
        View view = inflater.inflate(R.layout.dialogo_espera, null);

        ((TextView) view.findViewById(R.id.msgEspera)).setText(this.mensaje);

        builder.setView(view);

        // Cancelable is set on the fragment, not the builder, so neither back nor a touch outside
        // closes it; only dismiss() from code removes it.
        this.setCancelable(false);
        return builder.create();
    }
}
