// Stands in for it.neokree.materialtabs.MaterialTabHost of the MaterialTabs library (not served):
// a row of text tabs (tabs.TabItem) of equal width, one of them highlighted.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import tabs.TabItem;

public class MaterialTabHost extends LinearLayout {

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        }
    }

    /** Adds the tab at the end of the row (addTab); the first tab starts highlighted, as in the library. */
    public void a(TabItem tab) {
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setSelected(getChildCount() == 1);
    }

    /** Highlights the tab at position; tells no listener. */
    public void setSelectedNavigationItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
