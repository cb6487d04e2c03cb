/*
 * Everything but the set name and itemId is inherited from StickerGridFragment.
 */
package app.grid;

/**
 * Shows the "TulbGrid" set; a tap sends itemId 12.
 */
public class TulbGridFragment extends StickerGridFragment {

    public TulbGridFragment() {
        super("TulbGrid", 12);
    }
}
