/*
 * Generic alert dialog fragment. Its title, message and whether it has a cancel button come from
 * the "title", "msg" and "cancelable" arguments. Without arguments it uses the app title, an empty
 * message and a cancel button. Each button forwards to the optional listener.
 */
package ar.com.torrirel.aal.g100;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class DialogoDeUsoGeneral extends DialogFragment {

    private String title;
    private String msg;
    private boolean cancelable;

    /**
     * The listener is not stored in the arguments, so a fragment recreated by the system has none.
     * With no listener, the buttons only close the dialog.
     */
    private DialogoDeUsoGeneralListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            msg = bundle.getString("msg");
            // When arguments exist but lack the "cancelable" key, getBoolean returns false and the
            // cancel button is left out.
            cancelable = bundle.getBoolean("cancelable");
        } else {
            title = getString(R.string.controlador_g100);
            msg = "";
            cancelable = true;
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title).setMessage(msg).setPositiveButton(R.string.aceptar, (final DialogInterface dialog, int which) -> {
            if (listener != null)
                listener.onAccept();
        });
        // This flag only adds the negative button. The fragment itself stays cancelable, so back
        // can still close it without calling the listener.
        if (cancelable)
            builder.setNegativeButton(R.string.cancelar, ((dialog, which) -> {
                if (listener != null)
                    listener.onCancel();
            }));
        return builder.create();
    }

    public void setDialogListener(DialogoDeUsoGeneralListener listener) {
        this.listener = listener;
    }

    public interface DialogoDeUsoGeneralListener {
        void onAccept();
        void onCancel();
    }
}
