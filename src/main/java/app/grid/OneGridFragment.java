/*
 * Display and tap handling come from StickerGridFragment; only these constructor arguments differ.
 */
package app.grid;

/**
 * Shows the "OneGrid" set; a tap sends itemId 1.
 */
public class OneGridFragment extends StickerGridFragment {

    public OneGridFragment() {
        super("OneGrid", 1);
    }
}
