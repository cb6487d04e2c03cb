/*
 * Everything but the set name and itemId is inherited from StickerGridFragment.
 */
package app.grid;

/**
 * Shows the "ThartinGrid" set; a tap sends itemId 13.
 */
public class ThartinGridFragment extends StickerGridFragment {

    public ThartinGridFragment() {
        super("ThartinGrid", 13);
    }
}
