/*
 * Builds one page of the song pager: when the view is created it queries SongStore for the page's
 * category and hands the list to RingtoneAdapter, and on resume it rebinds the rows. setPageIndex
 * must run before the view is created, because the query reads pageIndex at that point.
 */
package comm.riomusic.jiomusicpro.Utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;

import comm.riomusic.jiomusicpro.Activity.MainActivity;

import unnamed.RingtoneAdapter;
import unnamed.SongStore;

/**
 * One pager page: the songs of category pageIndex + 1, each row handled by RingtoneAdapter.
 */
public class RingtoneListFragment extends Fragment {
    /**
     * Zero-based; left at 0 the page shows category "1".
     */
    private int pageIndex;
    private RecyclerView songList;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, which is also returned as the fragment's
        // view.
        songList = (RecyclerView) inflater.inflate(R.layout.fragment_ringtone_list, container, false);
        songList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast ties this fragment to MainActivity; the song list is read once, so later
        // SongStore changes show only when the view is created again.
        songList.setAdapter(new RingtoneAdapter((MainActivity) getActivity(),
                new SongStore(getActivity()).getSongsByCategory(String.valueOf(pageIndex + 1))));
        return songList;
    }

    /**
     * Rebinds the rows, so a stopped song loses its playing look. MainActivity also calls it
     * directly when playback stops.
     */
    @Override
    public void onResume() {
        super.onResume();
        // songList is set in onCreateView, which runs before onResume in the normal lifecycle.
        songList.getAdapter().notifyDataSetChanged();
    }
}
