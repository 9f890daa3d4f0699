package ar.com.torrirel.aal.g100.sms;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ar.com.torrirel.aal.g100.R;

/**
 * Dialog shown while an SMS is sent; the envelope icon slides and fades on a loop until it is
 * closed.
 */
public class DialogoEnviandoSms extends DialogFragment {
    private AnimatorSet animSet;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder( requireActivity() );

        // Listo. Ahora inflaremos la vista cuyo layout es un icono
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialogo_enviando_sms, null);
        builder.setView(view);

        // Le ponemos un título y un botón para cerrar el diálogo
        builder.setTitle( getString(R.string.enviando_sms) );
        // The close button cancels the dialog, so any cancel handling on the fragment also runs.
        builder.setPositiveButton( R.string.cerrar,
                (dialog, which) -> {
                    // Cerramos el diálogo (que en realidad es un Fragment)...
                    requireDialog().cancel();
                }
        );

        // Y el icono de Sms también se va a animar...
        ImageView sobre = view.findViewById(R.id.sobre);
        sobre.setImageResource( R.drawable.ic_sobre );

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Se animará el ImageView del dialogo
        LinearLayout layout = requireDialog().findViewById( R.id.lalitoLayout );
        // Necesitamos saber el ancho del LinearLayout, que recién se conoce una vez medido
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ya no interesa el listener, lo borro
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int ancho = layout.getMeasuredWidth();
                        animarIcono( ancho );
                    }
                }
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart starts a new animation when the dialog shows again.
        if (animSet != null) animSet.cancel();
    }

    /**
     * Slides the icon from its place by ancho pixels while fading it in, both over 1200 ms and
     * repeating forever.
     */
    private void animarIcono( int ancho ) {
        ImageView sobre = requireDialog().findViewById(R.id.sobre);

        /* De acá se saca el efecto de que la imagen de Sms se desliza de izquierda a derecha */
        ObjectAnimator animation = ObjectAnimator.ofFloat(sobre,"translationX", ancho);
        animation.setDuration(1200);
        animation.setInterpolator( new AccelerateDecelerateInterpolator() );
        animation.setRepeatCount( ObjectAnimator.INFINITE );

        /* Animando la opacidad */
        //  durante 1,2 segundos, de 0.0 a 1.0 --> CICLOS INFINITOS
        ObjectAnimator animator = ObjectAnimator.ofFloat( sobre, "alpha", 0.0f, 1.0f );
        animator.setDuration(1200);
        animator.setInterpolator( new AccelerateDecelerateInterpolator() );
        animator.setRepeatCount( ObjectAnimator.INFINITE );

        // JOINEO LAS ANIMACIONES.
        animSet = new AnimatorSet();
        // Both animators share duration and interpolator, so the slide and the fade stay in step
        // on every cycle.
        animSet.playTogether( animation, animator );

        animSet.start();
    }

}
