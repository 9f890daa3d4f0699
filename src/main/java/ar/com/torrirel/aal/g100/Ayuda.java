/*
 * Shows a help text chosen by the "fileName" and "seccion" intent extras. The section appears in
 * the toolbar title, and a background task loads a language-specific raw resource into the text
 * view. Loading happens on resume only until the first pause, so coming back to the screen keeps
 * the text already set. A missing or unreadable resource shows a fixed no-help string.
 */
package ar.com.torrirel.aal.g100;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class Ayuda extends AppCompatActivity {

    private String fileName;
    private String seccion;
    /**
     * True from onCreate until the first onPause. A recreated activity starts again at true, so it
     * reloads the text.
     */
    private boolean ejecutarAsyncTak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ayuda);
        fileName = getIntent().getStringExtra("fileName");
        seccion = getIntent().getStringExtra("seccion");

        ejecutarAsyncTak = true;
        Toolbar toolbar = findViewById(R.id.toolBarPrincipal);
        setSupportActionBar(toolbar);
        inicializarToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ejecutarAsyncTak)
            new LoadHelpTask(fileName, getResources(), ((text) -> {
                TextView txt = findViewById(R.id.txtAyuda);
                txt.setText(text);
            })).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ejecutarAsyncTak = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves exactly like the back button.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void inicializarToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A missing "seccion" extra is concatenated as the text "null".
            String title = getString(R.string.ayuda) + " (" + seccion + ")";
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Each task changes its own fileName by appending a suffix, so one instance builds the name
     * only once. Executing it again would append a second suffix.
     */
    private static class LoadHelpTask extends AsyncTask<Void, Void, String> {
        private final Resources res;
        private final OnHelpLoadedListener listener;
        private String fileName;

        private interface OnHelpLoadedListener {
            void onHelpLoaded(String text);
        }

        LoadHelpTask(String fileName, Resources res, OnHelpLoadedListener listener) {
            this.fileName = fileName;
            this.res = res;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Any language other than Spanish or English falls back to English. For example, a
            // base name "x" becomes "x_en" in a French locale and "x_es" in a Spanish one.
            String language = Locale.getDefault().getLanguage();
            if(!language.equals("es") && !language.equals("en")){
                fileName += "_en";
            } else {
                fileName += "_" + language;
            }
            // getIdentifier returns 0 when no such raw resource exists, and openRawResource then
            // throws NotFoundException, which gets the same fallback text as a read error.
            int id = res.getIdentifier(fileName, "raw", BuildConfig.APPLICATION_ID);
            try (InputStream is = res.openRawResource(id)) {
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                // The buffer is filled from available() in a single read and decoded with the
                // platform default charset.
                return new String(buffer);
            } catch (IOException | Resources.NotFoundException e) {
                e.printStackTrace();
                return res.getString(R.string.sin_ayuda);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            listener.onHelpLoaded(result);
        }
    }
}
