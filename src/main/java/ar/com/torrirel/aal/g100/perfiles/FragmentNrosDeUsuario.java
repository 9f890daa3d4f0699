/*
 * Shows a profile's user numbers in a list. The profile comes from the "perfil" parcelable in the
 * fragment arguments, together with an "editable" flag. The flag is fixed in onCreate and chooses
 * both the toolbar title and which numbers the inner adapter exposes. The adapter reads the
 * profile's user collection on every call instead of keeping its own copy. In edit mode each row's
 * checkbox writes the enabled state straight into its ItemUsuario, and the pencil icon opens
 * DialogoDescripcionNroUsuario with this fragment as target; refreshListView asks the list to
 * redraw from the profile.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import ar.com.torrirel.aal.g100.ActivityPrincipal;
import ar.com.torrirel.aal.g100.R;

public class FragmentNrosDeUsuario extends Fragment {
	public static final String FRAGMENT_TAG = "fragmentNrosDeUsuario";

	private Perfil perfil;
	private UsuariosListAdapter usuariosListAdapter;
	private boolean editable;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requireArguments throws when no arguments bundle was set, so the fragment must be
		// created with its "perfil" and "editable" arguments.
		Bundle bundle = requireArguments();
		perfil = bundle.getParcelable("perfil");
		editable = bundle.getBoolean("editable");
		// The adapter is built before the view exists so onViewCreated can attach it; it reads
		// perfil and editable from the enclosing fragment.
		usuariosListAdapter = new UsuariosListAdapter();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The toolbar is set here because it needs the hosting activity, which must be an
		// ActivityPrincipal or the cast throws.
		inicializarToolbar();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lista_numeros_usuario, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		ListView listView = view.findViewById(R.id.listaPanel);
		listView.setAdapter(usuariosListAdapter);
		// Tapping a row itself, in either mode, only shows the toast; editing goes through the
		// row's checkbox and pencil.
		listView.setOnItemClickListener((parent, view1, position, id) -> mostrarMsgNoEditable());
	}

	public void refreshListView() {
		usuariosListAdapter.notifyDataSetChanged();
	}

	private void editarNroDeUsuario(ItemUsuario item) {
		DialogoDescripcionNroUsuario dialogoDescripcionNroUsuario = new DialogoDescripcionNroUsuario();

		Bundle args = new Bundle();
		args.putParcelable("itemUsuario", item);
		dialogoDescripcionNroUsuario.setArguments(args);
		// Registering this fragment as target, with request code -1, lets the dialog reach back to
		// it.
		dialogoDescripcionNroUsuario.setTargetFragment(FragmentNrosDeUsuario.this, -1);

		dialogoDescripcionNroUsuario.show(getParentFragmentManager(), null);
	}

	private void mostrarMsgNoEditable() {
		Toast.makeText(getActivity(),
					   getString(R.string.toast_editar_desde_edicion),
					   Toast.LENGTH_LONG).show();
	}

	private void inicializarToolbar() {
		ActivityPrincipal activityPrincipal = (ActivityPrincipal) requireActivity();
		ActionBar ab = activityPrincipal.getSupportActionBar();
		if (ab != null) {
			ab.setTitle(getString(editable
								  ? R.string.editar_numeros_de_usuario
								  : R.string.consultar_numeros_de_usuario));
			ab.setSubtitle(null);
			ab.setLogo(null);
			ab.setDisplayHomeAsUpEnabled(false);
		}
	}

	private class UsuariosListAdapter extends BaseAdapter {
		// In edit mode every user number is listed; otherwise only the enabled ones
		@Override
		public int getCount() {
			if (editable)
				return perfil.getUsuarios().getTotalCount();
			else
				return perfil.getUsuarios().getCountHabilitados();
		}

		@Override
		public Object getItem(int position) {
			// Positions index the same list that getCount measured, so in read-only mode position
			// 0 is the first enabled number, not the first overall.
			if (editable)
				return perfil.getUsuarios().getListItemUsuarios().get(position);
			else
				return perfil.getUsuarios().getListItemUsuariosHabilitados().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the listeners are set again on every bind and always capture
			// the item now shown.
			if (convertView == null) {
				LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
				convertView = layoutInflater.inflate(R.layout.item_lista_nros_usuario, parent, false);
			}

			final ItemUsuario item = (ItemUsuario) getItem(position);

			TextView tvComando = convertView.findViewById(R.id.comando);
			tvComando.setText(item.getComando());

			TextView tvDescripcion = convertView.findViewById(R.id.descripcion);
			tvDescripcion.setText(item.getDescripcion());

			if (editable) {
				CheckBox chkHabilitar = convertView.findViewById(R.id.chkHabilitar);
				chkHabilitar.setChecked(item.isHabilitado());
				// The click changes the item in place; no refresh is needed because the checkbox
				// already shows the new state.
				chkHabilitar.setOnClickListener(v -> item.setHabilitado(((CheckBox) v).isChecked()));

				ImageView icEditar = convertView.findViewById(R.id.icEditar);
				// GONE rather than INVISIBLE, so rows whose item is not editable keep no empty
				// space for the icon.
				icEditar.setVisibility(item.isEditable() ? View.VISIBLE : View.GONE);
				icEditar.setOnClickListener(v -> editarNroDeUsuario(item));
			} else {
				// Read-only rows hide the whole checkbox-and-pencil container.
				convertView.findViewById(R.id.layoutChkPencil).setVisibility(View.GONE);
			}

			return convertView;
		}
	}

}
