package ar.com.torrirel.aal.g100;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Diálogo cargado con el listado de archivos de backup y un botón para
 * cerrarlo. El <em>target fragment</em> debe implementar
 * {@link OnBackupFileSelectedListener} para recibir el archivo elegido.
 * <p>
 * Al presionar sobre alguno de los ítems, se cierra el diálogo y se notifica
 * la elección.<br>
 * </p>
 */
public class DialogoSeleccionarBackup extends DialogFragment
{
    private ArrayList<ArchivoDeBackup> files;
    private OnBackupFileSelectedListener listener;

    @Override
    public void onAttach(Context ctx)
    {
        super.onAttach(ctx);
        try
        {
            // A target of the wrong type or none at all leaves the listener null, and item clicks
            // are then ignored instead of crashing.
            listener = (OnBackupFileSelectedListener) getTargetFragment();
        }
        catch (Exception e)
        {
            listener = null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Obligar a desaparecer el cuadro de diálogo al salirse de la actividad
        // Para forzar a que sólo aparezca frente a dicha actividad
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The list comes only from the arguments; a missing "archivos" key gives null and the
        // isEmpty checks below would throw.
        files = requireArguments().getParcelableArrayList("archivos");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Crear el contenedor del diálogo (AlertDialog)
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.seleccionar_backup, null);
        initComponents(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view).setTitle(R.string.importar_bd);
        // With no files only an accept button is shown; with files the choice is made by tapping
        // an item, so only cancel is offered.
        if (files.isEmpty())
        {
            // Configurar el botón únicamente cuando no hay elementos
            builder.setPositiveButton(R.string.aceptar, null);
        }
        else
        {
            builder.setNegativeButton(R.string.cancelar, null);
        }

        return builder.create();
    }

    /**
     * Inicializar la interface gráfica del diálogo y el adaptador. También se
     * maneja la visibilidad del objeto {@link TextView} con el mensaje en el
     * caso de no existir algún archivo.
     * @param dialogo Diseño usado en el cuadro de diálogo
     */
    @SuppressWarnings("ConstantConditions")
    private void initComponents(View dialogo)
    {
        ListView lista = dialogo.findViewById(R.id.listViewBackups);

        lista.setAdapter(new ListAdapter());
        lista.setOnItemClickListener((parent, view, position, id) -> {
                ArchivoDeBackup f = files.get(position);
                if (f != null && listener != null)
                {
                    // The dialog is dismissed before notifying, so the receiver may open a new
                    // dialog without this one still showing.
                    dismiss();
                    listener.importBackup(f);
                }
        });

        TextView seleccionar = dialogo.findViewById(R.id.lblSeleccioanrArchivo);
        TextView sinArchivos = dialogo.findViewById(R.id.lblSinArchivos);

        // Exactly one of the list plus its label, or the "no files" label, is visible at a time.
        if (!files.isEmpty())
        {
            sinArchivos.setVisibility(View.GONE);
            seleccionar.setVisibility(View.VISIBLE);
            lista.setVisibility(View.VISIBLE);
        }
        else
        {
            sinArchivos.setVisibility(View.VISIBLE);
            seleccionar.setVisibility(View.GONE);
            lista.setVisibility(View.GONE);
        }
    }


    /**
     * Clase que actúa como adaptador para poder mostrar la lista de archivos de
     * backup en un {@link ListView}.
     */
    private class ListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return files.size();
        }

        @Override
        public Object getItem(int position)
        {
            return files.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // El id no se usa
            return 0;
        }

        @Override
        public View getView(int position, View reusable, ViewGroup parent)
        {
            // Rows are recycled by the ListView; a fresh row is inflated only when there is none
            // to reuse.
            if (reusable == null)
            {
                LayoutInflater inflater = getLayoutInflater();
                reusable = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            ArchivoDeBackup f = (ArchivoDeBackup) getItem(position);
            TextView text = reusable.findViewById(android.R.id.text1);
            text.setText(f.getNombre());

            return reusable;
        }
    }

    /**
     * Interface para manejar los resultados en la respuesta al seleccionar un
     * backup. La implementa el <em>target fragment</em>.
     */
    public interface OnBackupFileSelectedListener
    {
        /**
         * Se invoca únicamente cuando el usuario elige un archivo específico,
         * para generar las acciones necesarias.
         *
         * @param f Archivo de backup elegido para importar.
         */
        void importBackup(ArchivoDeBackup f);
    }
}
