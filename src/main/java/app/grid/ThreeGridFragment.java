/*
 * Display and tap handling come from StickerGridFragment; only these constructor arguments differ.
 */
package app.grid;

/**
 * Shows the "ThreeGrid" set; a tap sends itemId 3.
 */
public class ThreeGridFragment extends StickerGridFragment {

    public ThreeGridFragment() {
        super("ThreeGrid", 3);
    }
}
