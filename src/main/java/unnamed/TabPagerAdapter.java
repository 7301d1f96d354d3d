/*
 * Supplies the pages of a ViewPager, each a new RingtoneListFragment given its page index.
 * getCount reports a single page, so only titles[0] is ever read. instantiateItem records the tag
 * the FragmentManager assigns to each page's fragment, which lets getExistingFragment find the
 * live fragment for a position later.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import comm.riomusic.jiomusicpro.Utils.RingtoneListFragment;

import java.util.HashMap;
import java.util.Map;

public class TabPagerAdapter extends FragmentPagerAdapter {

    CharSequence[] titles;
    private FragmentManager fragmentManager;
    private Map<Integer, String> fragmentTags = new HashMap<Integer, String>();

    public TabPagerAdapter(FragmentManager fm, CharSequence[] titles) {
        super(fm);
        this.fragmentManager = fm;
        this.titles = titles;
    }

    // Position "none" so that every page is recreated on refresh
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int index) {
        RingtoneListFragment fragment = new RingtoneListFragment();
        fragment.setPageIndex(index);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass reuses a fragment the manager already holds for this position and calls
        // getItem only when there is none, so the tag is recorded on every call to keep the map
        // current.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            this.fragmentTags.put(position, ((Fragment) obj).getTag());
        }
        return obj;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }


    /**
     * Returns null if the position was never instantiated or if the manager no longer holds a
     * fragment with the recorded tag.
     */
    public Fragment getExistingFragment(int position) {
        String tag = fragmentTags.get(position);
        return tag != null ? fragmentManager.findFragmentByTag(tag) : null;
    }
}
