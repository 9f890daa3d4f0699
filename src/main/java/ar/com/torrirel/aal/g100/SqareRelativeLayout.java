package ar.com.torrirel.aal.g100;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Implementación de un RelativeLayout cuyo tamaño mide de forma cuadrada. El
 * ancho se toma igual a la altura medida.
 */
public class SqareRelativeLayout extends RelativeLayout
{
    public SqareRelativeLayout(Context context)
    {
        super(context);
    }

    public SqareRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SqareRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SqareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The height spec is passed as both dimensions, so the width always follows the height; a
        // height of 200 px gives 200 × 200.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
