/*
 * Display and tap handling come from StickerGridFragment; only these constructor arguments differ.
 */
package app.grid;

/**
 * Shows the "TenGrid" set; a tap sends itemId 10.
 */
public class TenGridFragment extends StickerGridFragment {

    public TenGridFragment() {
        super("TenGrid", 10);
    }
}
