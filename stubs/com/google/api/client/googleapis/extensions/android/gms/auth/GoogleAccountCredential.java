/*
 * Stand-in de Google sign-in (no es la biblioteca real google-api-client-android).
 *
 * Credencial de la cuenta elegida para el cliente de Drive. No pide tokens a ningún
 * servicio: como inicializador de cada pedido HTTP agrega el encabezado
 * Authorization con el nombre de la cuenta elegida ("Bearer <nombre>"), y falla con
 * IOException si todavía no se eligió ninguna cuenta.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GoogleAccountCredential implements HttpRequestInitializer {

    private final List<String> scopes;
    private Account cuentaElegida;

    private GoogleAccountCredential(Collection<String> scopes) {
        this.scopes = new ArrayList<>(scopes);
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(scopes);
    }

    public GoogleAccountCredential setSelectedAccount(Account selectedAccount) {
        cuentaElegida = selectedAccount;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) throws IOException {
        if (cuentaElegida == null) {
            throw new IOException("No hay una cuenta de Google elegida para los scopes " + scopes);
        }
        // The account name stands as the bearer token here; the real credential obtains an OAuth2
        // access token for the scopes.
        request.getHeaders().setAuthorization("Bearer " + cuentaElegida.name);
    }
}
