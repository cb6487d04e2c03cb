/*
 * Everything but the set name and itemId is inherited from StickerGridFragment.
 */
package app.grid;

/**
 * Shows the "NineGrid" set; a tap sends itemId 9.
 */
public class NineGridFragment extends StickerGridFragment {

    public NineGridFragment() {
        super("NineGrid", 9);
    }
}
