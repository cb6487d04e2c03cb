// Stand-in for the premium paywall library's view (the library and Play billing can't be had
// here): title, description, bullet points, and purchase / restore / reward buttons. Purchase and
// restore go to the billing stand-in, which answers unpaid, so they show why nothing happened.
package premium;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class RewardDialog {

    public interface RewardDialogListener {
        /** The close icon or the reward button was tapped: the host decides what comes next. */
        void onDismissRequested();

        /** The user is premium now: the dialog is done. */
        void onDialogClosed();
    }

    private final DialogBuilder b;
    private final Activity activity;
    private RewardDialogListener listener;
    private final LinearLayout root;
    private final LinearLayout bullets;
    private final TextView status;

    RewardDialog(DialogBuilder builder) {
        b = builder;
        activity = builder.activity;
        listener = builder.listener;

        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(b.backgroundColor);

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(b.headerBackgroundColor);
        ImageView close = new ImageView(activity);
        close.setScaleType(b.closeIconScaleType);
        close.setPadding(b.closeIconPadding[0], b.closeIconPadding[1], b.closeIconPadding[2], b.closeIconPadding[3]);
        int icon = drawableId(b.closeIcon);
        if (icon != 0)
            close.setImageResource(icon);
        close.setOnClickListener(v -> { if (listener != null) listener.onDismissRequested(); });
        header.addView(close, new LinearLayout.LayoutParams(b.closeIconWidth, b.closeIconHeight));
        TextView title = text(b.title, b.headerFont, b.headerTextColor, b.headerTextSize);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(header);

        root.addView(text(b.description, b.descriptionFont, b.descriptionColor, 16));
        bullets = new LinearLayout(activity);
        bullets.setOrientation(LinearLayout.VERTICAL);
        root.addView(bullets);

        status = text(null, b.textFont, b.offerTextColor, 14);
        status.setBackgroundColor(b.offerBackgroundColor);
        int banner = drawableId(b.offerBanner);
        if (banner != 0)
            status.setBackgroundResource(banner);
        status.setVisibility(View.GONE);
        root.addView(status);

        root.addView(button("Buy premium", b.purchaseButtonBackground, b.purchaseButtonTextColor, b.purchaseButtonTextSize,
                v -> afterBilling(b.billingHelper.purchase(activity), "Purchase not completed: the store is not available.")));
        root.addView(button("Restore purchase", b.restoreButtonBackground, b.restoreButtonTextColor, b.restoreButtonTextSize,
                v -> afterBilling(b.billingHelper.restore(activity), "No earlier purchase found.")));
        if (b.rewardOptionEnabled)
            root.addView(button("Watch a video instead", b.rewardButtonBackground, b.rewardButtonTextColor, b.rewardButtonTextSize,
                    v -> { if (listener != null) listener.onDismissRequested(); }));
        if (b.supportEmail != null)
            root.addView(text(b.supportEmail, b.textFont, b.footerTextColor, 12));
    }

    public void setBulletPoints(List<String> points) {
        bullets.removeAllViews();
        Drawable dot = null;
        int icon = drawableId(b.bulletIcon);
        if (icon != 0) {
            dot = activity.getResources().getDrawable(icon).mutate();
            if (b.bulletIconColor != 0)
                dot.setColorFilter(b.bulletIconColor, PorterDuff.Mode.SRC_IN);
        }
        for (String point : points) {
            TextView line = text(point, b.textFont, b.bulletTextColor, b.bulletTextSize);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
            line.setCompoundDrawablePadding(b.bulletSpacing);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(b.bulletMargin[0], b.bulletMargin[1], b.bulletMargin[2], b.bulletMargin[3]);
            bullets.addView(line, params);
        }
    }

    public View getView() {
        return root;
    }

    /** Takes the view off the screen. */
    public void close() {
        if (root.getParent() instanceof ViewGroup)
            ((ViewGroup) root.getParent()).removeView(root);
    }

    /** The host is gone: later taps reach no one. */
    public void onDestroy() {
        listener = null;
    }

    private void afterBilling(boolean premium, String failure) {
        if (premium) {
            if (listener != null)
                listener.onDialogClosed();
        } else {
            status.setText(failure);
            status.setVisibility(View.VISIBLE);
        }
    }

    private int drawableId(String name) {
        return name == null ? 0 : activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    private TextView text(String value, String font, int color, int size) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setPadding(16, 8, 16, 8);
        if (font != null)
            view.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
        return view;
    }

    private Button button(String label, String background, int color, int size, View.OnClickListener onClick) {
        Button button = new Button(activity);
        button.setText(label);
        button.setTextColor(color);
        button.setTextSize(size);
        button.setPadding(b.buttonPadding[0], b.buttonPadding[1], b.buttonPadding[2], b.buttonPadding[3]);
        int id = drawableId(background);
        if (id != 0) {
            button.setBackgroundResource(id);
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.LTGRAY);
            shape.setCornerRadius(b.buttonCornerRadius);
            button.setBackground(shape);
        }
        if (b.textFont != null)
            button.setTypeface(Typeface.createFromAsset(activity.getAssets(), b.textFont));
        button.setOnClickListener(onClick);
        return button;
    }
}
