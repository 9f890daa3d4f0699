/*
 * Stand-in de Google sign-in (no es la biblioteca real play-services-auth).
 *
 * Códigos de estado del inicio de sesión. Hereda los códigos comunes de la clase
 * real CommonStatusCodes (NETWORK_ERROR, INTERNAL_ERROR, INVALID_ACCOUNT,
 * SIGN_IN_REQUIRED...) y agrega el de inicio de sesión cancelado, con el que falla
 * GoogleSignIn.getSignedInAccountFromIntent cuando el resultado no trae cuenta.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GoogleSignInStatusCodes extends CommonStatusCodes {

    /** El usuario canceló el inicio de sesión. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
