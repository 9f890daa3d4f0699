/*
 * RecyclerView adapter that shows profile commands as image buttons with a caption. A tap on the
 * image goes from the holder's onClick, through a position check, to hClickListener. That listener
 * plays the shared sound, runs a press animation on the tapped image and then passes the command
 * to the outer listener. The command list is used as given, and every position lookup reads from
 * it.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.comandos.Comando;

import java.util.List;

class ItemsPerfilActivoAdapter extends RecyclerView.Adapter<ItemsPerfilActivoAdapter.ViewHolderComandos> {

    private final List<Comando> comandos;
    private final OnClickComandoListener listener;
    /**
     * Loaded once and shared by all rows. Each tap retargets it to the image that was tapped.
     */
    private final AnimatorSet animatorSet;
    private final MediaPlayer mPlayer;
    
    private final ViewHolderComandos.OnHolderClickListener hClickListener = new ViewHolderComandos.OnHolderClickListener() {
        @Override
        public void onHolderClick(ViewHolderComandos v, int position) {
            // The sound and animation start before the callback, so the user gets feedback even if
            // the callback switches screens.
            mPlayer.start();
            startAnimation(v.imgComando, position);
            listener.onClickComando(comandos.get(position));
        }
    };

    ItemsPerfilActivoAdapter(List<Comando> comandos, OnClickComandoListener listener,
                             Context context, MediaPlayer mPlayer) {
        this.comandos = comandos;
        this.listener = listener;
        this.mPlayer = mPlayer;
        this.animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.view_down_up);
    }

    @NonNull
    @Override
    public ViewHolderComandos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_comando_perfil_activo, parent, false);
        return new ViewHolderComandos(view, hClickListener);
    }

    /**
     * The caption is the description, plus a second line only when there is exactly one label. For
     * example, "Armar" with labels ["Casa"] shows "Armar\nCasa". With a null label array, or two
     * or more labels, only the description is shown.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolderComandos holder, int position) {
        final Comando comando = comandos.get(position);
        String textoCmd = comando.getDescripcion();
        String[] etiquetas = comando.getEtiquetas();
        if(etiquetas != null) {
            if(etiquetas.length == 1) {
                textoCmd = textoCmd + "\n" + etiquetas[0];
            }
        }
        holder.textoComando.setText(textoCmd);
        // getIdBoton is used directly as a drawable resource id.
        holder.imgComando.setImageResource(comando.getIdBoton());
    }

    @Override
    public int getItemCount() {
        return comandos.size();
    }

    /**
     * A listener is added on every tap, and it removes all listeners when the animation ends, so
     * listeners do not pile up on the shared AnimatorSet across taps.
     */
    private void startAnimation(ImageView view, int position) {
        animatorSet.setTarget(view);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                animator.removeAllListeners();
            }
        });
        animatorSet.start();
    }

    interface OnClickComandoListener {
        void onClickComando(Comando comando);
    }

    /**
     * Only the image is clickable. The caption and the rest of the row do not respond to taps.
     */
    static class ViewHolderComandos extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imgComando;
        private final TextView textoComando;
        private final OnHolderClickListener listener;

        ViewHolderComandos(View itemView, OnHolderClickListener listener) {
            super(itemView);
            this.listener = listener;
            textoComando = itemView.findViewById(R.id.textoComando);
            imgComando = itemView.findViewById(R.id.imgComando);
            imgComando.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs while the holder is being removed or the data has changed before
            // the next layout. The tap is dropped in that case, so comandos.get is never called
            // with an invalid index.
            int pos = getAbsoluteAdapterPosition();
            if(pos != RecyclerView.NO_POSITION) {
                listener.onHolderClick(this, pos);
            }
        }

        private interface OnHolderClickListener {
            void onHolderClick(ViewHolderComandos v, int position);
        }
    }

}
