// Stands in for uz.shift.colorpicker.LineColorPicker (uz.shift:colorpicker, not served): a line of
// colour swatches of equal width; the selected one is drawn at full height, the others inset. A tap
// selects the swatch under the finger and reports its colour to the ColorChangeListener.
// ColorChangeListener is the library's change listener (OnColorChangedListener there), named as the
// callers name it (ColorChangeHelper.ColorChangeListener in CreatePictureActivity).
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {

    public interface ColorChangeListener {
        void onColorChanged(int color);
    }

    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selected;
    private ColorChangeListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        selected = 0;
        invalidate();
    }

    /** Selects the swatch of this colour, if the line has one; tells no listener. */
    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
                invalidate();
                return;
            }
        }
    }

    public int getColor() {
        return colors[selected];
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int inset = getHeight() / 4;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * getWidth() / (float) colors.length, i == selected ? 0 : inset,
                    (i + 1) * getWidth() / (float) colors.length, i == selected ? getHeight() : getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || getWidth() == 0) return false;
        selected = Math.max(0, Math.min(colors.length - 1, (int) (event.getX() * colors.length / getWidth())));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorChanged(colors[selected]);
        }
        return true;
    }
}
