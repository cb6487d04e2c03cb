/*
 * Small stateless helpers: dp-to-pixel conversion, text spanned in a given typeface (resource and
 * plain-string variants that all end in getStyledText), and a plain-text block of app and device
 * details (getDeviceInfo, with buildAppInfo as an alias) for support messages.
 */
package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.MetricAffectingSpan;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen and text helpers shared by the screens.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Uses the current display density and rounds to the nearest pixel: 16 dp at density 2.0
        // gives 32 px, and 10.3 dp at 1.5 gives 15 px (15.45 rounded).
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** The string resource set in the given typeface. */
    public static CharSequence styledText(Context context, Typeface typeface, int stringRes) {
        return getStyledText(context, typeface, context.getString(stringRes));
    }

    /**
     * Gives the same result as styledText; only the name differs.
     */
    public static CharSequence getLoadingMessage(Context context, Typeface typeface, int stringRes) {
        return styledText(context, typeface, stringRes);
    }

    public static CharSequence getStyledText(Context context, final Typeface typeface, String text) {
        SpannableString styled = new SpannableString(text);
        // The typeface is set in both the measure and the draw state, so the width the text is
        // laid out with matches what is drawn.
        styled.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    /** Device and app details for support mails. */
    public static String getDeviceInfo(Context context) {
        String version = "?";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Gives text such as "2.1 (21)". If the package lookup throws, the version stays "?"
            // and the rest of the report is still built.
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            // the version stays unknown
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Each line is joined with "\n", so the result can be pasted straight into a mail body.
        return "App version: " + version
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nScreen: " + metrics.widthPixels + "x" + metrics.heightPixels + " @" + metrics.densityDpi + "dpi";
    }

    public static String buildAppInfo(Context context) {
        return getDeviceInfo(context);
    }
}
