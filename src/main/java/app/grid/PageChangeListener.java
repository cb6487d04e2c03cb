/*
 * A single int callback; what the position selects is left to the implementing editor.
 */
package app.grid;

/**
 * Implemented by the editor: the photo tools call it when they hand an edited picture back.
 */
public interface PageChangeListener {
    void onPageChanged(int position);
}
