/*
 * Stand-in de Google sign-in (no es la biblioteca real google-api-client-android).
 *
 * Error de autorización que el usuario puede resolver: lleva el Intent de la pantalla
 * de consentimiento, que la app lanza con startActivityForResult. El stand-in de
 * GoogleAccountCredential nunca lo lanza; existe para que la app lo reconozca.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {

    private final Intent intent;

    public UserRecoverableAuthIOException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
