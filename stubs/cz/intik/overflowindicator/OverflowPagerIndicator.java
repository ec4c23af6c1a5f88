package cz.intik.overflowindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for OverflowPagerIndicator: a row of dots, one per item of the attached RecyclerView,
 * the current page's dot opaque; it follows the list's scrolling and its adapter's item count.
 * Only the members the app calls.
 */
public class OverflowPagerIndicator extends LinearLayout {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter<?> mAdapter;
    private int mSelected;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            int page = centerPosition();
            if (page != RecyclerView.NO_POSITION && page != mSelected) onPageSelected(page);
        }
    };

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rebuild();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuild();
        }
    };

    public OverflowPagerIndicator(Context context) {
        this(context, null);
    }

    public OverflowPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Follows recyclerView and its current adapter; calling it again (also with the same list)
     * lets go of the previous list and adapter first.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView != null) mRecyclerView.removeOnScrollListener(mScrollListener);
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mObserver);
        mRecyclerView = recyclerView;
        mAdapter = recyclerView.getAdapter();
        recyclerView.addOnScrollListener(mScrollListener);
        if (mAdapter != null) mAdapter.registerAdapterDataObserver(mObserver);
        rebuild();
    }

    /** Marks page position as the current one. */
    public void onPageSelected(int position) {
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    private void rebuild() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        // One dot per item with no upper limit, unlike the real OverflowPagerIndicator, which
        // shows only a limited number of dots.
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(Color.DKGRAY);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        onPageSelected(Math.min(mSelected, Math.max(count - 1, 0)));
    }

    /** The adapter position of the child nearest the list's horizontal centre. */
    private int centerPosition() {
        int center = mRecyclerView.getWidth() / 2;
        int best = RecyclerView.NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = mRecyclerView.getChildAdapterPosition(child);
            }
        }
        return best;
    }
}
