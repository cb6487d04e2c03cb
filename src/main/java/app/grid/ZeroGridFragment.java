/*
 * Everything but the set name and itemId is inherited from StickerGridFragment.
 */
package app.grid;

/**
 * Shows the "ZeroGrid" set; a tap sends itemId 0.
 */
public class ZeroGridFragment extends StickerGridFragment {

    public ZeroGridFragment() {
        super("ZeroGrid", 0);
    }
}
