/*
 * position is 0-based within one grid; itemId tells which grid sent it.
 */
package app.grid;

/**
 * Implemented by the activity that hosts the sticker grids: told which sticker of which grid was tapped.
 */
public interface GridItemClickListener {
    void onGridItemClick(int position, int itemId);
}
