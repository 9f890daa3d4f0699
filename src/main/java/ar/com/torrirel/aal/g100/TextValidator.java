package ar.com.torrirel.aal.g100;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Clase abstracta para validar los campos de los formularios posterior al
 * cambio en el texto. Es una solución genérica para poder validar texto
 * sin necesidad de crear clases que actúen como listener por cada control que
 * se requiera validar.
 * <p>
 * Debe instanciarse pasando como parámetro el {@link TextView} a validar y
 * implementar el método <code>validate</code>, que se invoca después de cada
 * cambio del texto.
 * </p>
 */
public abstract class TextValidator implements TextWatcher
{
    private final TextView textView;

    public TextValidator(TextView textView)
    {
        this.textView = textView;
    }

    /**
     * Validación. El primer parámetro representa el componente que cambió el
     * valor y el segundo el nuevo contenido como cadena.
     * @param textView Componente que se modificó (no null)
     * @param text Texto actual del componente
     */
    public abstract void validate(TextView textView, String text);

    @Override
    final public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        /* NADA */
    }

    @Override
    final public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        /* NADA */
    }

    @Override
    final public void afterTextChanged(Editable s)
    {
        // The text is read from the view rather than from the Editable, so it is always the
        // content of the view being watched.
        String text = textView.getText().toString();
        // This runs on every edit, one character at a time, so validate must be quick and must
        // handle partial input.
        validate(textView, text);
    }
}
