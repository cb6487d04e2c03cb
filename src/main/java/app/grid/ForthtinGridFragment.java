/*
 * Everything but the set name and itemId is inherited from StickerGridFragment.
 */
package app.grid;

/**
 * Shows the "ForthtinGrid" set; a tap sends itemId 14.
 */
public class ForthtinGridFragment extends StickerGridFragment {

    public ForthtinGridFragment() {
        super("ForthtinGrid", 14);
    }
}
