// Stand-in for the ad dialog library's builder (the library can't be had here): builds the plain
// dialog of AdController with the given fonts (asset file names), colours, sizes (sp for text,
// px for padding and height) and button backgrounds (drawable names).
package addialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdFactory {

    private final Activity activity;
    private final AdController.AdListener listener;
    private String textFont, titleFont, positiveBackground, negativeBackground;
    private int titleColor = Color.BLACK, titleBackgroundColor = Color.TRANSPARENT, titleSize = 20;
    private int messageColor = Color.BLACK, messageSize = 16, borderColor = 0, backgroundColor = Color.WHITE;
    private int buttonTextSize = 16, buttonTextColor = Color.BLACK, negativeButtonTextColor = Color.BLACK;
    private int[] buttonPadding = {0, 0, 0, 0};
    private int buttonHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

    private AdFactory(Activity activity, AdController.AdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static AdFactory create(Activity activity, AdController.AdListener listener) {
        return new AdFactory(activity, listener);
    }

    public AdFactory setTextFont(String font) { textFont = font; return this; }
    public AdFactory setTitleFont(String font) { titleFont = font; return this; }
    public AdFactory setTitleColor(int color) { titleColor = color; return this; }
    public AdFactory setTitleBackgroundColor(int color) { titleBackgroundColor = color; return this; }
    public AdFactory setTitleSize(int size) { titleSize = size; return this; }
    public AdFactory setMessageColor(int color) { messageColor = color; return this; }
    public AdFactory setMessageSize(int size) { messageSize = size; return this; }
    public AdFactory setBorderColor(int color) { borderColor = color; return this; }
    public AdFactory setBackgroundColor(int color) { backgroundColor = color; return this; }
    public AdFactory setButtonTextSize(int size) { buttonTextSize = size; return this; }
    public AdFactory setButtonTextColor(int color) { buttonTextColor = color; return this; }
    public AdFactory setNegativeButtonTextColor(int color) { negativeButtonTextColor = color; return this; }
    public AdFactory setPositiveButtonBackground(String drawableName) { positiveBackground = drawableName; return this; }
    public AdFactory setNegativeButtonBackground(String drawableName) { negativeBackground = drawableName; return this; }
    public AdFactory setButtonPadding(int left, int top, int right, int bottom) { buttonPadding = new int[]{left, top, right, bottom}; return this; }
    public AdFactory setButtonHeight(int height) { buttonHeight = height; return this; }

    public AdController build() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        if (borderColor != 0)
            background.setStroke(2, borderColor);
        root.setBackground(background);

        TextView title = text(titleFont, titleColor, titleSize);
        title.setBackgroundColor(titleBackgroundColor);
        TextView message = text(textFont, messageColor, messageSize);
        root.addView(title);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(activity);
        Button negative = button(negativeBackground, negativeButtonTextColor);
        Button positive = button(positiveBackground, buttonTextColor);
        // The asked height is a minimum, so a label larger than it is not cut off.
        negative.setMinHeight(Math.max(buttonHeight, 0));
        positive.setMinHeight(Math.max(buttonHeight, 0));
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        dialog.setContentView(root);
        return new AdController(dialog, title, message, positive, negative, listener);
    }

    private TextView text(String font, int color, int size) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setPadding(20, 20, 20, 20);
        view.setTextColor(color);
        view.setTextSize(size);
        if (font != null)
            view.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
        return view;
    }

    private Button button(String drawableName, int color) {
        Button button = new Button(activity);
        button.setTextColor(color);
        button.setTextSize(buttonTextSize);
        button.setPadding(buttonPadding[0], buttonPadding[1], buttonPadding[2], buttonPadding[3]);
        int background = drawableName == null ? 0
                : activity.getResources().getIdentifier(drawableName, "drawable", activity.getPackageName());
        if (background != 0)
            button.setBackgroundResource(background);
        if (textFont != null)
            button.setTypeface(Typeface.createFromAsset(activity.getAssets(), textFont));
        return button;
    }
}
