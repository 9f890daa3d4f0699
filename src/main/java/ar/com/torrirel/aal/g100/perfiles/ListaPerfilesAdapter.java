/*
 * RecyclerView adapter for the list of profiles. Each row shows the photo loaded by Glide, the
 * name, the phone number and the device description. Each holder sends taps to one listener with
 * two callbacks: one for the options (dots) icon and one for the rest of the row, each given the
 * holder and its position.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ar.com.torrirel.aal.g100.R;

import com.bumptech.glide.Glide;

import java.util.List;

class ListaPerfilesAdapter extends RecyclerView.Adapter<ListaPerfilesAdapter.ViewHolderPerfil> {

    private final List<Perfil> perfiles;
    private final ViewHolderPerfil.OnClickHolderPerfilListener hClickListener;

    ListaPerfilesAdapter(List<Perfil> perfiles, ViewHolderPerfil.OnClickHolderPerfilListener listener) {
        this.perfiles = perfiles;
        this.hClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolderPerfil onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.perfil, parent, false);
        return new ViewHolderPerfil(view, hClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderPerfil holder, int position) {
        final Perfil perfil = perfiles.get(position);
        final String pathFoto = perfil.getPathImagenPerfil();

        // The photo is loaded from the stored path, with the img_perfil drawable shown until it is
        // ready and a cross-fade when it appears.
        Glide.with(holder.itemView.getContext())
                .load(pathFoto)
                .placeholder(R.drawable.img_perfil)
                .crossFade()
                .into(holder.imgPerfil);

        // Gives each row's image a distinct transition name, such as "imgPerfil3" for position 3,
        // so a shared-element transition can match the image that was tapped. getImagenPerfil
        // exposes this view for that purpose.
        holder.imgPerfil.setTransitionName("imgPerfil" + position);

        holder.nombrePerfil.setText(perfil.getNombre());
        holder.telPerfil.setText(perfil.getTelefono());
        holder.tipoEquipo.setText(perfil.getDescripcionDeEquipo());
    }

    @Override
    public int getItemCount() {
        return perfiles.size();
    }

    static class ViewHolderPerfil extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nombrePerfil;
        private final TextView telPerfil;
        private final ImageView imgPerfil;
        private final ImageView dotsOpciones;
        private final TextView tipoEquipo;
        private final OnClickHolderPerfilListener listener;

        private ViewHolderPerfil(View itemView, OnClickHolderPerfilListener listener) {
            super(itemView);
            this.listener = listener;
            dotsOpciones = itemView.findViewById(R.id.dotsPerfil);
            imgPerfil = itemView.findViewById(R.id.imgPerfilGrilla);
            nombrePerfil = itemView.findViewById(R.id.nombre);
            telPerfil = itemView.findViewById(R.id.telefono);
            tipoEquipo = itemView.findViewById(R.id.tipoEquipo);
            // The dots icon and the whole row share one handler. onClick tells them apart by
            // comparing the clicked view with dotsOpciones.
            dotsOpciones.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int pos = getAbsoluteAdapterPosition();
            // A holder without a valid adapter position ignores the tap, so no callback receives
            // NO_POSITION.
            if(pos == RecyclerView.NO_POSITION) return;

            if(v == dotsOpciones) {
                listener.onClickDotsOpciones(this, pos);
            } else {
                listener.onClickHolderPerfil(this, pos);
            }
        }

        ImageView getImagenPerfil() {
            return imgPerfil;
        }

        interface OnClickHolderPerfilListener {
            void onClickDotsOpciones(ViewHolderPerfil v, int position);
            void onClickHolderPerfil(ViewHolderPerfil v, int position);
        }
    }
}
