/*
 * Stand-in de Google sign-in (no es la biblioteca real play-services-auth).
 *
 * Hace de servicio de inicio de sesión para la app corriendo sobre Robolectric:
 * - getClient devuelve un GoogleSignInClient cuyo Intent de inicio de sesión lo
 *   contesta quien hace de dispositivo (el test o el lanzador) con
 *   startActivityForResult / receiveResult.
 * - El Intent de resultado lleva la cuenta que eligió el usuario: su nombre (String)
 *   en el extra EXTRA_NOMBRE_CUENTA ("authAccount"). Su tipo es siempre "com.google".
 * - getSignedInAccountFromIntent devuelve esa cuenta, o falla con
 *   ApiException(SIGN_IN_CANCELLED, 12501) si el resultado no trae ninguna.
 * - La última cuenta que inició sesión se recuerda en las SharedPreferences del
 *   contexto de la aplicación, y getLastSignedInAccount la devuelve.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** Extra del Intent de resultado con el nombre de la cuenta elegida. */
    public static final String EXTRA_NOMBRE_CUENTA = "authAccount";

    private static final String TIPO_CUENTA_GOOGLE = "com.google";
    private static final String PREFERENCIAS = "com.google.android.gms.signin";
    private static final String CLAVE_NOMBRE = "nombreCuenta";

    /**
     * Contexto de la aplicación donde se guarda la última cuenta. Se toma de
     * cada llamada que recibe un Context, porque getSignedInAccountFromIntent
     * no recibe ninguno.
     */
    private static Context contextoAplicacion;

    private GoogleSignIn() {
    }

    /**
     * Devuelve la última cuenta que inició sesión, o null si ninguna lo hizo.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        recordarContexto(context);
        SharedPreferences preferencias = getPreferencias(contextoAplicacion);
        String nombre = preferencias.getString(CLAVE_NOMBRE, null);
        if (nombre == null) {
            return null;
        }
        return new GoogleSignInAccount(new Account(nombre, TIPO_CUENTA_GOOGLE));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        recordarContexto(context);
        // The options are ignored here, unlike the real library, which uses them for the sign-in
        // request.
        return new GoogleSignInClient();
    }

    /**
     * Lee la cuenta elegida del Intent de resultado del inicio de sesión y la
     * recuerda como última cuenta. Sin cuenta (resultado cancelado o sin el
     * extra), la tarea falla con SIGN_IN_CANCELLED.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String nombre = data == null ? null : data.getStringExtra(EXTRA_NOMBRE_CUENTA);
        if (nombre == null || nombre.isEmpty()) {
            return Tasks.forException(
                    new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        }
        if (contextoAplicacion != null) {
            getPreferencias(contextoAplicacion).edit()
                    .putString(CLAVE_NOMBRE, nombre)
                    .apply();
        }
        return Tasks.forResult(new GoogleSignInAccount(new Account(nombre, TIPO_CUENTA_GOOGLE)));
    }

    private static void recordarContexto(Context context) {
        Context aplicacion = context.getApplicationContext();
        contextoAplicacion = aplicacion != null ? aplicacion : context;
    }

    private static SharedPreferences getPreferencias(Context context) {
        return context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }
}
