/*
 * Binds a fixed array of drawable resource ids to grid cells, one cell per id, and loads each one
 * into its cell's image with Glide. getView inflates the cell layout only when no recycled view is
 * passed in. It keeps that cell's ImageView in a holder stored as the view's tag, and loadImage
 * then starts a new load for the id at the current position.
 */
package app.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsarix.babypics.R;

public class ImageGridAdapter extends BaseAdapter{

	private Context context;
	private final int[] resourceIds;

	public ImageGridAdapter(Context context, int[] resourceIds){

		this.context = context;
		this.resourceIds = resourceIds;
	}

	/**
	 * Loads at 150x150 pixels with center crop and skips both Glide's disk and memory caches, so
	 * every bind decodes the resource again. The gray header drawable shows while the image loads
	 * and when it fails.
	 */
	void loadImage(final int resourceId, ImageView imageView){

        Glide.with(context).load(resourceId)
                .thumbnail(0.6f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate().override(150,150)
                .centerCrop()
                .placeholder(R.drawable.gray_header_bg)
                .error(R.drawable.gray_header_bg)
                .into(imageView);

	}

	@Override
	public int getCount() {

		return resourceIds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		ImageGridViewHolder holder;

		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.tab_frames_grid_item, parent, false);

			holder = new ImageGridViewHolder();
			holder.imageView = convertView.findViewById(R.id.grid_image_view);


			convertView.setTag(holder);
		}else{
			holder = (ImageGridViewHolder)convertView.getTag();
		}
		loadImage(resourceIds[position], holder.imageView);
		return convertView;
	}

	public class ImageGridViewHolder{
		
		ImageView imageView;
	}
}
