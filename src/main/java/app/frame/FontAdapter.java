/*
 * Fills a font picker list from an array of font asset paths, drawing each row in its own typeface
 * and highlighting one selected row. The selection is an index, either set directly or found by
 * matching a path; both setters refresh the list, and getView compares each position with that
 * index. Row 0 shows the system default typeface instead of loading an asset.
 */
package app.frame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsarix.babypics.R;

public class FontAdapter extends BaseAdapter {
        private final String[] fontPaths;
        /**
         * Index of the highlighted row; a negative value highlights no row.
         */
        int selectedIndex = 0;
        private Context context;

        public void setSelectedIndex(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        public void selectFontByName(String fontPath) {

            // "default" and the empty string both map to row 0; a null path throws here.
            if (fontPath.equals("default") || fontPath.equals("")) {
                selectedIndex = 0;
            } else {

                int length = fontPaths.length;
                // The first exact match wins, e.g. paths {"default", "a.ttf"} with "a.ttf" give
                // index 1; with no match the previous index stays.
                for (int i = 0; i < length; ++i) {
                    if (fontPath.equals(fontPaths[i])) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }

        public FontAdapter(Context context, String[] fontPaths) {
            this.context = context;
            this.fontPaths = fontPaths;
        }

        @Override
        public int getCount() {
            return fontPaths.length;
        }

        @Override
        public Object getItem(int position) {
            return fontPaths[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, so convertView is never reused and the holder
            // is built fresh each time.
            View rowView = inflater.inflate(R.layout.font_combo_box_rlow, null);
            FontHolder fontHolder = new FontHolder(rowView);
            rowView.setTag(fontHolder);
            if (position == 0) {
                fontHolder.label.setTypeface(Typeface.DEFAULT);
            } else {
                // fontPaths[position] is loaded as an asset path, so every entry after 0 must name
                // a font file under assets.
                fontHolder.label.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
                fontHolder.label.setText("text");
            }

            // Cleared first so that only the selected position gets the highlight color below.
            fontHolder.container.setBackgroundColor(Color.TRANSPARENT);


            if (selectedIndex >= 0 && (position == selectedIndex)) {
                fontHolder.container.setBackgroundColor(Color.parseColor("#525151"));
            }

            return rowView;
        }

        public class FontHolder {
            TextView label;
            RelativeLayout container;

            public FontHolder(View v) {
                container = v.findViewById(R.id.combo_container);
                label = v.findViewById(R.id.label);
            }
        }
    }
