/*
 * Builds a GridView whose adapter gets the set name and the saved language. Each tap goes to the
 * host activity together with the fixed itemId that the subclass passed in. Subclasses supply only
 * those two values.
 */
package app.grid;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalsarix.babypics.R;

/**
 * One sticker grid tab: shows the set named gridName and tells the host activity (a
 * GridItemClickListener) the tapped position together with the set's itemId.
 */
public abstract class StickerGridFragment extends Fragment {

    private final String gridName;
    private final int itemId;

    /**
     * Package-private, so only subclasses in this package can choose a set.
     */
    StickerGridFragment(String gridName, int itemId) {
        this.gridName = gridName;
        this.itemId = itemId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid_view, container, false);
        SharedPreferences prefs = getActivity().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        // The host must implement GridItemClickListener, or this cast throws when the view is
        // created.
        final GridItemClickListener listener = (GridItemClickListener) getActivity();

        GridView gridView = rootView.findViewById(R.id.grid_picker);
        // The language is read each time the view is created, so a change only shows the next time
        // the view is built.
        gridView.setAdapter(new GridImageAdapter(getActivity(), gridName, prefs.getString("setLanguage", "")));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // Positions repeat across grids, so itemId is what tells the sets apart.
                listener.onGridItemClick(position, itemId);
            }
        });
        return rootView;
    }
}
