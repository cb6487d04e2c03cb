// Stands in for the tab of the MaterialTabs library (it.neokree.materialtabs.MaterialTab, not served):
// one text tab of a MaterialTabHost. Its TextView is the private field "f", which callers style
// through reflection.
package tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import it.neokree.materialtabs.MaterialTabHost;

public class TabItem extends FrameLayout {

    private final TextView f;
    private TabSelectionListener listener;

    /** hasIcon: only text tabs are used (false). */
    public TabItem(Context context, boolean hasIcon) {
        // The hasIcon argument is ignored here, so this stub always builds a text tab, whereas the
        // MaterialTabs library builds an icon tab when it is true.
        super(context);
        f = new TextView(context);
        f.setGravity(Gravity.CENTER);
        f.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, 0x99FFFFFF}));
        addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap();
            }
        });
    }

    public TabItem setText(CharSequence text) {
        f.setText(text);
        return this;
    }

    public TabItem setTabListener(TabSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return ((ViewGroup) getParent()).indexOfChild(this);
    }

    private void onTap() {
        if (isSelected()) {
            if (listener != null) listener.onTabReselected(this);
            return;
        }
        MaterialTabHost host = (MaterialTabHost) getParent();
        for (int i = 0; i < host.getChildCount(); i++) {
            TabItem other = (TabItem) host.getChildAt(i);
            if (other.isSelected() && other.listener != null) other.listener.onTabUnselected(other);
        }
        host.setSelectedNavigationItem(getPosition());
        if (listener != null) listener.onTabSelected(this);
    }
}
