/*
 * Edits the description of one ItemUsuario received as a parcelable argument. The dialog shows the
 * item's command as plain text and its description in an editable field. Accept writes the typed
 * text into the item with setDescripcion and asks the FragmentNrosDeUsuario target to refresh its
 * list. Cancel changes nothing.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

public class DialogoDescripcionNroUsuario extends DialogFragment {
    private ItemUsuario item;
    private EditText cpoDescripcion;
    private FragmentNrosDeUsuario fragment;

    public DialogoDescripcionNroUsuario() {
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //noinspection ConstantConditions
        item = requireArguments().getParcelable("itemUsuario");
        // The cast throws if the target is another fragment type. A null target only skips the
        // refresh after accepting.
        fragment = (FragmentNrosDeUsuario) getTargetFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialogo_desc_nro_usuario, null);
        TextView cpoComando = dialogView.findViewById(R.id.comando);
        cpoComando.setText(item.getComando());
        cpoDescripcion = dialogView.findViewById(R.id.cpoDescripcionNroUsuario);
        cpoDescripcion.setText(item.getDescripcion());
        builder.setView(dialogView)
                .setTitle(getString(R.string.titulo_dialogo_editar_usuario))
                .setPositiveButton(R.string.aceptar, (dialog, which) -> {
                    // The text is stored on the item held by this dialog, which is the object read
                    // from the arguments in onCreate.
                    item.setDescripcion(cpoDescripcion.getText().toString());
                    if (fragment != null)
                        fragment.refreshListView();
                })
                .setNegativeButton(R.string.cancelar, null);
        // Focus goes to the description field so the keyboard requested in onActivityCreated types
        // into it.
        cpoDescripcion.requestFocus();
        return builder.create();
    }
}
