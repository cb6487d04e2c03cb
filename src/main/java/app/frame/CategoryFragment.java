/*
 * Shows one category's frame templates from the database in a grid and opens the picture editor
 * for a tapped frame. The category comes from the fragment arguments. A tap records the cell's
 * index and on-screen bounds, then either starts the editor at once or, while locked, starts the
 * premium screen for a result. onActivityResult finishes the pending open when that screen reports
 * premium, reading the same selection and bounds fields the click handler wrote.
 */
package app.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalsarix.babypics.BabyPicsApplication;
import com.dalsarix.babypics.CreatePictureActivity;
import com.dalsarix.babypics.CustomSquareImageView;
import com.dalsarix.babypics.DatabaseHelper;
import com.dalsarix.babypics.PremiumActivity;
import com.dalsarix.babypics.R;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {
  /**
   * Stays empty when no arguments bundle is given; a bundle without a category key yields DEFAULT.
   */
  private String categoryName = "";
  private GridView grid;
  private FrameAdapter adapter;
  private RelativeLayout emptyView;
  private ArrayList items;
  /**
   * Only the FIRST category recomputes this from premium status, so every other category stays
   * unlocked.
   */
  private boolean unlocked = true;
  /**
   * Index of the tapped cell waiting for an editor launch; -1 means nothing is pending.
   */
  private int selectedIndex = -1;
  /**
   * Window position and size of the last tapped image, sent to the editor as extras.
   */
  private int cellLeft = 0, cellTop = 0, cellWidth = 300, cellHeight = 300;
  private long mLastClickTime = 0;
  private BabyPicsApplication app = null;

  private void openCreatePicture() {
    if(selectedIndex >= 0) {
      // After a locked tap, this check runs again when the premium screen returns; a return within
      // 1.5 s of that tap exits here with selectedIndex still set.
      if(!isClickAllowed())
        return;

      Intent intent = new Intent(getActivity(), CreatePictureActivity.class);
      intent.putExtra("left", cellLeft).putExtra("top", cellTop).putExtra("width", cellWidth).putExtra("height", cellHeight).putExtra("loadUserFrame", false).putExtra("index", selectedIndex).putExtra("openingAnim", true);
      intent.putExtra("categoryName", categoryName);
      startActivity(intent);
      // Clearing the selection keeps a later premium result from reopening the same frame.
      selectedIndex = -1;
    }
  }

  private boolean isClickAllowed() {
    // Debounce of 1500 ms on the monotonic clock: a pass at 10000 ms blocks calls until 11500 ms,
    // and rejected calls leave the stored timestamp unchanged.
    if (SystemClock.elapsedRealtime() - mLastClickTime < 1500L) {
      return false;
    }
    mLastClickTime = SystemClock.elapsedRealtime();
    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 1025 is the request code used below when the premium screen is started.
    if (resultCode == FragmentActivity.RESULT_OK && requestCode == 1025) {
      if(app != null && app.isPremium()) {
        unlocked = true;
        adapter.setUnlocked(true);
        // Lock icons are cleared through the adapter before the pending frame opens with the
        // stored bounds.
        grid.setAdapter(adapter);

        openCreatePicture();
      } else
        selectedIndex = -1;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle arguments = getArguments();
    if(arguments != null)
      categoryName = arguments.getString("category", "DEFAULT");
    if(getActivity().getApplication() instanceof BabyPicsApplication)
      app = (BabyPicsApplication) getActivity().getApplication();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    if("FIRST".equals(categoryName))
      unlocked = (app != null && app.isPremium());

    View v = inflater.inflate(R.layout.fragment_gridview, container, false);

    items = new ArrayList();
    if(getActivity() != null) {
      DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
      items = db.getFrames(categoryName);
      db.close();
    }

    emptyView = v.findViewById(R.id.empty_view);
    if(items.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
    }
    else {
      emptyView.setVisibility(View.GONE);
    }

    grid = v.findViewById(R.id.gridview);
    // The DEFAULT category draws its first cell with the wide frame layout.
    adapter = new FrameAdapter(getActivity(), items, "DEFAULT".equals(categoryName), unlocked);
    grid.setAdapter(adapter);

    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView parent, View v, int position, long id) {
        selectedIndex = position;
        // Bounds are measured from the item's image view in window coordinates.
        CustomSquareImageView image = v.findViewById(R.id.card_item_image);
        int[] imgLocation = new int[2];
        image.getLocationInWindow(imgLocation);
        cellLeft = imgLocation[0];
        cellTop = imgLocation[1];
        cellWidth = image.getWidth();
        cellHeight = image.getHeight();

        if (unlocked) {
          openCreatePicture();
        } else {
          if(isClickAllowed()) {
            Intent intent = new Intent(getActivity(), PremiumActivity.class);
            intent.putExtra("showRewardVideoDialog", false);
            // The result comes back to onActivityResult under request code 1025.
            startActivityForResult(intent, 1025);
          }
        }
      }
    });

    return v;
  }
}
