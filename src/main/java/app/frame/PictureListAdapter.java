/*
 * Shows a list of FrameItem entries as square thumbnails. Each item's title is read as a file URI,
 * and Glide loads that file. Each row keeps its views in a holder stored as the view's tag. The
 * holder also remembers the URI it last showed, so a recycled row showing the same picture is not
 * loaded again.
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

import java.io.File;
import java.util.List;

public class PictureListAdapter extends ArrayAdapter {


    Context context;

    public PictureListAdapter(Context context, List pictures) {

        // Resource id 0 is never inflated by ArrayAdapter here, because getView is overridden and
        // builds every row itself.
        super(context, 0, pictures);
          this.context = context;

    }





    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the item root's layout params are not resolved against
            // the list.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.frame_listview_item, null);
             viewHolder = new PictureViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (PictureViewHolder)convertView.getTag();
        }

        FrameItem item = (FrameItem)getItem(position);
        // getTitle is loaded as a local File, so the string must be a URI whose path is a file on
        // the device.
        Uri uri = Uri.parse(item.getTitle());

        Uri boundUri = viewHolder.boundUri;


        // Only reload when the recycled view shows a different picture
        if (boundUri == null || !boundUri.equals(uri)) {

            Glide.with(context).load(
                    new File(uri.getPath()))
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.gray_header_bg)
                    .error(R.drawable.gray_header_bg)
                    .into(viewHolder.image);
            // Recorded as soon as the load starts, so a failed load is not retried until the row
            // shows a different URI.
            viewHolder.boundUri = uri;

        }

        return convertView;
    }

    class PictureViewHolder {
        CustomSquareFrameLayout frame;
        CustomSquareImageView image;
        Uri boundUri;

        public PictureViewHolder(View v) {
            // cache views
            this.frame = v.findViewById(R.id.frame_layout);
            this.image = v.findViewById(R.id.pic_image_view);
        }
    }

}
