/*
 * Stand-in de Google sign-in (no es la biblioteca real play-services-auth).
 *
 * Opciones del inicio de sesión. La app pide el correo y el permiso de Drive; este
 * sustituto las acepta, y nada las lee: la cuenta la elige quien contesta el Intent.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        /**
         * The scopes are discarded here, unlike the real builder, which keeps them.
         */
        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
