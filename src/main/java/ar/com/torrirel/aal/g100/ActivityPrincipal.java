/*
 * Hosts the profile grid fragment and gates the app behind an optional login dialog and a one-time
 * licence dialog. onStop clears the show-login flag in preferences and schedules a job for
 * LoginJobService. onRestart cancels all pending jobs and reads that flag back, so onStart shows
 * the login only if login is active and the flag was set again while the activity was stopped.
 * Leaving the profile detail screen with edits shows a tip or auto-exports the database.
 * EULAMannager keeps the licence choice in the activity's own preferences, separate from
 * PREFERENCES_FILE, and loads the licence text off the main thread.
 */
package ar.com.torrirel.aal.g100;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ar.com.torrirel.aal.g100.base_de_datos.BaseDeDatosHelper;
import ar.com.torrirel.aal.g100.login.Login;
import ar.com.torrirel.aal.g100.perfiles.FragmentDetallePerfil;
import ar.com.torrirel.aal.g100.perfiles.FragmentGrillaPerfiles;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ActivityPrincipal extends AppCompatActivity {
    public static final String APP_TAG = "CTRL_G100";

    /**
     * Each key is prefixed with the application id and is read and written only through the
     * preferences field, which is opened on PREFERENCES_FILE.
     */
    public final static String AUTO_EXPORTAR_KEY = BuildConfig.APPLICATION_ID + ".autoExportar";
    public final static String NOT_SHOW_TIP_KEY = BuildConfig.APPLICATION_ID + ".notShowTip";
    public final static String LOGIN_ACTIVE_KEY = BuildConfig.APPLICATION_ID + ".loginActive";
    public final static String SHOW_LOGIN_KEY = BuildConfig.APPLICATION_ID + ".showLogin";
    public final static String PREFERENCES_FILE = "ar.com.torrirel.preferences";


    /**
     * 1000 * 60 * 3 = 180000 ms, so the job waits at least three minutes after onStop, and the
     * deadline forces it to run by 181000 ms.
     */
    private final static long JOB_SCHEDULER_LATENCY = 1000 * 60 * 3;
    private final static long JOB_SHCEDULER_DEADLINE = JOB_SCHEDULER_LATENCY + 1000;
    /**
     * Scheduling again with the same id replaces the pending job, so repeated stops never queue
     * more than one.
     */
    private final static int JOB_ID = 25426;

    private EULAMannager eulaMannager;

    private FragmentGrillaPerfiles mFragmentPrincipal;
    private JobInfo jobInfo;
    private JobScheduler jobScheduler;
    private SharedPreferences preferences;
    /**
     * Set to true on every create, so the first start after launch asks for login when it is
     * active; after that, each restart replaces it with the stored flag.
     */
    private boolean showLogin;
    /**
     * Stops onStart from opening a second dialog while one is still up; only a successful login
     * resets it, because a cancel finishes the activity.
     */
    private boolean loginDialogVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        Toolbar toolbar = findViewById(R.id.toolBarPrincipal);
        setSupportActionBar(toolbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(this, LoginJobService.class)).setMinimumLatency(JOB_SCHEDULER_LATENCY).setOverrideDeadline(JOB_SHCEDULER_DEADLINE).build();
        eulaMannager = new EULAMannager(this);
        preferences = getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        // Runs before the saved-state check, so a recreated activity also asks for login again.
        showLogin = true;
        loginDialogVisible = false;

        // Recreated with saved state, the fragment manager has already restored the grid.
        if (savedInstanceState != null) {
            // Finds the grid by the tag it was added under below, so a second grid is not stacked
            // on the restored one.
            mFragmentPrincipal = (FragmentGrillaPerfiles) getSupportFragmentManager().findFragmentByTag(FragmentGrillaPerfiles.FRAGMENT_TAG);
            return;
        }
        mFragmentPrincipal = new FragmentGrillaPerfiles();
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentsConteiner, mFragmentPrincipal, FragmentGrillaPerfiles.FRAGMENT_TAG).commit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning before the three-minute delay has passed cancels the pending job, so it never
        // runs.
        jobScheduler.cancelAll();
        // The default is false: if nothing set the flag after onStop cleared it, no login is
        // shown.
        showLogin = preferences.getBoolean(SHOW_LOGIN_KEY, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (preferences.getBoolean(LOGIN_ACTIVE_KEY, false) && showLogin && !loginDialogVisible) {
            showLogin();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared before the job is scheduled, so it stays false unless something sets
        // it again while the activity is stopped.
        clearShowLogin();
        jobScheduler.schedule(jobInfo);
    }

    private void showLogin(){
        final Login login = new Login();
        login.setLoginListener(new Login.LoginListener() {
            @Override
            public void loginCancelled() {
                login.dismiss();
                // Cancelling the login closes the activity, so the grid cannot be used without the
                // key.
                ActivityPrincipal.this.finish();
            }

            @Override
            public void login(String clave) {
                login.dismiss();
                loginDialogVisible = false;
            }
        });
        // The login type is passed through unchanged to Login in the "loginType" argument.
        showLoginDialog(login, getString(R.string.msg_hacer_login), Login.LOGIN);
        // The flag is set right after the show request, which covers an onStart that runs before
        // the dialog is visible.
        loginDialogVisible = true;
    }

    /**
     * Writes the same value to both the active and show flags, then reports the new state in a
     * long toast.
     */
    public void saveLoginState(boolean active) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LOGIN_ACTIVE_KEY, active);
        editor.putBoolean(SHOW_LOGIN_KEY, active);
        editor.apply();

        String msg;
        if (active)
            msg = getString(R.string.login_activado);
        else
            msg = getString(R.string.login_desactivado);

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void clearShowLogin() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_LOGIN_KEY, false);
        editor.apply();
    }

    /**
     * Reads the current access key from the database on each call and passes it with the type and
     * message under fixed argument keys. Setting cancelable to false means back or an outside tap
     * cannot dismiss the dialog, so only the listener's callbacks end it.
     */
    public void showLoginDialog(Login login, String msg, int tipoLogin) {
        BaseDeDatosHelper helper = BaseDeDatosHelper.getInstance(this);
        String claveAcceso = helper.getClaveDeAcceso();
        Bundle bundle = new Bundle();
        bundle.putInt("loginType", tipoLogin);
        bundle.putString("claveActual", claveAcceso);
        bundle.putString("message", msg);
        login.setCancelable(false);
        login.setArguments(bundle);
        login.show(getSupportFragmentManager(), "login");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A null state means no button has stored a choice yet, so each resume shows the contract
        // again until one is pressed.
        if (eulaMannager.getLicenceState() == null) {
            eulaMannager.showLicenceContract();
        }
    }

    @Override
    public void onBackPressed() {
        // True only when exactly one entry is on the back stack, that is, a single transaction
        // above the grid. Deeper stacks skip the checks below.
        boolean hasBackStack = getSupportFragmentManager().getBackStackEntryCount() == 1;
        if(hasBackStack) {
            String tagBackStack = getSupportFragmentManager().getBackStackEntryAt(0).getName();

            if(tagBackStack != null && tagBackStack.equals(FragmentGrillaPerfiles.DETALLE_PERFIL_TRANSACTION)) {
                FragmentDetallePerfil f = (FragmentDetallePerfil) getSupportFragmentManager().findFragmentByTag(FragmentDetallePerfil.FRAGMENT_TAG);
                if (f != null) {
                    // Returning without calling super keeps the user on the detail screen when its
                    // validation fails.
                    if (!f.isValidacionParaSalirOk())
                        return;

                    // The tip or the export runs before super pops the detail screen.
                    if (f.hasPerfilEditado())
                        mostrarTip();
                }
            }
        }
        super.onBackPressed();
    }

    private void mostrarTip() {

        // The tip dialog targets the grid fragment. When the user has turned the tip off, the
        // export runs directly instead.
        boolean notShowTip = preferences.getBoolean(NOT_SHOW_TIP_KEY, false);
        if (!notShowTip) {
            DialogoTip tip = new DialogoTip();
            tip.setTargetFragment(mFragmentPrincipal, 0);
            tip.show(getSupportFragmentManager(), "tip");
        } else {
            autoExportarBaseDeDatos();
        }
    }

    public void autoExportarBaseDeDatos(){
        // The default is true, so the export runs unless it was explicitly turned off.
        boolean autoexportar = preferences.getBoolean(AUTO_EXPORTAR_KEY, true);
        if(autoexportar){
            mFragmentPrincipal.exportarBaseDeDatos();
        }
    }

    public EULAMannager getEulaMannager() {
        return eulaMannager;
    }

    /**
     * Holds the activity only weakly, so the manager does not keep it alive. getPreferences opens
     * a file private to this activity class, not PREFERENCES_FILE.
     */
    public static class EULAMannager {
        private static final String EULA_STATE = BuildConfig.APPLICATION_ID + ".eulaState";

        private final WeakReference<ActivityPrincipal> reference;
        private final SharedPreferences preferences;
        private TextView tViewEula;

        private EULAMannager(ActivityPrincipal context) {
            this.reference = new WeakReference<>(context);
            this.preferences = context.getPreferences(MODE_PRIVATE);
        }

        private ActivityPrincipal getActivity() {
            return reference.get();
        }

        /**
         * Returns null when the key is absent. The MODO_DEMO default is never used, because
         * presence was already checked, and a stored string that is not a constant name makes
         * valueOf throw.
         */
        public LicenceState getLicenceState() {
            if (!preferences.contains(EULA_STATE))
                return null;

            return LicenceState.valueOf(preferences.getString(EULA_STATE, LicenceState.MODO_DEMO.name()));
        }

        public void showLicenceContract() {
            showDialog(reference.get());
        }

        /**
         * A null argument falls back to the activity held by the weak reference.
         */
        void showLicenceContract(Activity activity) {
            if (activity == null) {
                showDialog(reference.get());
            } else {
                showDialog(activity);
            }
        }

        /**
         * The positive button is labelled demo mode and stores MODO_DEMO; the negative button is
         * labelled accept and stores ACEPTADA. Because the dialog is not cancelable, closing it
         * needs one of the two.
         */
        private void showDialog(Activity activity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.layout_eula, null, false);
            builder.setView(view);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(activity.getString(R.string.titulo_eula));
            builder.setPositiveButton(R.string.modo_demo, (dialog, which) -> {
                saveEulaLicenceState(LicenceState.MODO_DEMO);
                dialog.dismiss();
            });

            builder.setNegativeButton(R.string.aceptar_eula, (dialog, which) -> {
                saveEulaLicenceState(LicenceState.ACEPTADA);
                dialog.dismiss();
            });
            // The view must be assigned before the task starts, because onPostExecute writes the
            // loaded text into it.
            tViewEula = view.findViewById(R.id.txtEULA);

            new EulaLoadTask(this).execute();

            AlertDialog dialog = builder.create();

            dialog.setCancelable(false);
            dialog.show();
        }

        private void saveEulaLicenceState(LicenceState state) {

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(EULA_STATE, state.name());
            editor.apply();

        }

        /**
         * Constants are stored by name, so renaming one breaks reading states saved before.
         */
        public enum LicenceState {
            ACEPTADA,
            MODO_DEMO;
        }

        private static class EulaLoadTask extends AsyncTask<Void, Void, String> {
            private final EULAMannager manager;

            private EulaLoadTask(EULAMannager manager) {
                this.manager = manager;
            }

            @Override
            protected String doInBackground(Void... voids) {
                Resources resources = manager.getActivity().getResources();
                try (InputStream is = resources.openRawResource(R.raw.eula_es)) {
                    // The buffer is sized from available() and filled by a single read. The String
                    // constructor decodes with the platform default charset.
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);

                    return new String(buffer);
                } catch (IOException e) {
                    // When reading fails, demo mode is stored and the missing-licence message is
                    // shown. A later button press in the dialog overwrites that state.
                    manager.saveEulaLicenceState(LicenceState.MODO_DEMO);
                    return manager.getActivity().getString(R.string.falta_eula);
                }
            }

            @Override
            protected void onPostExecute(String licenceContract) {
                // Runs on the main thread, after the dialog may already be showing.
                manager.tViewEula.setText(licenceContract);
            }
        }
    }
}
