/*
 * Display and tap handling come from StickerGridFragment; only these constructor arguments differ.
 */
package app.grid;

/**
 * Shows the "FourthGrid" set; a tap sends itemId 4.
 */
public class FourthGridFragment extends StickerGridFragment {

    public FourthGridFragment() {
        super("FourthGrid", 4);
    }
}
