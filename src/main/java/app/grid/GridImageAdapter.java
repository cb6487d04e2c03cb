/*
 * Supplies GridView cells for one named picture set held in GridImages. getCount and getView both
 * choose their arrays by comparing gridName against a fixed list of names. getView then branches
 * on language: English binds drawable resource ids through loadResource, while French, Spanish and
 * Portuguese bind sticker names through loadSticker. A sticker is read from
 * stickers/<language>/<name>.png under the storage directory when that file exists, and otherwise
 * from a bundled drawable of the same name. Cell views are recycled through a ViewHolder kept in
 * each view's tag.
 */
package app.grid;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalsarix.babypics.CustomSquareFrameLayout;
import com.dalsarix.babypics.CustomSquareImageView;
import com.dalsarix.babypics.R;

import app.frame.GridImages;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class GridImageAdapter extends BaseAdapter {

    /**
     * Used to start Glide requests, to get the inflater service and to look up drawable ids.
     */
    private Context context;
    LayoutInflater inflater;
    /**
     * gridName must equal one of the names tested below exactly, case included; language is
     * matched the same way in getView and loadSticker.
     */
    String gridName,language;


    public GridImageAdapter(Context context, String gridName,String language) {
        this.context = context;
        this.gridName = gridName;
        this.inflater = LayoutInflater.from(context);
        this.language=language;

    }

    @Override
    public int getCount() {
        // Stays 0 when gridName matches no set, so the grid shows no cells; for FiftinGrid it
        // becomes fiftinGridImages.length.
        int length=0;
        if(gridName.equals("ZeroGrid")){
            // The count always comes from the image arrays, even when getView reads the sticker
            // arrays, so each sticker array must be at least as long as its image array or getView
            // throws ArrayIndexOutOfBoundsException.
            length =GridImages.zeroGridImages.length;
        }
        else if(gridName.equals("OneGrid")){
            length =GridImages.oneGridImages.length;
        }
        else if(gridName.equals("TwoGrid")){
            length =GridImages.twoGridImages.length;
        }
        else if(gridName.equals("ThreeGrid")){
            length =GridImages.threeGridImages.length;
        }
        else if(gridName.equals("FourthGrid")){
            length =GridImages.fourthGridImages.length;
        }
        else if(gridName.equals("FiveGrid")){
            length =GridImages.fiveGridImages.length;
        }
        else if(gridName.equals("SixGrid")){
            length =GridImages.sixGridImages.length;
        }
        else if(gridName.equals("SevenGrid")){
            length =GridImages.sevenGridImages.length;
        }
        else if(gridName.equals("EightGrid")){
            length =GridImages.eightGridImages.length;
        }
        else if(gridName.equals("NineGrid")){
            length =GridImages.nineGridImages.length;
        }
        else if(gridName.equals("TenGrid")){
            length =GridImages.tenGridImages.length;
        }
        else if(gridName.equals("ElavinGrid")){
            length =GridImages.elavinGridImages.length;
        }
        else if(gridName.equals("TulbGrid")){
            length =GridImages.tulbGridImages.length;
        }
        else if(gridName.equals("ThartinGrid")){
            length =GridImages.thartinGridImages.length;
        }
        else if(gridName.equals("ForthtinGrid")){
            length =GridImages.forthtinGridImages.length;
        }
        else if(gridName.equals("FiftinGrid")){
            length =GridImages.fiftinGridImages.length;
        }
        else if(gridName.equals("babyGrid")){
            length =GridImages.babyGridImages.length;
        }
        else if(gridName.equals("easterGrid")){
            length =GridImages.easterGridImages.length;
        }


        return length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; the grid fragments act on the click position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A cell is inflated and searched for its children only when there is no view to recycle;
        // the holder is then stored as the tag for reuse.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // With a null root the inflater ignores the layout parameters declared on the item
            // layout's root element.
            convertView = inflater.inflate(R.layout.grid_item, null);

            holder = new ViewHolder();
            holder.frame = convertView.findViewById(R.id.item_image_frame);
            holder.image = convertView.findViewById(R.id.item_image);

            convertView.setTag(holder);


        } else {
            // A recycled view already carries the holder that was set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // A language other than the four handled, including the empty default, loads nothing, so a
        // recycled cell keeps the image it last showed.
        if(language.equals("English")) {
            if (gridName.equals("ZeroGrid")) {
                // position indexes the chosen array directly; the English arrays hold drawable
                // resource ids.
                loadResource(GridImages.zeroGridImages[position], holder.image);
            } else if (gridName.equals("OneGrid")) {
                loadResource(GridImages.oneGridImages[position], holder.image);
            } else if (gridName.equals("TwoGrid")) {
                loadResource(GridImages.twoGridImages[position], holder.image);
            } else if (gridName.equals("ThreeGrid")) {
                loadResource(GridImages.threeGridImages[position], holder.image);
            } else if (gridName.equals("FourthGrid")) {
                loadResource(GridImages.fourthGridImages[position], holder.image);
            } else if (gridName.equals("FiveGrid")) {
                loadResource(GridImages.fiveGridImages[position], holder.image);
            } else if (gridName.equals("SixGrid")) {
                loadResource(GridImages.sixGridImages[position], holder.image);
            } else if (gridName.equals("SevenGrid")) {
                loadResource(GridImages.sevenGridImages[position], holder.image);
            } else if (gridName.equals("EightGrid")) {
                loadResource(GridImages.eightGridImages[position], holder.image);
            } else if (gridName.equals("NineGrid")) {
                loadResource(GridImages.nineGridImages[position], holder.image);
            } else if (gridName.equals("TenGrid")) {
                loadResource(GridImages.tenGridImages[position], holder.image);
            } else if (gridName.equals("ElavinGrid")) {
                loadResource(GridImages.elavinGridImages[position], holder.image);
            } else if (gridName.equals("TulbGrid")) {
                loadResource(GridImages.tulbGridImages[position], holder.image);
            } else if (gridName.equals("ThartinGrid")) {
                loadResource(GridImages.thartinGridImages[position], holder.image);
            } else if (gridName.equals("ForthtinGrid")) {
                loadResource(GridImages.forthtinGridImages[position], holder.image);
            } else if (gridName.equals("FiftinGrid")) {
                loadResource(GridImages.fiftinGridImages[position], holder.image);
            } else if (gridName.equals("babyGrid")) {
                loadResource(GridImages.babyGridImages[position], holder.image);
            } else if (gridName.equals("easterGrid")) {
                loadResource(GridImages.easterGridImages[position], holder.image);
            }
        }
        else if(language.equals("French")||language.equals("Spanish")||language.equals("Portuguese")){
            // These three languages share one name array per set; loadSticker uses the language
            // only to choose the folder.
            if (gridName.equals("ZeroGrid")) {
                loadSticker(GridImages.zeroGridStickers[position], holder.image);
            } else if (gridName.equals("OneGrid")) {
                loadSticker(GridImages.oneGridStickers[position], holder.image);
            } else if (gridName.equals("TwoGrid")) {
                loadSticker(GridImages.twoGridStickers[position], holder.image);
            } else if (gridName.equals("ThreeGrid")) {
                loadSticker(GridImages.threeGridStickers[position], holder.image);
            } else if (gridName.equals("FourthGrid")) {
                loadSticker(GridImages.fourthGridStickers[position], holder.image);
            } else if (gridName.equals("FiveGrid")) {
                loadSticker(GridImages.fiveGridStickers[position], holder.image);
            } else if (gridName.equals("SixGrid")) {
                loadSticker(GridImages.sixGridStickers[position], holder.image);
            } else if (gridName.equals("SevenGrid")) {
                loadSticker(GridImages.sevenGridStickers[position], holder.image);
            } else if (gridName.equals("EightGrid")) {
                loadSticker(GridImages.eightGridStickers[position], holder.image);
            } else if (gridName.equals("NineGrid")) {
                loadSticker(GridImages.nineGridStickers[position], holder.image);
            } else if (gridName.equals("TenGrid")) {
                loadSticker(GridImages.tenGridStickers[position], holder.image);
            } else if (gridName.equals("ElavinGrid")) {
                loadSticker(GridImages.elavinGridStickers[position], holder.image);
            } else if (gridName.equals("TulbGrid")) {
                loadSticker(GridImages.tulbGridStickers[position], holder.image);
            } else if (gridName.equals("ThartinGrid")) {
                loadSticker(GridImages.thartinGridStickers[position], holder.image);
            } else if (gridName.equals("ForthtinGrid")) {
                loadSticker(GridImages.forthtinGridStickers[position], holder.image);
            } else if (gridName.equals("FiftinGrid")) {
                loadSticker(GridImages.fiftinGridStickers[position], holder.image);
            } else if (gridName.equals("babyGrid")) {
                loadSticker(GridImages.babyGridStickers[position], holder.image);
            } else if (gridName.equals("easterGrid")) {
                loadSticker(GridImages.easterGridStickers[position], holder.image);
            }
        }



        return convertView;
    }

    /**
     * Loads a drawable resource id into the cell through Glide, with im_camera as both the
     * placeholder and the error image.
     */
    void loadResource(int src, ImageView imageView) {
        // A thumbnail at one tenth of the size is requested first; with disk caching off and the
        // memory cache skipped, each bind decodes the resource again.
        com.bumptech.glide.Glide.with(context).load(src)
                .thumbnail(.1f)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .placeholder(R.drawable.im_camera)
                .error(R.drawable.im_camera)
                .into(imageView);
    }
    /**
     * English falls through without loading, and a language outside the three sticker languages
     * matches no case, so only those three reach loadImage.
     */
    void loadSticker(String src,ImageView imageView){
        // An empty name clears the cell, so a recycled cell drops its last image, and loads
        // nothing into it.
        if(src.equals("")){
            com.bumptech.glide.Glide.with(context).clear(imageView);
            return;

        }
        else{
            // Logs each non-empty sticker name at error level on every bind.
            Log.e("nme is", ""+src);
            switch (language){
                case "English":
                    break;
                case "French":
                case "Spanish":
                case "Portuguese":
                    File file=GridImages.getStorageDir(context);
                    // For language French and name heart the path becomes <storage
                    // dir>/stickers/French/heart.png.
                    file=new File(file,"stickers"+File.separator+language+File.separator+src+".png");
                    loadImage(file,imageView,src);

                    break;
            }
        }
    }

    // Loads the downloaded sticker file, or the bundled drawable of the same name if it is missing.
    private void loadImage(File file, ImageView imageView, String src) {

        // A downloaded file takes priority when present and is loaded with Glide's default
        // caching, unlike loadResource.
        if(file.exists()){
            com.bumptech.glide.Glide.with(context)
                    .load(file.getAbsoluteFile())
                    .thumbnail(.1f)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.im_camera)
                    .error(R.drawable.im_camera)
                    .into(imageView);
        }
        else{
            // getIdentifier looks the sticker name up among drawables and returns 0 when none
            // carries it.
            int resId=context.getResources().getIdentifier(src,"drawable",context.getPackageName());
            com.bumptech.glide.Glide.with(context)
                    .load(resId)
                    .thumbnail(.1f)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.im_camera)
                    .error(R.drawable.im_camera)
                    .into(imageView);

        }

    }


    /**
     * Holds the two child views that are found once per inflated cell, so rebinding skips
     * findViewById; only image receives pictures.
     */
    public class ViewHolder {

        CustomSquareFrameLayout frame;
        CustomSquareImageView image;

    }
}
