/*
 * Inflates a layout holding one image view. It then asks Glide to load the image named by its
 * arguments, which Glide does in the background, with the request tied to the view's lifecycle.
 */
package app.grid;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalsarix.babypics.R;

/**
 * One page of the sticker download preview: shows the thumbnail of a sticker category, whose
 * address comes in the "thumbi_" argument ("categoryName" names the category).
 */
public class ThumbnailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_thumbnail, container, false);
        ImageView image = rootView.findViewById(R.id.thumbnail_image_view);
        Bundle args = getArguments();
        // With no arguments, or no thumbnail address, the inflated image stays as it is and
        // nothing is requested.
        if (args != null && args.getString("thumbi_") != null) {
            image.setContentDescription(args.getString("categoryName"));
            // The placeholder shows until the load completes.
            Glide.with(image).load(args.getString("thumbi_")).placeholder(R.drawable.placeholder).into(image);
        }
        return rootView;
    }
}
