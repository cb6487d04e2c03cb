/*
 * Builds a fixed set of eighteen pager tabs, each pairing a title string resource with its own
 * grid fragment class. Titles are resolved once in the constructor into an array whose length sets
 * the page count. getItem maps the same positions to fragments through a switch, so the two lists
 * must stay in the same order.
 */
package app.frame;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

import com.dalsarix.babypics.R;

import app.grid.BabyGridFragment;
import app.grid.ZeroGridFragment;
import app.grid.OneGridFragment;
import app.grid.TwoGridFragment;
import app.grid.ThreeGridFragment;
import app.grid.FourthGridFragment;
import app.grid.FiveGridFragment;
import app.grid.SixGridFragment;
import app.grid.SevenGridFragment;
import app.grid.EightGridFragment;
import app.grid.NineGridFragment;
import app.grid.TenGridFragment;
import app.grid.ElavinGridFragment;
import app.grid.TulbGridFragment;
import app.grid.ThartinGridFragment;
import app.grid.ForthtinGridFragment;
import app.grid.EasterGridFragment;
import app.grid.FiftinGridFragment;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Resolved once from the context's resources, so a later locale or configuration change does
     * not update the titles this instance holds.
     */
    private final String[] tabTitles;
    private Context context;
    String label;

    public SectionsPagerAdapter(Context context, FragmentManager fm, String thumbiPath) {
        super(fm);
        this.context = context;
        label = thumbiPath;

        // Index i holds the title of page i in getItem. For example, index 7 holds R.string.fiftin
        // and page 7 is FiftinGridFragment, while index 9 holds R.string.six_month and page 9 is
        // SixGridFragment. Adding, removing or moving a tab means editing both lists at the same
        // index.
        tabTitles =
                new String[]{
                        context.getResources().getString(R.string.baby1),
                        context.getResources().getString(R.string.zero_month),
                        context.getResources().getString(R.string.one_month),
                        context.getResources().getString(R.string.two_month),
                        context.getResources().getString(R.string.three_month),
                        context.getResources().getString(R.string.four_month),
                        context.getResources().getString(R.string.five_month),
                        context.getResources().getString(R.string.fiftin),
                        context.getResources().getString(R.string.seven_month),
                        context.getResources().getString(R.string.six_month),
                        context.getResources().getString(R.string.eight_month),
                        context.getResources().getString(R.string.nine_month),
                        context.getResources().getString(R.string.ten_month),
                        context.getResources().getString(R.string.elavin_month),
                        context.getResources().getString(R.string.tulb_month),
                        context.getResources().getString(R.string.zmbr_month),
                        context.getResources().getString(R.string.shaban_month),
                        context.getResources().getString(R.string.easter)};
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for that
        // position, so each case builds a new instance that is then reused for the page.
        Fragment fragment = null;
        switch (position) {
            case 0: {
                fragment = new BabyGridFragment();
                break;
            }
            case 1: {
                fragment = new ZeroGridFragment();
                break;
            }

            case 2: {
                fragment = new OneGridFragment();
                break;
            }

            case 3: {
                fragment = new TwoGridFragment();
                break;
            }

            case 4: {
                fragment = new ThreeGridFragment();
                break;
            }

            case 5: {
                fragment = new FourthGridFragment();
                break;
            }

            case 6: {
                fragment = new FiveGridFragment();
                break;
            }

            case 7: {
                fragment = new FiftinGridFragment();
                break;
            }

            case 8: {
                fragment = new SevenGridFragment();
                break;
            }

            case 9: {
                fragment = new SixGridFragment();
                break;
            }

            case 10: {
                fragment = new EightGridFragment();
                break;
            }

            case 11: {
                fragment = new NineGridFragment();
                break;
            }

            case 12: {
                fragment = new TenGridFragment();
                break;
            }
            case 13: {
                fragment = new ElavinGridFragment();
                break;
            }
            case 14: {
                fragment = new TulbGridFragment();
                break;
            }
            // Page 15 pairs ThartinGridFragment with the R.string.zmbr_month title, and page 16
            // pairs ForthtinGridFragment with R.string.shaban_month, by position alone.
            case 15: {
                fragment = new ThartinGridFragment();
                break;
            }
            case 16: {
                fragment = new ForthtinGridFragment();
                break;
            }
            case 17: {
                fragment = new EasterGridFragment();
                break;
            }
            // Positions outside 0 to 17 return null; getCount keeps the pager inside that range
            // while the array holds eighteen titles.
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Eighteen, matching cases 0 to 17 in getItem.
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be within 0 to 17, or the array access throws
        // ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }
}
