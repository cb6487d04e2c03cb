/*
 * Everything but the set name and itemId is inherited from StickerGridFragment.
 */
package app.grid;

/**
 * Shows the "ElavinGrid" set; a tap sends itemId 11.
 */
public class ElavinGridFragment extends StickerGridFragment {

    public ElavinGridFragment() {
        super("ElavinGrid", 11);
    }
}
