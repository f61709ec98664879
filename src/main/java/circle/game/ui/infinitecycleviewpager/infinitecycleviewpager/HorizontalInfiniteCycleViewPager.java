/*
 * Wraps a PagerAdapter in a proxy whose page count is 1000 times larger and whose positions map
 * back modulo the real count, then starts in the middle so swiping in either direction has
 * hundreds of cycles to run. getRealItem and setCurrentItem translate between the pager's large
 * index and the adapter's own, and every page is scaled by its distance from the centre.
 */
package circle.game.ui.infinitecycleviewpager.infinitecycleviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose pages cycle: the adapter's pages repeat on both sides, so swiping never
 * reaches an end. Items given to setCurrentItem and read from getRealItem are the adapter's own.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {
    private static final int CYCLES = 1000;
    private PagerAdapter realAdapter;
    private OnInfiniteCyclePageTransformListener transformListener;

    public HorizontalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (transformListener != null)
                    transformListener.onPreTransform(page, position);
                // Side pages shrink to 80 %.
                float scale = 1f - Math.min(Math.abs(position), 1f) * 0.2f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                if (transformListener != null)
                    transformListener.onPostTransform(page, position);
            }
        });
    }

    public int getRealItem() {
        // For example, 3 pages and pager index 1504 give real page 1; with no adapter set yet it
        // reports 0.
        return realAdapter == null ? 0 : getCurrentItem() % realAdapter.getCount();
    }

    /**
     * Starts in the middle of the cycles, on the adapter's first page.
     */
    @Override
    public void setAdapter(final PagerAdapter adapter) {
        realAdapter = adapter;
        // The count is read once, so pages added to the adapter later need another setAdapter
        // call. The adapter must be non-null with at least one page, since the count is used as a
        // divisor.
        final int count = adapter.getCount();
        super.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count * CYCLES;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return adapter.instantiateItem(container, position % count);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                adapter.destroyItem(container, position % count, object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return adapter.isViewFromObject(view, object);
            }
        });
        // With 3 pages this is 1500, and 1500 % 3 = 0 puts the adapter's first page in the middle.
        super.setCurrentItem(count * CYCLES / 2, false);
    }

    /**
     * Moves to the adapter's page realItem within the current cycle.
     */
    @Override
    public void setCurrentItem(int realItem) {
        int count = realAdapter.getCount();
        // Keeps the cycle and swaps the offset. The double modulo folds negatives, so with 3 pages
        // -1 becomes 2, and from index 1504 asking for 2 lands on 1505. setAdapter must have run
        // first.
        super.setCurrentItem(getCurrentItem() - getRealItem() + (realItem % count + count) % count);
    }

    /**
     * The interpolator of the pager's scroll between pages.
     */
    public void setInterpolator(Interpolator interpolator) {
        try {
            // mScroller is ViewPager's private scroller field, so it is swapped by reflection.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), interpolator));
        } catch (ReflectiveOperationException e) {
            // Keeps the default scroller.
        }
    }

    public void setOnInfiniteCyclePageTransformListener(OnInfiniteCyclePageTransformListener listener) {
        transformListener = listener;
    }
}
