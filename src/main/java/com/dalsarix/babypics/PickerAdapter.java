/*
 * Binds a list of drawable resource names to SelectableRowAdapter's rows. Each image is looked up
 * by name and loaded with Glide, and taps are forwarded with the row's name to an optional
 * listener.
 */
package com.dalsarix.babypics;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Horizontal picker of drawables given by name, such as the textures t_1..t_50 or the background
 * images b1..b30. A tap selects the row and reports its position and name.
 */
public class PickerAdapter extends SelectableRowAdapter {

    public interface ItemClickListener {
        void onItemClick(int position, String name);
    }

    private final Context context;
    private final String[] names;
    /**
     * May stay null; taps still move the check mark but are not reported.
     */
    private ItemClickListener listener;

    public PickerAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the row with this name, or none when no row has it.
     */
    public void selectItem(String name) {
        // Starts at the adapter's no-selection value. When a name repeats, the first match wins. A
        // null or unknown name leaves the value unchanged, which clears the check mark.
        int position = 500;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                position = i;
                break;
            }
        }
        setSelectedPosition(position);
    }

    @Override
    void bindImage(ImageView imageView, int position) {
        // getIdentifier resolves the name at run time and returns 0 when no drawable has it.
        int resId = context.getResources().getIdentifier(names[position], "drawable", context.getPackageName());
        Glide.with(context).load(resId).into(imageView);
    }

    @Override
    void onRowClick(int position) {
        if (listener != null) {
            listener.onItemClick(position, names[position]);
        }
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
