/*
 * Edits one or two labels whose names and current values arrive as the parallel arrays tagNames
 * and oldVals. When there is only one name, the second label row is removed from the layout. Yes
 * builds an array of the edited values, one per shown row, and passes it with the names to the
 * target fragment as OnSetEtiquetaListener. That target is looked up at click time. Cancel returns
 * nothing.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

import java.util.Objects;

public class DialogoEtiqueta extends DialogFragment {
    /**
     * Index 0 is always read from both arrays, and index 1 is read when there are two or more
     * names, so oldVals needs at least that many entries.
     */
    private CharSequence[] tagNames, oldVals;

    public interface OnSetEtiquetaListener {
        void onSetEtiqueta(String[] newTags, String[] newVals);
    }

    public DialogoEtiqueta() {
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        tagNames = args.getCharSequenceArray("tagNames");
        oldVals = args.getCharSequenceArray("oldVals");
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.detalles_perfil_etiqueta, null);

        TextView tag1 = dialogView.findViewById(R.id.tag1);
        EditText cpoEtiqueta1 = dialogView.findViewById(R.id.cpoEtiqueta1);
        TextView tag2 = dialogView.findViewById(R.id.tag2);
        EditText cpoEtiqueta2 = dialogView.findViewById(R.id.cpoEtiqueta2);

        // Only the first two names get rows. With three names, for example, newTags has length 3
        // while newVals has length 2.
        boolean dosEtiquetas = (tagNames.length > 1);

        tag1.setText(tagNames[0]);
        cpoEtiqueta1.setText(oldVals[0]);
        // Focusing the field selects its old value, so typing replaces it.
        cpoEtiqueta1.setSelectAllOnFocus(true);

        // The removal assumes the inflated root is a LinearLayout that directly holds tag2 and
        // cpoEtiqueta2.
        if (!dosEtiquetas) {
            ((LinearLayout) dialogView).removeView(tag2);
            ((LinearLayout) dialogView).removeView(cpoEtiqueta2);
        } else {
            tag2.setText(tagNames[1]);
            cpoEtiqueta2.setText(oldVals[1]);
            cpoEtiqueta2.setSelectAllOnFocus(true);
        }

        builder.setView(dialogView);
        builder.setTitle((dosEtiquetas) ? getString(R.string.definir_etiquetas) : getString(R.string.definir_etiqueta));

        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
            // The target is fetched on each click rather than in onCreate. A null target makes yes
            // close the dialog without reporting.
            OnSetEtiquetaListener listener = (OnSetEtiquetaListener) getTargetFragment();
            if (listener != null) {
                // The names go back exactly as received, next to the values in the same order.
                if (dosEtiquetas)
                    listener.onSetEtiqueta((String[]) tagNames,
                            new String[] {cpoEtiqueta1.getText().toString(), cpoEtiqueta2.getText().toString()});
                else
                    listener.onSetEtiqueta((String[]) tagNames,
                            new String[] {cpoEtiqueta1.getText().toString()});
            }
        });

        builder.setNegativeButton(android.R.string.cancel, null);
        // Focus starts on the first value, selecting it because of setSelectAllOnFocus.
        cpoEtiqueta1.requestFocus();

        return builder.create();
    }

}
