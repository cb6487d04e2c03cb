/*
 * Everything but the set name and itemId is inherited from StickerGridFragment.
 */
package app.grid;

/**
 * Shows the "SevenGrid" set; a tap sends itemId 7.
 */
public class SevenGridFragment extends StickerGridFragment {

    public SevenGridFragment() {
        super("SevenGrid", 7);
    }
}
