/*
 * Binds a palette of colour strings to swatch rows. Each row shows its colour as a background, and
 * a tap passes the row's position and original string to the listener the caller set. selectColor
 * maps a stored decimal colour back to its row.
 */
package com.dalsarix.babypics;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

/**
 * Horizontal palette of colours given as "#rrggbb" strings. A tap selects the swatch and reports
 * its position and colour string.
 */
public class ColorAdapter extends SelectableRowAdapter {

    public interface ColorClickListener {
        void onColorClick(int position, String color);
    }

    private final String[] colors;
    private ColorClickListener listener;

    public ColorAdapter(Context context, String[] colors) {
        this.colors = colors;
    }

    public void setOnColorClickListener(ColorClickListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the swatch of a colour given as its int value in decimal (String.valueOf(color)),
     * the form the editor stores; none when the palette lacks it.
     */
    public void selectColor(String color) {
        // Throws NumberFormatException for anything but a decimal int, such as "#ff0000".
        int value = Integer.parseInt(color);
        int position = 500;
        for (int i = 0; i < colors.length; i++) {
            // The comparison is on int values: "#ff0000" parses to 0xFFFF0000, which is -65536, so
            // it matches a stored "-65536".
            if (Color.parseColor(colors[i]) == value) {
                position = i;
                break;
            }
        }
        setSelectedPosition(position);
    }

    @Override
    void bindImage(ImageView imageView, int position) {
        // The image is cleared so that only the background colour shows, whatever the recycled row
        // showed before.
        imageView.setImageDrawable(null);
        imageView.setBackgroundColor(Color.parseColor(colors[position]));
    }

    @Override
    void onRowClick(int position) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.onColorClick(position, colors[position]);
        }
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
