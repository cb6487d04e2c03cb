/*
 * Display and tap handling come from StickerGridFragment; only these constructor arguments differ.
 */
package app.grid;

/**
 * Shows the "TwoGrid" set; a tap sends itemId 2.
 */
public class TwoGridFragment extends StickerGridFragment {

    public TwoGridFragment() {
        super("TwoGrid", 2);
    }
}
