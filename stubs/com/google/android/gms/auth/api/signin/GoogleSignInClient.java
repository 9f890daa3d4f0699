/*
 * Stand-in de Google sign-in (no es la biblioteca real play-services-auth).
 *
 * Cliente de inicio de sesión: getSignInIntent devuelve el Intent que la app lanza
 * con startActivityForResult. Lleva la acción del inicio de sesión de Google; lo
 * contesta quien hace de dispositivo (el test o el lanzador) con un Intent que trae
 * la cuenta elegida (ver GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    /** Acción del Intent de inicio de sesión. */
    public static final String ACCION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACCION_SIGN_IN);
    }
}
