/*
 * Builds a three-tab screen once and keeps its root view, so later onCreateView calls return that
 * same view. Tab titles come from resources and set the page count. The first page lists the
 * user's frames, and the other two are category pages for DEFAULT and FIRST. Tapping a tab moves
 * the pager, and changing pages moves the tab highlight. Reflection styles the tab text and swaps
 * the pager's scroller; if either step fails, the exception is logged and the defaults stay.
 */
package app.frame;

import util.DisplayUtils;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalsarix.babypics.R;

import it.neokree.materialtabs.MaterialTabHost;

import java.lang.reflect.Field;

public class TabbedPicturesFragment extends Fragment implements  tabs.TabSelectionListener {

    private MaterialTabHost tabHost;
    private ViewPager pager;
    private TabsPagerAdapter pagerAdapter;
    private Typeface typeface;

    private View rootView;
    /**
     * Set by getItem each time it creates a page; categoryFragment holds only the last category
     * page created.
     */
    UserFramesFragment allPicturesFragment = null;
    CategoryFragment categoryFragment = null;
    /**
     * Its length of 3 sets the page count in getCount; the titles are filled on the first
     * onCreateView.
     */
    String[] tabTitles = new String[3];


    public  TabbedPicturesFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every page the child manager holds gets the result: categoryFragment is only the
        // category page getItem created last, and restored pages never went through getItem.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            page.onActivityResult(requestCode, resultCode, data);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only once. When the fragment's view is recreated, the cached root is
        // returned with its tabs and pager already set up.
        if(rootView == null) {
            tabTitles[0] = getActivity().getResources().getString(R.string.tabs_my);
            tabTitles[1] = getActivity().getResources().getString(R.string.category_default);
            tabTitles[2] = getActivity().getResources().getString(R.string.category_just_arrived);
            rootView = inflater.inflate(R.layout.tabbed_pictures_fragment, container, false);

            typeface = Typeface.createFromAsset(getActivity().getAssets(), "Aileron-Thin.otf");

            tabHost = rootView.findViewById(R.id.materialTabHost);
            pager = rootView.findViewById(R.id.viewpagerPictures);

            tabs.TabItem tab1 = new tabs.TabItem(getActivity(), false);
            tabs.TabItem tab2 = new tabs.TabItem(getActivity(), false);
            tabs.TabItem tab3 = new tabs.TabItem(getActivity(), false);
            tabHost.a(tab1.setText(DisplayUtils.getStyledText(getActivity(), typeface, tabTitles[0])).setTabListener(this));
            tabHost.a(tab2.setText(DisplayUtils.getStyledText(getActivity(), typeface, tabTitles[1])).setTabListener(this));
            tabHost.a(tab3.setText(DisplayUtils.getStyledText(getActivity(), typeface, tabTitles[2])).setTabListener(this));

            // The tab's text view is private, so it is styled through reflection
            try {
                Field textField = tabs.TabItem.class.getDeclaredField("f");
                textField.setAccessible(true);
                ((TextView) textField.get(tab1)).setText(tabTitles[0]);
                ((TextView) textField.get(tab2)).setText(tabTitles[1]);
                ((TextView) textField.get(tab3)).setText(tabTitles[2]);
                ((TextView) textField.get(tab1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                ((TextView) textField.get(tab2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                ((TextView) textField.get(tab3)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                ((TextView) textField.get(tab1)).setTypeface(typeface, Typeface.BOLD);
                ((TextView) textField.get(tab2)).setTypeface(typeface, Typeface.BOLD);
                ((TextView) textField.get(tab3)).setTypeface(typeface, Typeface.BOLD);
            } catch (Exception e) {
                CrashLogger.logException(e, "Exception");
                e.printStackTrace();
            }

            // The child manager makes the pages belong to this fragment rather than to the
            // activity.
            pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
            pagerAdapter.notifyDataSetChanged();
            pager.setAdapter(pagerAdapter);

            // The tab highlight and the pager both start at position 0.
            tabHost.setSelectedNavigationItem(0);


            pager.setCurrentItem(0, true);
            // Keeps the highlighted tab in step with swipes; onTabSelected handles the opposite
            // direction.
            pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    tabHost.setSelectedNavigationItem(position);
                }
            });

            // true draws the pages from last to first while the transformer runs.
            pager.setPageTransformer(true, new PageTransformer());
            replaceScroller();
        }
        return rootView;
    }



    private class TabsPagerAdapter extends FragmentPagerAdapter {
        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // FragmentPagerAdapter calls this only for a position with no fragment yet in the
            // child manager, so a page restored after recreation keeps its arguments and does not
            // pass through here.
            if (index == 0) {
                allPicturesFragment = new UserFramesFragment();
                return allPicturesFragment;
            } else {
                categoryFragment = new CategoryFragment();
                Bundle args = new Bundle();
                // Index 1 maps to category DEFAULT and index 2 to FIRST; any other index above 0
                // would get an empty bundle.
                if(index == 1) {
                    args.putString("category", "DEFAULT");
                }
                if(index == 2) {
                    args.putString("category", "FIRST");
                }
                categoryFragment.setArguments(args);
                return categoryFragment;
            }

        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

    // Swaps the pager's private scroller for a custom one
    private void replaceScroller() {
        try
        {
            // mScroller is a private ViewPager field; if setting it fails, the pager keeps its
            // default scroller.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(pager, new ViewPagerScroller(pager.getContext()));
        }
        catch (Exception e)
        {
            CrashLogger.logException(e, "Exception");
            Log.e("texting","error of change scroller ",e);
        }
    }

    @Override
    public void onTabSelected(tabs.TabItem tab) {
        if (pager != null) {
            // Smooth-scrolls to the page; the page listener then sets the same tab highlight
            // again.
            pager.setCurrentItem(tab.getPosition(), true);
        }
    }

    @Override
    public void onTabUnselected(tabs.TabItem tab) {
    }

    @Override
    public void onTabReselected(tabs.TabItem tab) {
    }

}
