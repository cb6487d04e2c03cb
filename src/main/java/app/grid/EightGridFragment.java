/*
 * Display and tap handling come from StickerGridFragment; only these constructor arguments differ.
 */
package app.grid;

/**
 * Shows the "EightGrid" set; a tap sends itemId 8.
 */
public class EightGridFragment extends StickerGridFragment {

    public EightGridFragment() {
        super("EightGrid", 8);
    }
}
