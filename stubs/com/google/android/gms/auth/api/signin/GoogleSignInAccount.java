/*
 * Stand-in de Google sign-in (no es la biblioteca real play-services-auth).
 *
 * La cuenta con la que se inició sesión: solo guarda la android.accounts.Account
 * que eligió el usuario en el Intent de resultado (ver GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {

    private final Account cuenta;

    GoogleSignInAccount(Account cuenta) {
        this.cuenta = cuenta;
    }

    /**
     * Only the Account is kept; the real class also carries email, id and scopes.
     */
    public Account getAccount() {
        return cuenta;
    }
}
