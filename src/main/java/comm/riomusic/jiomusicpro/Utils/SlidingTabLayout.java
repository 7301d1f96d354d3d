/*
 * Builds its tabs from a ViewPager's adapter and keeps them in an inner TabStrip that draws the
 * indicator. setCustomTabView must be called before setViewPager, since each tab is inflated from
 * that layout, and setDistributeEvenly also takes effect only then. Page scroll callbacks pass
 * position and offset to the strip, and each redraw asks the colorizer for the indicator color.
 */
package comm.riomusic.jiomusicpro.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager: one tab a page, titled by the adapter's page title. A tap on a
 * tab selects its page, and an indicator under the selected tab follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Asked on every indicator draw for the color at the given position; without a colorizer no
     * indicator is drawn.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    /**
     * Read only while tabs are built in setViewPager.
     */
    private boolean distributeEvenly;
    /**
     * Zero until setCustomTabView is called, and inflating id 0 fails, so that call must come
     * first.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the strip to the full width when the tabs are narrower than the
        // view, which even distribution needs.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // Invalidates so the indicator is redrawn in the new colors at once.
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * textViewId 0 means that the inflated view is itself the title TextView.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setViewPager(final ViewPager viewPager) {
        // Clears earlier tabs so a repeated call rebuilds the row rather than adding to it.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            // With textViewId 0 the whole tab must be a TextView, or the cast throws.
            TextView title = (TextView) (tabViewTextViewId == 0 ? tab : tab.findViewById(tabViewTextViewId));
            title.setText(adapter.getPageTitle(i));
            if (distributeEvenly) {
                // Width 0 with weight 1 gives every tab an equal share of the strip's width.
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            // A final copy of the index for the click listener to capture.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        // Places the indicator on the current page before any scroll event arrives.
        tabStrip.onPageChanged(viewPager.getCurrentItem(), 0f);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left and positionOffset runs from 0 to 1 as the next
                // page slides in.
                tabStrip.onPageChanged(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the indicator onto the selected tab with no offset.
                tabStrip.onPageChanged(position, 0f);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Holds the tabs and draws the indicator, sliding between two tabs while the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        TabColorizer colorizer;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the indicator is never painted.
            setWillNotDraw(false);
            // 3 dp in pixels, truncated: at density 2.0 it is 6 px, at 1.5 it is 4 px.
            indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void onPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws nothing without a colorizer or when the position has no tab, e.g. before tabs
            // exist.
            if (colorizer == null || selectedPosition >= getChildCount()) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            // Moves each edge part way to the next tab's edge: with the selected tab at 0–100, the
            // next at 100–250 and offset 0.5, the indicator spans 50 to 175. The last tab has no
            // next, so it is never interpolated.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            indicatorPaint.setColor(colorizer.getIndicatorColor(selectedPosition));
            // A bar of indicatorHeight along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
