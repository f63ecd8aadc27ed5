package belnera.com.belnera.listeners;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import belnera.com.belnera.adapters.ChefListAdapter;

/**
 * Draws the chef headers of the chef list. Rows with the same getItemIdAt value belong to one
 * chef; room is left above each chef's first row and the header is drawn there. The header of the
 * top chef stays pinned at the top until the next chef's header pushes it away.
 */
public final class ChefScrollListener extends RecyclerView.ItemDecoration {
    private final ChefListAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public ChefScrollListener(ChefListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstOfChef(position)) {
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        View pinned = null;
        int pinnedTop = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (pinned == null) {
                pinned = getHeader(parent, position);
                pinnedTop = Math.max(0, child.getTop() - pinned.getHeight());
            } else if (isFirstOfChef(position)) {
                View header = getHeader(parent, position);
                int top = child.getTop() - header.getHeight();
                // The next chef's header pushes the pinned one up instead of overlapping it.
                pinnedTop = Math.min(pinnedTop, top - pinned.getHeight());
                drawHeader(canvas, parent, header, top);
            }
        }
        if (pinned != null) {
            drawHeader(canvas, parent, pinned, pinnedTop);
        }
    }

    private boolean isFirstOfChef(int position) {
        return position == 0 || adapter.getItemIdAt(position) != adapter.getItemIdAt(position - 1);
    }

    /**
     * The header view of the chef of this row, created and bound once per chef and laid out to the
     * list's width.
     */
    private View getHeader(RecyclerView parent, int position) {
        long chefId = adapter.getItemIdAt(position);
        RecyclerView.ViewHolder holder = headers.get(chefId);
        if (holder == null) {
            holder = adapter.createViewHolder(parent);
            adapter.bindHeaderViewHolder(holder, position);
            headers.put(chefId, holder);
        }
        View header = holder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (header.getWidth() != width || header.isLayoutRequested()) {
            ViewGroup.LayoutParams params = header.getLayoutParams();
            header.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0, params.width),
                    ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, params.height));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    private static void drawHeader(Canvas canvas, RecyclerView parent, View header, int top) {
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }
}
