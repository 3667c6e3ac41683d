package com.elvirix.lich2016.vannien.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing its adapter's items around the current one, which sits in the middle.
 * Vertical drags scroll it; it settles on the nearest item when the drag ends.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private final Paint band = new Paint();
	private final int itemHeight;
	private AbstractWheelTextAdapter adapter;
	private int current;
	private int offset;
	private float lastY;
	private boolean dragging;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		band.setColor(0x33B71C1C);
		itemHeight = Math.round(36 * getResources().getDisplayMetrics().density);
	}

	/** Sets the adapter; the current index is clamped to its count. */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		current = clamp(current);
		rebuild();
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves to index, clamped to the adapter's range. An animated move reports scrolling started and
	 * finished after the current main-thread message.
	 */
	public void setCurrentItem(int index, boolean animated) {
		index = clamp(index);
		if (index == current) {
			return;
		}
		current = index;
		rebuild();
		if (animated) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					notifyScrolling(true);
					notifyScrolling(false);
				}
			});
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					dragging = true;
					notifyScrolling(true);
				}
				offset += Math.round(event.getY() - lastY);
				lastY = event.getY();
				// Dragging down brings the earlier items into the middle.
				while (offset > itemHeight / 2 && current > 0) {
					current--;
					offset -= itemHeight;
				}
				while (offset < -itemHeight / 2 && current < count() - 1) {
					current++;
					offset += itemHeight;
				}
				offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
				rebuild();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					offset = 0;
					rebuild();
					notifyScrolling(false);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int top = getScrollY() + itemHeight * (VISIBLE_ITEMS / 2);
		canvas.drawRect(0, top, getWidth(), top + itemHeight, band);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int clamp(int index) {
		return Math.max(0, Math.min(count() - 1, index));
	}

	/** Shows the items around the current one, shifted by the drag offset. */
	private void rebuild() {
		View[] old = new View[getChildCount()];
		for (int k = 0; k < old.length; k++) {
			old[k] = getChildAt(k);
		}
		removeAllViews();
		int count = count();
		for (int k = 0; k < VISIBLE_ITEMS; k++) {
			int i = current - VISIBLE_ITEMS / 2 + k;
			View item = i >= 0 && i < count
					? adapter.getItem(i, k < old.length ? old[k] : null, this) : new View(getContext());
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
		scrollTo(0, -offset);
	}

	private void notifyScrolling(boolean started) {
		for (OnWheelScrollListener listener : scrollingListeners) {
			if (started) {
				listener.onScrollingStarted(this);
			} else {
				listener.onScrollingFinished(this);
			}
		}
	}
}
