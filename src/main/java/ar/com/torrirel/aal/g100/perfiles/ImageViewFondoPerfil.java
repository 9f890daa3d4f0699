/*
 * Image view that always measures itself as a square, with its height equal to the width it
 * resolves from the parent's constraints.
 */
package ar.com.torrirel.aal.g100.perfiles;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewFondoPerfil extends AppCompatImageView {

    public ImageViewFondoPerfil(Context context) {
        super(context);
    }

    public ImageViewFondoPerfil(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewFondoPerfil(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored. For example, an exact width of 300 px gives a 300×300 view
        // whatever height the parent offers.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width); // Fixed Square
    }
}
