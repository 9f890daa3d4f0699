/*
 * Shows a tip dialog built from the msg_exportar_bd layout, with a checkbox and yes/no buttons.
 * The checkbox stores its state in the app preferences, and the buttons report the user's choice
 * to the target fragment, which must be a FragmentGrillaPerfiles or the cast throws
 * ClassCastException.
 */
package ar.com.torrirel.aal.g100;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.perfiles.FragmentGrillaPerfiles;

public class DialogoTip extends DialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.msg_exportar_bd, null);
        CheckBox noMostrarEnAdelante = view.findViewById(R.id.chkNoMostrarTip);
        // Runs on every click, so unchecking writes false back; apply() saves the value
        // asynchronously, without waiting.
        noMostrarEnAdelante.setOnClickListener(v -> {
            SharedPreferences preferencias = requireActivity().getSharedPreferences(ActivityPrincipal.PREFERENCES_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencias.edit();
            editor.putBoolean(ActivityPrincipal.NOT_SHOW_TIP_KEY, noMostrarEnAdelante.isChecked());
            editor.apply();
        });

        // Fragment al que se envían las respuestas
        final FragmentGrillaPerfiles fg = (FragmentGrillaPerfiles) getTargetFragment();

        builder
                .setView(view)
                .setTitle(getString(R.string.controlador_g100))
                .setPositiveButton(R.string.si,
                        (dialog, which) -> {
                           // With no target fragment set, either button just closes the dialog.
                           if (fg != null)
                            {
                                // Yes turns the status on first and then exports at once.
                                fg.setAutoExportarStatus(true);
                                fg.exportarBaseDeDatos();
                            }
                        })
                .setNegativeButton(R.string.no,
                        (dialog, which) -> {
                      // No only records the off status; nothing is exported.
                      if (fg != null)
                          fg.setAutoExportarStatus(false);
                });

        return builder.create();
    }
}
