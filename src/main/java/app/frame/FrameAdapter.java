/*
 * Binds frame items to grid cells, loading each cell's picture through Glide from a raw resource
 * named by the item's title, and shows a lock icon while the adapter is locked. Cells are recycled
 * through a ViewHolder kept in the view tag. The holder also remembers the loaded Uri, so a rebind
 * for the same item skips the load. setUnlocked changes the lock state for every cell and triggers
 * a redraw.
 */
package app.frame;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsarix.babypics.CustomSquareImageView;
import com.dalsarix.babypics.R;

import java.util.List;

public class FrameAdapter extends ArrayAdapter {
  private Context context;
  /**
   * When true, position 0 shows the frame layout instead of the image; when false, the image and
   * frame visibilities are not touched.
   */
  private boolean firstItemWide;
  private boolean unlocked;

  public FrameAdapter(Context context, List pictures, boolean firstItemWide, boolean unlocked) {
    super(context, 0, pictures);
    this.context = context;
    this.firstItemWide = firstItemWide;
    this.unlocked = unlocked;
  }

  public void setUnlocked(boolean value) {
    unlocked = value;
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;

    if(convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.frame_item, null);
      viewHolder = new ViewHolder(convertView);
      viewHolder.image = convertView.findViewById(R.id.card_item_image);
      viewHolder.frame = convertView.findViewById(R.id.card_item_frame);
      viewHolder.lockIcon = convertView.findViewById(R.id.premium_icon);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    if(firstItemWide) {
      if(position == 0) {
        viewHolder.image.setVisibility(View.GONE);
        viewHolder.frame.setVisibility(View.VISIBLE);
      } else {
        viewHolder.image.setVisibility(View.VISIBLE);
        viewHolder.frame.setVisibility(View.GONE);
      }
    }
    viewHolder.lockIcon.setVisibility(unlocked ? View.GONE : View.VISIBLE);

    FrameItem fItem = (FrameItem) getItem(position);
    final Uri uri = Uri.parse(fItem.getTitle());

    // The title's Uri is compared so that a recycled view already showing this item is not
    // reloaded.
    if(viewHolder.uri == null || !viewHolder.uri.equals(uri)) {
      viewHolder.uri = uri;
      try {
          // The title is looked up as a raw resource name in this package.
          final int imgResId = context.getResources().getIdentifier(fItem.getTitle(), "raw", context.getPackageName());

           // Caching is off, and images are decoded at 300 by 300 and center cropped, with the
           // default image shown while loading or on failure.
           Glide.with(context)
              .load(imgResId)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .skipMemoryCache(true)
              .dontAnimate()
              .override(300, 300)
              .centerCrop()
              .placeholder(R.drawable.img_default)
              .error(R.drawable.img_default)
              .into(viewHolder.image);
      } catch (Exception e) {
          Log.i("error is", e.getMessage() + " ," + position);
          CrashLogger.logException(e, "Exception");
      }
    }

    return convertView;
  }

  class ViewHolder {
    CustomSquareImageView image;
    RelativeLayout frame;
    ImageView lockIcon;
    Uri uri;

    /**
     * The view argument is not stored; getView fills the fields after construction.
     */
    public ViewHolder(View itemView) {
    }
  }
}
