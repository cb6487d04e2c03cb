/*
 * Display and tap handling come from StickerGridFragment; only these constructor arguments differ.
 */
package app.grid;

/**
 * Shows the "FiveGrid" set; a tap sends itemId 5.
 */
public class FiveGridFragment extends StickerGridFragment {

    public FiveGridFragment() {
        super("FiveGrid", 5);
    }
}
