/*
 * Lists the user's saved frames from the database in a grid, opens a tapped frame in the picture
 * editor, and offers a long-press menu to open or delete one. Deleting removes the frame's
 * database row and file, plus the first image file and row of each SHAPE child, then updates the
 * grid and the empty-state hint. The same empty-state rule runs in onCreateView, the delete
 * handler and reloadFrames. onResume rebuilds the list when the editor's static framesChanged flag
 * is set.
 */
package app.frame;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalsarix.babypics.CreatePictureActivity;
import com.dalsarix.babypics.CustomSquareImageView;
import com.dalsarix.babypics.DatabaseHelper;
import com.dalsarix.babypics.R;

import java.io.File;
import java.util.ArrayList;

public class UserFramesFragment extends Fragment {
  private GridView grid;
  private PictureListAdapter adapter;
  private ArrayList userFrames;
  private RelativeLayout emptyView;
  private TextView emptyText;
  private Typeface typeface;
  /**
   * Timestamp for the 1500 ms tap debounce in isClickAllowed.
   */
  private long mLastClickTime = 0;

  /**
   * Deletes the file at the URI's path and then broadcasts a media scan of that path so the
   * gallery drops it. Returns true, and sends no scan, when the file is already gone.
   */
  private boolean deleteFile(Uri fileUri) {
    File fileToDelete = new File(fileUri.getPath());
    if(fileToDelete.exists()) {
      boolean deleted = fileToDelete.delete();
      getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileToDelete)));
      return deleted;
    }
    return true;
  }

  private void showItemMenu(int position, View v) {
    final int index = position;
    final View anchor = v;

    final Dialog dialog = new Dialog(getActivity());
    // requestFeature has to come before setContentView, because an Android window rejects feature
    // requests once content is set.
    if(dialog.getWindow() != null)
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_user_frame_menu);

    TextView createButton = dialog.findViewById(R.id.btnCreate);
    createButton.setTypeface(typeface, Typeface.BOLD);
    createButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Unlike a plain grid tap, this path has no debounce; its extras match the tap, with
        // loadUserFrame true and the USER category.
        Intent intent = new Intent(getActivity(), CreatePictureActivity.class);
        CustomSquareImageView itemImg = anchor.findViewById(R.id.pic_image_view);
        int[] imgLocation = new int[2];
        itemImg.getLocationInWindow(imgLocation);
        intent.putExtra("left", imgLocation[0]).putExtra("top", imgLocation[1]).putExtra("width", itemImg.getWidth()).putExtra("height", itemImg.getHeight()).putExtra("loadUserFrame", true).putExtra("index", index).putExtra("openingAnim", true);
        intent.putExtra("categoryName", "USER");
        startActivity(intent);
        dialog.dismiss();
      }
    });

    TextView deleteButton = dialog.findViewById(R.id.btnDelete);
    deleteButton.setTypeface(typeface, Typeface.BOLD);
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // index is the long-pressed grid position, used directly as an index into userFrames.
        final FrameItem frame = (FrameItem) userFrames.get(index);
        if(getActivity() != null) {
          DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
          // Children are fetched before the frame row is deleted, so the list is already in hand
          // for the file cleanup afterwards.
          ArrayList children = db.getItems(frame.getIndex(),"SHAPE");

          if(db.deleteFrame(frame.getIndex())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.favorite_delete_success), Toast.LENGTH_SHORT).show();

            // Child cleanup and the grid update run only when the frame's own file is gone.
            if(deleteFile(Uri.parse(frame.getTitle()))) {
              try {
              // Only the first IMAGE item of each child is removed. An exception ends the loop and
              // leaves any later children in place; it is logged, and the grid still updates.
              for (int i = 0; i < children.size(); i++) {
                ArrayList images = db.getItems(((FrameRecord) children.get(i)).getKey(), "IMAGE");
                if (images.size() > 0) {
                  deleteFile(Uri.parse(((FrameRecord) images.get(0)).getPath()));
                  db.deleteItem(((FrameRecord) images.get(0)).getKey());
                }
              }
              } catch (Exception e) { CrashLogger.logException(e, "Exception");
                e.printStackTrace();
              }
              // The empty-state check below reads userFrames after this removal.
              adapter.remove(frame);
              adapter.notifyDataSetChanged();
              // Empty-state rule: 0 frames shows the two-line message, 1 or 2 show the short hint,
              // and 3 or more hide the panel; for example, deleting one of three frames leaves 2
              // and shows the hint.
              if (userFrames.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.empty_message_user_frames) + "\n" +getResources().getString(R.string.empty_message_frames_2));
              } else if(userFrames.size() <= 2) {
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.empty_message_user_frames_2));
              } else
                emptyView.setVisibility(View.GONE);
            }
          }
          else
            Toast.makeText(getActivity(), getResources().getString(R.string.favorite_not_deleted), Toast.LENGTH_SHORT).show();
          // The helper is closed whether or not the delete succeeded.
          db.close();
        }
        else
          Toast.makeText(getActivity(), getResources().getString(R.string.favorite_not_deleted), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
      }
    });

    TextView cancelButton = dialog.findViewById(R.id.cancel);
    cancelButton.setTypeface(typeface, Typeface.BOLD);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    // The animation style is set on the window attributes before show, so it applies when the
    // dialog opens.
    dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
    dialog.show();
  }

  private boolean isClickAllowed() {
    // Rejected taps leave the timestamp unchanged: a pass at 5000 ms blocks taps until 6500 ms.
    if (SystemClock.elapsedRealtime() - mLastClickTime < 1500L)
      return false;

    mLastClickTime = SystemClock.elapsedRealtime();
    return true;
  }

  private void reloadFrames() {
    if(getActivity() != null) {
      DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
      // A new list replaces the old one, so a fresh adapter is built below instead of notifying
      // the old one.
      userFrames = db.getFrames("USER");
      db.close();
      if (userFrames.size() == 0) {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(getResources().getString(R.string.empty_message_user_frames) + "\n" +getResources().getString(R.string.empty_message_frames_2));
      } else if(userFrames.size() <= 2) {
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(getResources().getString(R.string.empty_message_user_frames_2));
      } else
        emptyView.setVisibility(View.GONE);

      adapter = new PictureListAdapter(getActivity(), userFrames);
      grid.setAdapter(adapter);
      Log.i("testing", "Frame Updated");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Loaded first so that showItemMenu and the title below can style their text with it.
    typeface = Typeface.createFromAsset(getActivity().getAssets(), "Daiichi.ttf");

    // Inflate the gridview layout
    View v = inflater.inflate(R.layout.fragment_gridview, container, false);

    userFrames = new ArrayList();
    if(getActivity() != null) {
      DatabaseHelper db = DatabaseHelper.getInstance(getActivity());
      userFrames = db.getFrames("USER");
      db.close();
    }

    emptyView = v.findViewById(R.id.empty_view);
    emptyText = v.findViewById(R.id.empty_text_view);
    if(userFrames.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
      emptyText.setText(getResources().getString(R.string.empty_message_user_frames) + "\n" +getResources().getString(R.string.empty_message_frames_2));
    } else if(userFrames.size() <= 2) {
      emptyView.setVisibility(View.VISIBLE);
      emptyText.setText(getResources().getString(R.string.empty_message_user_frames_2));
    } else
      emptyView.setVisibility(View.GONE);

    grid = v.findViewById(R.id.gridview);
    adapter = new PictureListAdapter(getActivity(), userFrames);
    grid.setAdapter(adapter);

    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Repeated taps inside the debounce window start no second editor.
        if (!isClickAllowed())
          return;

        Intent intent = new Intent(getActivity(), CreatePictureActivity.class);

        CustomSquareImageView itemImg = v.findViewById(R.id.pic_image_view);
        int[] imgLocation = new int[2];
        itemImg.getLocationInWindow(imgLocation);
        // The grid position is passed as the index, with loadUserFrame true, the USER category and
        // the image's window bounds.
        intent.putExtra("left", imgLocation[0]).putExtra("top", imgLocation[1]).putExtra("width", itemImg.getWidth()).putExtra("height", itemImg.getHeight()).putExtra("loadUserFrame", true).putExtra("index", position).putExtra("openingAnim", true);
        intent.putExtra("categoryName", "USER");
        startActivity(intent);
      }

    });

    grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
        showItemMenu(position, v);
        // Returning true consumes the long press, so no tap click follows it.
        return true;
      }
    });

    // This is the same view as emptyText, here given the bold typeface.
    TextView title = v.findViewById(R.id.empty_text_view);
    title.setTypeface(typeface, Typeface.BOLD);

    return v;
  }

  @Override
  public void onResume() {
    super.onResume();

    // The flag is read here but not cleared.
    if(CreatePictureActivity.framesChanged)
      reloadFrames();
  }
}
