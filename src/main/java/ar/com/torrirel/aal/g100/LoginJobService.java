/*
 * Job service whose only work is setting the show-login flag in the app preferences, both when a
 * job starts and when the system stops it.
 */
package ar.com.torrirel.aal.g100;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.util.Log;

public class LoginJobService extends JobService
{
    @Override
    public boolean onStartJob(JobParameters params)
    {
        Log.i(ActivityPrincipal.APP_TAG, "Login JobService started.");
        setShowLogin();
        // false tells the system the job is already done, so jobFinished need not be called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params)
    {
        Log.i(ActivityPrincipal.APP_TAG, "Login JobService stopped by system");
        setShowLogin();
        // false asks the system not to reschedule the stopped job.
        return false;
    }

    /**
     * Marcar en las preferencias que se debe mostrar el login
     * (<code>showLogin = true</code>).
     */
    private void setShowLogin()
    {
        SharedPreferences prf = getSharedPreferences(ActivityPrincipal.PREFERENCES_FILE, MODE_PRIVATE);
        SharedPreferences.Editor editor = prf.edit();
        editor.putBoolean(ActivityPrincipal.SHOW_LOGIN_KEY, true);
        editor.apply();
        Log.i(ActivityPrincipal.APP_TAG, "showLogin flag = true");
    }
}
