/*
 * Holds two parallel arrays for each sticker set: bundled drawable ids for display, and the
 * matching names for downloaded copies. It also gives the folder where those copies live. Index i
 * of a set's images array and its stickers array describes the same sticker, so each pair must
 * keep the same order and length.
 */
package app.frame;

import android.content.Context;

import com.dalsarix.babypics.R;

import java.io.File;

/**
 * The sticker sets of the editor's grid tabs. Each set has its bundled drawables (shown for English)
 * and the same names as strings (looked up as stickers/<language>/<name>.png in the storage folder for
 * downloaded languages). A name is the prefix that CreatePictureActivity.onGridItemClick gives the
 * set's itemId, plus the 1-based position.
 */
public class GridImages {

    /**
     * Array names and letters do not run in the same order: zero pairs with f and one with a, so a
     * set cannot be found by counting through its letter.
     */
    public static int[] zeroGridImages = {R.drawable.f_1, R.drawable.f_2, R.drawable.f_3, R.drawable.f_4};
    public static String[] zeroGridStickers = {"f_1", "f_2", "f_3", "f_4"};
    /**
     * Each name equals its drawable's resource name, so the bundled and downloaded forms of a
     * sticker share one identifier.
     */
    public static int[] oneGridImages = {R.drawable.a_1, R.drawable.a_2, R.drawable.a_3, R.drawable.a_4};
    public static String[] oneGridStickers = {"a_1", "a_2", "a_3", "a_4"};
    public static int[] twoGridImages = {R.drawable.d_1, R.drawable.d_2, R.drawable.d_3, R.drawable.d_4};
    public static String[] twoGridStickers = {"d_1", "d_2", "d_3", "d_4"};
    public static int[] threeGridImages = {R.drawable.m_1, R.drawable.m_2, R.drawable.m_3, R.drawable.m_4};
    public static String[] threeGridStickers = {"m_1", "m_2", "m_3", "m_4"};
    public static int[] fourthGridImages = {R.drawable.b_1, R.drawable.b_2, R.drawable.b_3, R.drawable.b_4};
    public static String[] fourthGridStickers = {"b_1", "b_2", "b_3", "b_4"};
    public static int[] fiveGridImages = {R.drawable.e_1, R.drawable.e_2, R.drawable.e_3, R.drawable.e_4};
    public static String[] fiveGridStickers = {"e_1", "e_2", "e_3", "e_4"};
    public static int[] sixGridImages = {R.drawable.p_1, R.drawable.p_2, R.drawable.p_3, R.drawable.p_4};
    public static String[] sixGridStickers = {"p_1", "p_2", "p_3", "p_4"};
    public static int[] sevenGridImages = {R.drawable.i_1, R.drawable.i_2, R.drawable.i_3, R.drawable.i_4};
    public static String[] sevenGridStickers = {"i_1", "i_2", "i_3", "i_4"};
    public static int[] eightGridImages = {R.drawable.k_1, R.drawable.k_2, R.drawable.k_3, R.drawable.k_4};
    public static String[] eightGridStickers = {"k_1", "k_2", "k_3", "k_4"};
    public static int[] nineGridImages = {R.drawable.l_1, R.drawable.l_2, R.drawable.l_3, R.drawable.l_4};
    public static String[] nineGridStickers = {"l_1", "l_2", "l_3", "l_4"};
    public static int[] tenGridImages = {R.drawable.c_1, R.drawable.c_2, R.drawable.c_3, R.drawable.c_4};
    public static String[] tenGridStickers = {"c_1", "c_2", "c_3", "c_4"};
    public static int[] elavinGridImages = {R.drawable.h_1, R.drawable.h_2, R.drawable.h_3, R.drawable.h_4};
    public static String[] elavinGridStickers = {"h_1", "h_2", "h_3", "h_4"};
    public static int[] tulbGridImages = {R.drawable.j_1, R.drawable.j_2, R.drawable.j_3, R.drawable.j_4};
    public static String[] tulbGridStickers = {"j_1", "j_2", "j_3", "j_4"};
    public static int[] thartinGridImages = {R.drawable.n_1, R.drawable.n_2, R.drawable.n_3, R.drawable.n_4};
    public static String[] thartinGridStickers = {"n_1", "n_2", "n_3", "n_4"};
    public static int[] forthtinGridImages = {R.drawable.g_1, R.drawable.g_2, R.drawable.g_3, R.drawable.g_4};
    public static String[] forthtinGridStickers = {"g_1", "g_2", "g_3", "g_4"};
    public static int[] babyGridImages = {R.drawable.r_1, R.drawable.r_2, R.drawable.r_3, R.drawable.r_4};
    public static String[] babyGridStickers = {"r_1", "r_2", "r_3", "r_4"};
    public static int[] fiftinGridImages = {R.drawable.o_1, R.drawable.o_2, R.drawable.o_3, R.drawable.o_4};
    public static String[] fiftinGridStickers = {"o_1", "o_2", "o_3", "o_4"};
    /**
     * The easter names have no underscore, so this set's prefix is just "es": "es" plus position 1
     * gives "es1", where other sets give forms like "f_1".
     */
    public static int[] easterGridImages = {R.drawable.es1, R.drawable.es2, R.drawable.es3, R.drawable.es4};
    public static String[] easterGridStickers = {"es1", "es2", "es3", "es4"};

    /**
     * The app's one sticker folder: downloaded and migrated sticker sets live in its
     * stickers/<language> subfolders.
     */
    public static File getStorageDir(Context context) {
        // This is internal app storage, so no storage permission is needed, and the stickers go
        // when the app is uninstalled or its data is cleared.
        return context.getFilesDir();
    }
}
