/*
 * Base adapter for single-choice image rows. Subclasses supply the image and react to taps, while
 * this class owns the selected position, the check mark and the click wiring.
 */
package com.dalsarix.babypics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The rows shared by the editor's pickers: an image and a check mark on the selected row. A
 * position no row has, such as 500, selects none. A tap selects the row and reports it.
 */
abstract class SelectableRowAdapter extends RecyclerView.Adapter<SelectableRowAdapter.RowHolder> {

    /**
     * Package-private so subclasses can read it; the adapter starts with no row checked.
     */
    int selectedPosition = 500;

    /** Shows the item at position in the row's image. */
    abstract void bindImage(ImageView imageView, int position);

    /** Reports a tap on the row at position, after it was selected. */
    abstract void onRowClick(int position);

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding every row both hides the old check mark and shows the new one, wherever those
        // rows are.
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_picker_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        bindImage(holder.image, position);
        // INVISIBLE rather than GONE keeps the row's layout the same whether it is checked or not.
        holder.check.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at click time, because rows can move after
                // binding and the bound position would then be stale.
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                // The selection is set before the subclass hears of the click, so a listener that
                // reads the selection sees the new row.
                setSelectedPosition(clicked);
                onRowClick(clicked);
            }
        });
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;

        RowHolder(View v) {
            super(v);
            image = v.findViewById(R.id.picker_image);
            check = v.findViewById(R.id.picker_check);
        }
    }
}
