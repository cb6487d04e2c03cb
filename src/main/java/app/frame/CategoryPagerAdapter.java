/*
 * Supplies one ThumbnailFragment page per category to a pager, passing that position's category
 * name and thumbnail key in the fragment's arguments. The page count comes from items, but names
 * and keys are read at the same index, so both lists need at least items.size() entries. Asking
 * for a page title also records that position in a static field shared by every instance.
 */
package app.frame;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import androidx.legacy.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.grid.ThumbnailFragment;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the last position whose title was asked for, which is not necessarily the page on
     * screen.
     */
    public static int currentPosition;
    private List items;
    ArrayList categoryNames;
    ArrayList thumbnailKeys;
    private Context context;

    public CategoryPagerAdapter(Context context, FragmentManager fm, List items, ArrayList labels, ArrayList thumbnails) {
        super(fm);
        this.items = items;
        this.categoryNames = labels;
        this.thumbnailKeys = thumbnails;
        this.context = context;
    }

    public static void setCurrentPosition(int position) {
        currentPosition = position;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Fragment getItem(int position) {
        String label = (String) categoryNames.get(position);
        String thumbnailKey = (String) thumbnailKeys.get(position);
        Fragment fragment = new ThumbnailFragment();
        Bundle args = new Bundle();
        args.putString("categoryName", label);
        args.putString("thumbi_", thumbnailKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        setCurrentPosition(position);
        return (CharSequence) categoryNames.get(position);
    }

}
