/*
 * Shows the about screen: inflates its layout, fills the version label from the build's version
 * name and routes taps on two links through onClick. Once the activity exists, the toolbar is set
 * up and the options menu enabled, so the Up arrow reaches onOptionsItemSelected as a back press.
 * The host activity must be ActivityPrincipal, since both the toolbar setup and the licence link
 * cast to it.
 */
package ar.com.torrirel.aal.g100;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

/**
 * Fragment con la información de la app. Usa el
 * {@link ActivityPrincipal#getEulaMannager() EulaManager} para mostrar el
 * contrato de usuario y permite ir a la página con la
 * <code>Politica de privacidad</code>.
 */
public class FragmentAcercaDe extends Fragment implements View.OnClickListener
{
    private static final String URL_POLITICA_DE_PRIVACIDAD = "http://www.fabricante.example/index.php?rec=novedades_detalle&id=41";

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Without this, onOptionsItemSelected is not called for the Up arrow.
        this.setHasOptionsMenu(true);
        inicializarToolbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.activity_acerca_de, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // This fragment is the shared click listener for both links; onClick tells them apart by
        // view id.
        view.findViewById(R.id.linkEula).setOnClickListener(this);
        view.findViewById(R.id.linkPoliticaDePrivacidad).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.lblVersion)).setText(String.format(getString(R.string.version_app), BuildConfig.VERSION_NAME));
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.linkEula)
        {
            // The licence contract is shown by the activity's manager, not by this fragment.
            ActivityPrincipal.EULAMannager eula = ((ActivityPrincipal) requireActivity()).getEulaMannager();
            eula.showLicenceContract(getActivity());
        }
        else if (id == R.id.linkPoliticaDePrivacidad)
        {
            // startActivity throws ActivityNotFoundException if no installed app can open the
            // address.
            Uri url = Uri.parse(URL_POLITICA_DE_PRIVACIDAD);
            startActivity(new Intent(Intent.ACTION_VIEW, url));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            requireActivity().onBackPressed();
            // Returning true marks the Up press as consumed, so the superclass does not handle it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Personalizar la barra con el título de esta pantalla, sin subtítulo ni
     * logo y con el botón para volver.
     */
    private void inicializarToolbar()
    {
        ActionBar ab = ((ActivityPrincipal) requireActivity()).getSupportActionBar();
        if (ab != null)
        {
            ab.setTitle(getString(R.string.acerca_de));
            // Cleared so that values left earlier on the activity's shared bar do not remain.
            ab.setSubtitle(null);
            ab.setLogo(null);

            ab.setDisplayHomeAsUpEnabled(true);
        }
    }
}
