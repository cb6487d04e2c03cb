/*
 * Loads each FrameItem's image with Glide, from the item's title as a saved file or as a raw
 * resource according to the userDesigns flag fixed at construction, then fades it in if a duration
 * is set. A row tap goes to the registered ItemClickListener with the item at that position.
 */
package com.dalsarix.babypics;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import app.frame.FrameItem;

/**
 * The editor's strip of designs (FrameItem). A row shows the design's thumbnail, the item's title:
 * a saved file for user designs, else the name of a raw resource, as on the Design tab. Rows fade
 * in over the animation duration when they are shown; 0 shows them at once. A tap selects the row
 * and reports its position and item.
 */
public class FrameAdapter extends SelectableRowAdapter {

    public interface ItemClickListener {
        void onItemClick(int position, FrameItem item);
    }

    private final Context context;
    /**
     * Raw list: every element is cast to FrameItem when it is bound or tapped.
     */
    private final List items;
    private final boolean userDesigns;
    private ItemClickListener listener;
    /**
     * Milliseconds, as passed to the view animator.
     */
    private int animationDuration = 500;

    public FrameAdapter(Context context, List items, boolean userDesigns) {
        this.context = context;
        this.items = items;
        this.userDesigns = userDesigns;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    @Override
    void bindImage(ImageView imageView, int position) {
        String thumbnail = ((FrameItem) items.get(position)).getTitle();
        if (userDesigns) {
            Glide.with(context).load(new File(Uri.parse(thumbnail).getPath())).into(imageView);
        } else {
            Glide.with(context).load(context.getResources().getIdentifier(thumbnail, "raw", context.getPackageName())).into(imageView);
        }
        if (animationDuration > 0) {
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(animationDuration);
        } else {
            // Resets alpha so that an image view faded out by an earlier bind does not stay
            // transparent.
            imageView.setAlpha(1f);
        }
    }

    @Override
    void onRowClick(int position) {
        if (listener != null) {
            listener.onItemClick(position, (FrameItem) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
