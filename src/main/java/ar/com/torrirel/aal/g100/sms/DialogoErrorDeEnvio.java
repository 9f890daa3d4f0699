/*
 * Shows an error dialog holding an alert icon, a fixed title, a message taken from the fragment's
 * arguments and an OK button that cancels it.
 */
package ar.com.torrirel.aal.g100.sms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

public class DialogoErrorDeEnvio extends DialogFragment {

    private String msg;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onCreateDialog; requireArguments throws if no
        // arguments were set, and a missing "mensaje" key leaves msg null, which the TextView
        // shows as empty text.
        msg = requireArguments().getString( "mensaje" );
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder( requireActivity() );
        // Definimos la vista con el ícono y el mensaje
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialogo_con_icono,null);
        builder.setView( view );
        builder.setIcon(R.drawable.ic_alerta);

        // Le ponemos un título y un botón para cerrar
        builder.setTitle( getString(R.string.error_envio) );
        // Cancelling the dialog also dismisses this fragment.
        builder.setPositiveButton( android.R.string.ok, (dialog, which) -> requireDialog().cancel() );

        // Listo. Ahora mostramos el Mensaje
        TextView texto = view.findViewById(R.id.texto);
        texto.setText( msg );

        return builder.create();
    }
}
