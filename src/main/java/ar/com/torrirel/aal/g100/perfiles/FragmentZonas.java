/*
 * Shows a read-only list of a profile's wired zones followed by its trigger channels, each row
 * giving a numbered title and the label stored in the profile. onCreate reads the profile and its
 * command set from the arguments and builds the adapter. onViewCreated attaches that adapter to
 * the list. onActivityCreated sets the toolbar once the host activity exists. Tapping any row only
 * shows a toast, because nothing can be edited from this screen.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import ar.com.torrirel.aal.g100.ActivityPrincipal;
import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.comandos.Comando;
import ar.com.torrirel.aal.g100.comandos.ComandosPerfil;

import java.util.ArrayList;

public class FragmentZonas extends Fragment {

    public static final String FRAGMENT_TAG = "fragmentZonas";

    private Perfil perfil;
    private ComandosPerfil comandosPerfil;
    private ListAdapter listAdapter;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both parcelables must be present under the keys "perfil" and "comandosPerfil". The
        // adapter is created only after comandosPerfil is assigned, because its constructor reads
        // the command lists immediately.
        final Bundle args = requireArguments();
        perfil = args.getParcelable("perfil");
        comandosPerfil = args.getParcelable("comandosPerfil");
        listAdapter = new ZonasListAdapter();
    }

    /**
     * The toolbar is set up here rather than in onCreate because it needs the host activity. The
     * host must be an ActivityPrincipal, or the cast in inicializarToolbar throws
     * ClassCastException.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inicializarToolbar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lista_zonas, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        final ListView listZonas = view.findViewById(R.id.listaZonasCableadas);
        listZonas.setAdapter(listAdapter);
        // Every row gives the same response whatever its position: a long toast pointing the user
        // to the editing screen.
        listZonas.setOnItemClickListener((parent, view1, position, id) -> mostrarMsgNoEditable());
    }

    private void mostrarMsgNoEditable() {
        final String msg = getString(R.string.toast_editar_desde_edicion);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Clears the subtitle, the logo and the up arrow, which may still be set by a previous screen.
     * If the activity has no support action bar, nothing changes.
     */
    private void inicializarToolbar() {
        final ActivityPrincipal activityPrincipal = (ActivityPrincipal) requireActivity();
        final ActionBar actionBar = activityPrincipal.getSupportActionBar();

        if(actionBar != null) {
            final String tituloToolbar = getString(R.string.consultar_zn_cableadas);
            actionBar.setTitle(tituloToolbar);
            actionBar.setSubtitle(null);
            actionBar.setLogo(null);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Immutable title/description pair for one row. getItem creates a new one on every call.
     */
    private static class Item {
        private final String titulo;
        private final String descripcion;

        private Item(String titulo, String descripcion) {
            this.titulo = titulo;
            this.descripcion = descripcion;
        }

        public String getTitulo() {
            return titulo;
        }

        public String getDescripcion() {
            return descripcion;
        }
    }

    /**
     * Builds its own snapshot of the commands when it is constructed, with the wired-zone commands
     * first and the trigger channels after them. Commands added to comandosPerfil later do not
     * appear in this list.
     */
    private class ZonasListAdapter extends BaseAdapter {

        private final ArrayList<Comando> comandos;

        private ZonasListAdapter() {
            comandos = new ArrayList<>();
            comandos.addAll(comandosPerfil.getComandosZonasCableadas());
            comandos.addAll(comandosPerfil.getCanalesDeDisparo());
        }

        @Override
        public int getCount() {
            return comandos.size();
        }

        /**
         * Maps the command's id to a title and a label. For example, PANEL_ANULAR_ZONA_21 gives
         * the zona format string filled with "21", together with perfil.getEtiquetaZona21(). Zone
         * ids cover 1–12, 21, 22, 31 and 32, and channel ids cover 1–3. getView casts the result
         * to Item, so every command in the list must match one of these cases.
         */
        @Override
        public Object getItem(int position) {
            final Comando comando = comandos.get(position);
            switch (comando.getId()) {
                case PANEL_ANULAR_ZONA_1:
                    return new Item(String.format(getString(R.string.zona), "1"),
                                            perfil.getEtiquetaZona1());
                case PANEL_ANULAR_ZONA_2:
                    return new Item(String.format(getString(R.string.zona), "2"),
                                            perfil.getEtiquetaZona2());
                case PANEL_ANULAR_ZONA_3:
                    return new Item(String.format(getString(R.string.zona), "3"),
                                            perfil.getEtiquetaZona3());
                case PANEL_ANULAR_ZONA_4:
                    return new Item(String.format(getString(R.string.zona), "4"),
                                            perfil.getEtiquetaZona4());
                case PANEL_ANULAR_ZONA_5:
                    return new Item(String.format(getString(R.string.zona), "5"),
                                            perfil.getEtiquetaZona5());
                case PANEL_ANULAR_ZONA_6:
                    return new Item(String.format(getString(R.string.zona), "6"),
                                            perfil.getEtiquetaZona6());
                case PANEL_ANULAR_ZONA_7:
                    return new Item(String.format(getString(R.string.zona), "7"),
                                            perfil.getEtiquetaZona7());
                case PANEL_ANULAR_ZONA_8:
                    return new Item(String.format(getString(R.string.zona), "8"),
                                            perfil.getEtiquetaZona8());
                case PANEL_ANULAR_ZONA_9:
                    return new Item(String.format(getString(R.string.zona), "9"),
                                            perfil.getEtiquetaZona9());
                case PANEL_ANULAR_ZONA_10:
                    return new Item(String.format(getString(R.string.zona), "10"),
                                            perfil.getEtiquetaZona10());
                case PANEL_ANULAR_ZONA_11:
                    return new Item(String.format(getString(R.string.zona), "11"),
                                            perfil.getEtiquetaZona11());
                case PANEL_ANULAR_ZONA_12:
                    return new Item(String.format(getString(R.string.zona), "12"),
                                            perfil.getEtiquetaZona12());
                case PANEL_ANULAR_ZONA_21:
                    return new Item(String.format(getString(R.string.zona), "21"),
                                            perfil.getEtiquetaZona21());
                case PANEL_ANULAR_ZONA_22:
                    return new Item(String.format(getString(R.string.zona), "22"),
                                            perfil.getEtiquetaZona22());
                case PANEL_ANULAR_ZONA_31:
                    return new Item(String.format(getString(R.string.zona), "31"),
                                            perfil.getEtiquetaZona31());
                case PANEL_ANULAR_ZONA_32:
                    return new Item(String.format(getString(R.string.zona), "32"),
                                            perfil.getEtiquetaZona32());
                case G100_CANAL_1:
                    return new Item(String.format(getString(R.string.canal), "1"),
                                            perfil.getEtiquetaCanal1());
                case G100_CANAL_2:
                    return new Item(String.format(getString(R.string.canal), "2"),
                                            perfil.getEtiquetaCanal2());
                case G100_CANAL_3:
                    return new Item(String.format(getString(R.string.canal), "3"),
                                            perfil.getEtiquetaCanal3());
            }
            return "";
        }

        /**
         * Every row reports id 0. The click listener ignores the id, so rows do not need distinct
         * ids.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled convertView is reused, and a row is inflated only when none is supplied. Both
         * texts are set on every call so that a recycled row does not keep the previous row's
         * title or label.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                final LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.item_consulta_zona, parent, false);
            }
            final Item item = (Item) getItem(position);
            final TextView titulo = convertView.findViewById(R.id.zona);
            final TextView descripcion = convertView.findViewById(R.id.descripcion);
            titulo.setText(item.getTitulo());
            descripcion.setText(item.getDescripcion());

            return convertView;
        }
    }

}
