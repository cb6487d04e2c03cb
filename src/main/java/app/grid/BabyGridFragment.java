/*
 * Display and tap handling all come from StickerGridFragment; only the constructor arguments
 * differ.
 */
package app.grid;

/**
 * Shows the "babyGrid" set; a tap sends itemId 15.
 */
public class BabyGridFragment extends StickerGridFragment {

    public BabyGridFragment() {
        super("babyGrid", 15);
    }
}
