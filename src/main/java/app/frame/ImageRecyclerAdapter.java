/*
 * Shows drawable resources in a RecyclerView, loaded with Glide, and marks at most one as selected
 * with a check mark. The selected position lives in one field: tapping a row updates it and
 * refreshes the old and new rows, while setSelectedPosition and selectByResource set it from
 * outside and refresh every row.
 */
package app.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalsarix.babypics.R;

public class ImageRecyclerAdapter extends RecyclerView.Adapter {
    int selectedPosition;
    Context context;
    int[] resourceIds;

    public ImageRecyclerAdapter(Context context, int[] resourceIds) {
        // With 500 or fewer items, no position equals 500, so at first no row is checked.
        selectedPosition = 500;
        this.context = context;
        this.resourceIds = resourceIds;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never recycles a holder from one
        // position into another; onCreateViewHolder also uses the type as the row's view id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void bindImage(final ImageHolder holder, final int position) {

        // A 10% thumbnail loads first, and the placeholder shows both while loading and on
        // failure.
        Glide
                .with(context)
                .load(resourceIds[position])
                .thumbnail(0.1f)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.imageView);

        if (selectedPosition == position) {
            holder.checkMark.setVisibility(View.VISIBLE);
        }else{
            holder.checkMark.setVisibility(View.INVISIBLE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old row is refreshed before the field changes so it redraws without the
                // mark; the new row then redraws with it.
                ImageRecyclerAdapter.this.notifyItemChanged(selectedPosition);
                selectedPosition = position;
                ImageRecyclerAdapter.this.notifyItemChanged(selectedPosition);
            }
        });
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView checkMark;
        LinearLayout container;

        public ImageHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.image_view);
            checkMark = v.findViewById(R.id.check_mark);
            container = v.findViewById(R.id.image_container);
        }
    }


    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.

                from(parent.getContext()).

                inflate(R.layout.image_recycler_row, parent, false);

        ImageHolder holder = new ImageHolder(itemView);
        itemView.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return holder;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        this.notifyDataSetChanged();
    }

    /**
     * Selects the first index holding res; with no match the previous selection stays, but the
     * list still refreshes.
     */
    public void selectByResource(int res) {
        int len = resourceIds.length;
        for (int i = 0; i < len; ++i) {
            if (res == resourceIds[i]) {
                selectedPosition = i;
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return resourceIds.length;
    }
}
