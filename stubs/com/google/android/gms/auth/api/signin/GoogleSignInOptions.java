/*
 * Stand-in de Google sign-in (no es la biblioteca real play-services-auth).
 *
 * Opciones del inicio de sesión: si se pide el correo y qué permisos (scopes).
 * GoogleSignInClient las pasa como extras en el Intent de inicio de sesión.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoogleSignInOptions {

    /** Opciones por defecto: sin correo y sin permisos extra. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(false, Collections.<Scope>emptySet());

    private final boolean pedirEmail;
    private final Set<Scope> scopes;

    private GoogleSignInOptions(boolean pedirEmail, Set<Scope> scopes) {
        this.pedirEmail = pedirEmail;
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
    }

    boolean isPedirEmail() {
        return pedirEmail;
    }

    /**
     * Devuelve las URI de los permisos pedidos, en el orden en que se pidieron.
     */
    String[] getUrisDeScopes() {
        List<String> uris = new ArrayList<>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        return uris.toArray(new String[0]);
    }

    public static final class Builder {

        private boolean pedirEmail;
        private final Set<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            pedirEmail = options.pedirEmail;
            scopes = new LinkedHashSet<>(options.scopes);
        }

        public Builder requestEmail() {
            pedirEmail = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            Collections.addAll(this.scopes, scopes);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(pedirEmail, scopes);
        }
    }
}
