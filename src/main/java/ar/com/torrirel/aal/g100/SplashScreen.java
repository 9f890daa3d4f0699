package ar.com.torrirel.aal.g100;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Actividad de inicio que abre {@link ActivityPrincipal} y se cierra.
 */
public class SplashScreen extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Lanzar la actividad principal y cerrar esta
        startActivity(new Intent(SplashScreen.this, ActivityPrincipal.class));
        // Finishing right after starting keeps the splash screen out of the back stack.
        finish();
    }
}
