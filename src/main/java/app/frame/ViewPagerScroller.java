/*
 * Forces every scroll started through either startScroll overload to last a fixed 800 ms.
 */
package app.frame;

import android.content.Context;
import android.widget.Scroller;

public class ViewPagerScroller extends Scroller
{
    private int duration = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
        // The caller's duration argument is ignored in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy)
    {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
