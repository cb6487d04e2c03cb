/*
 * Shows a grid of image URIs as square thumbnails loaded with Glide, recycling row views through a
 * holder kept in each view's tag. The holder remembers the URI it last loaded, so rebinding with
 * the same URI skips the Glide request.
 */
package app.frame;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.dalsarix.babypics.CustomSquareFrameLayout;
import com.dalsarix.babypics.CustomSquareImageView;
import com.dalsarix.babypics.R;

import java.util.List;

public class PictureGridAdapter extends ArrayAdapter {
    Context context;

    public PictureGridAdapter(Context context, List uriList) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, uriList);
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailHolder thumbnailHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.thumbnail_layout, null);
            thumbnailHolder = new ThumbnailHolder(convertView);
            convertView.setTag(thumbnailHolder);
        } else {
            thumbnailHolder = (ThumbnailHolder) convertView.getTag();
        }


        // Items must be non-null Uri objects; a null item throws at uri.toString() whenever a load
        // is needed.
        Uri uri = (Uri) getItem(position);
        Uri oldUri = thumbnailHolder.uri;

        // A fresh view, or a recycled view that showed another URI, starts a new load that
        // replaces the old image.
        if (oldUri == null || !oldUri.equals(uri)) {
            Glide
                    .with(this.context)
                    .load(uri.toString())
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(thumbnailHolder.image);
            thumbnailHolder.uri = uri;
        }

        return convertView;
    }

    class ThumbnailHolder {
        CustomSquareImageView image;
        CustomSquareFrameLayout frame;
        Uri uri;

        public ThumbnailHolder(View convertView) {
            frame = convertView.findViewById(R.id.thumbnail_frame);
            image = frame.findViewById(R.id.thumbnail_image_view);
        }
    }
}
