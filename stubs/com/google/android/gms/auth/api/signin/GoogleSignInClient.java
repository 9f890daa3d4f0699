/*
 * Stand-in de Google sign-in (no es la biblioteca real play-services-auth).
 *
 * Cliente de inicio de sesión: getSignInIntent devuelve el Intent que la app lanza
 * con startActivityForResult. Lleva la acción del inicio de sesión de Google y, como
 * extras, los permisos pedidos en las opciones; lo contesta quien hace de dispositivo
 * (el test o el lanzador) con un Intent que trae la cuenta elegida (ver GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    /** Acción del Intent de inicio de sesión. */
    public static final String ACCION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extra con las URI de los permisos (scopes) pedidos. */
    public static final String EXTRA_SCOPES = "scopes";
    /** Extra que indica si se pidió el correo de la cuenta. */
    public static final String EXTRA_PEDIR_EMAIL = "requestEmail";

    private final GoogleSignInOptions opciones;

    GoogleSignInClient(GoogleSignInOptions opciones) {
        this.opciones = opciones;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACCION_SIGN_IN);
        intent.putExtra(EXTRA_SCOPES, opciones.getUrisDeScopes());
        intent.putExtra(EXTRA_PEDIR_EMAIL, opciones.isPedirEmail());
        return intent;
    }
}
