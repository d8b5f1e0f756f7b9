/*
 * setViewPager registers listeners that keep the dots in step with the pager. Page selections move
 * the highlighted dot. Adapter swaps move the data-set observer to the new adapter, and data-set
 * changes recount pages through updatePages. The width depends on the page count, so layout is
 * requested only when the count changes, while a page change only redraws. The previous pager and
 * adapter are kept so that their listeners can be removed on a switch.
 */
package be.ixvofen.core.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import be.ixvofen.core.R;

/**
 * A row of dots under a {@link ViewPager}: one dot a page, the current page's dot in the accent colour. It follows
 * the pager's page changes and the page count of its adapter.
 */
public class ViewPagerIndicator extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both come from the same dimension, so the gap between dots equals one dot's diameter.
     */
    private final int dotSize;
    private final int dotSpacing;

    @Nullable
    private ViewPager viewPager;
    @Nullable
    private PagerAdapter observedAdapter;
    /**
     * A cached count that onMeasure and onDraw use instead of asking the adapter each time.
     */
    private int pageCount;
    private int currentPage;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updatePages();
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only the highlight moves, so a redraw is enough, without a new layout.
            currentPage = position;
            invalidate();
        }
    };

    /**
     * When the pager gets another adapter, the observer follows it.
     */
    private final ViewPager.OnAdapterChangeListener adapterChangeListener = (pager, oldAdapter, newAdapter) -> observeAdapter(newAdapter);

    public ViewPagerIndicator(@NonNull Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.general_primary));
        unselectedPaint.setColor(ContextCompat.getColor(context, R.color.text_gray));
        dotSize = getResources().getDimensionPixelSize(R.dimen.spacing_xsmall);
        dotSpacing = getResources().getDimensionPixelSize(R.dimen.spacing_xsmall);
    }

    /**
     * Shows the pages of this pager, and follows it from now on.
     */
    public void setViewPager(@NonNull ViewPager viewPager) {
        // Detaching from the old pager keeps it from moving this indicator's dot.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.addOnAdapterChangeListener(adapterChangeListener);
        // A pager without an adapter yet gives zero dots until the adapter listener fires.
        observeAdapter(viewPager.getAdapter());
    }

    private void observeAdapter(@Nullable PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        updatePages();
    }

    private void updatePages() {
        int count = observedAdapter != null ? observedAdapter.getCount() : 0;
        // The current page is re-read from the pager so the highlight matches after a count
        // change.
        currentPage = viewPager != null ? viewPager.getCurrentItem() : 0;
        if (count != pageCount) {
            pageCount = count;
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With three dots of 8 px and 8 px gaps, the row is 24 + 16 = 40 px plus padding. With no
        // pages the row term is -8, which is clamped to 0.
        int width = getPaddingLeft() + getPaddingRight() + Math.max(0, pageCount * dotSize + (pageCount - 1) * dotSpacing);
        int height = getPaddingTop() + getPaddingBottom() + dotSize;
        // resolveSize takes the parent's exact size when one is given, and caps the wanted size at
        // an at-most limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        int rowWidth = pageCount * dotSize + (pageCount - 1) * dotSpacing;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = dotSize / 2f;
        // This is the centre of the first dot, with the row centred in the content. With content
        // of 100 px and a row of 40 px, it is 30 + 4 = 34, then 50 and 66.
        float x = getPaddingLeft() + (contentWidth - rowWidth) / 2f + radius;
        float y = getPaddingTop() + contentHeight / 2f;
        for (int page = 0; page < pageCount; page++) {
            // A current page outside 0..pageCount-1 leaves every dot unselected.
            canvas.drawCircle(x, y, radius, page == currentPage ? selectedPaint : unselectedPaint);
            x += dotSize + dotSpacing;
        }
    }
}
