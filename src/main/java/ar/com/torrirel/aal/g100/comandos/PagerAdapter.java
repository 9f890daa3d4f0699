/*
 * Supplies the two tabs of a profile's detail screen, with position 0 as the panel-command page
 * and any other position as the G100 command page. Each new fragment gets the same Perfil in its
 * arguments and the FragmentDetallePerfil as its listener. getItemPosition marks every page stale,
 * so a data-set change rebuilds both pages from the current Perfil.
 */
package ar.com.torrirel.aal.g100.comandos;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.perfiles.FragmentDetallePerfil;
import ar.com.torrirel.aal.g100.perfiles.Perfil;

public class PagerAdapter extends FragmentStatePagerAdapter {
	
	private final FragmentDetallePerfil control;
	private final Perfil perfil;
	private final Context context;
	
	public PagerAdapter(FragmentDetallePerfil control, Context context, FragmentManager fm, Perfil perfil) {
		// With this behavior only the visible page reaches the resumed state; the other pages stop
		// at started.
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.control = control;
		this.perfil = perfil;
		this.context = context;
	}

	@NonNull
	@Override
	public Fragment getItem(int position) {
		AbstractFragmentComandos fragment;
        // getCount is 2, so position is 0 or 1 here.
        if (position == 0) {
        	fragment = new FragmentComandosPanel();
        } else {
        	fragment = new FragmentComandosG100();
        }
        Bundle args = new Bundle();
    	args.putParcelable("perfil", perfil);
        fragment.setListener(control);
        fragment.setArguments(args);
		
        return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (position == 0) {
			// tipo_de_panel is a format string whose placeholder receives the panel name.
			return String.format(context.getString(R.string.tipo_de_panel), perfil.getNombrePanel());
		} else {
			return context.getString(R.string.comandos_g100);
		}
	}
	
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		// POSITION_NONE makes the pager destroy and recreate each existing page through getItem
		// after notifyDataSetChanged, so the pages pick up changes to the Perfil.
		return POSITION_NONE;
	}
}
