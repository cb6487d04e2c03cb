/*
 * Shows the FiftinGrid picture set in a grid, with the language saved in the private preferences
 * file deciding how the adapter loads each cell. Clicks are passed to the host activity, which
 * must implement GridItemClickListener.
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

public class FiftinGridFragment extends Fragment {

    GridView gridView;
    GridItemClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_grid_view, container, false);
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "MY_PREFS_NAME", Context.MODE_PRIVATE);
        // A missing preference gives an empty string, which matches none of the adapter's language
        // branches, so no cell image is loaded.
        String language = prefs.getString("setLanguage", "");

        GridImageAdapter adapter = new GridImageAdapter(getActivity(), "FiftinGrid",language);
        // The cast throws ClassCastException when the host activity does not implement the
        // listener interface.
        listener = (GridItemClickListener) getActivity();

        gridView = rootView.findViewById(R.id.grid_picker);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // Forwards the tapped position together with the fixed value 16 for this grid.
                listener.onGridItemClick(position, 16);
            }
        });

        return rootView;
    }
}
