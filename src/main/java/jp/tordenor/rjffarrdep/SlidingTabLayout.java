/*
 * Builds a row of equal-width text tabs from a ViewPager's adapter and keeps it in step with the
 * pager both ways: a tap sets the pager's page, and a page change marks that tab selected. The
 * selection lives on the child views themselves, and dispatchDraw reads isSelected to paint the
 * bar and the dividers. setViewPager needs a pager that already has its adapter.
 */
package jp.tordenor.rjffarrdep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip above the pager: one tab per page, titled by the adapter. A tap on a tab selects
 * its page, and the current page's tab is marked with a bar under it. Dividers are drawn between
 * the tabs.
 */
public class SlidingTabLayout extends LinearLayout {
    private final Paint paint = new Paint();
    /**
     * Colors are picked by tab index modulo the array length, so the array needs at least one
     * entry.
     */
    private int[] dividerColors = {Color.GRAY};

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager viewPager) {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The loop index is copied to a final local so each click listener keeps its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the starting tab, since onPageSelected fires only on later changes.
        select(viewPager.getCurrentItem());
    }

    public void setDividerColors(int... colors) {
        dividerColors = colors;
        invalidate();
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the bar and dividers paint over them.
        super.dispatchDraw(canvas);
        int height = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            // With two colors, tabs 0, 1 and 2 get colors 0, 1 and 0; a tab's bar and the divider
            // on its left share that color.
            paint.setColor(dividerColors[i % dividerColors.length]);
            if (tab.isSelected()) {
                // A 6-pixel bar along the bottom edge, as wide as the tab.
                canvas.drawRect(tab.getLeft(), height - 6, tab.getRight(), height, paint);
            }
            if (i > 0) {
                // A 2-pixel divider centred on the tab's left edge, over the middle half of the
                // height; at height 48 it runs from y 12 to 36.
                canvas.drawRect(tab.getLeft() - 1, height / 4, tab.getLeft() + 1, height * 3 / 4, paint);
            }
        }
    }
}
