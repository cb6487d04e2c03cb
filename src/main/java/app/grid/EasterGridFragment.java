/*
 * All grid display and tap handling is inherited; this class only fixes the constructor arguments.
 */
package app.grid;

/**
 * Shows the "easterGrid" set; a tap sends itemId 17.
 */
public class EasterGridFragment extends StickerGridFragment {

    public EasterGridFragment() {
        super("easterGrid", 17);
    }
}
