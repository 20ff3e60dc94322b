package com.cyvotro.currencyconverter.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an index strip of its adapter's sections at the right edge;
 * touching a section scrolls to it. The strip takes the place of the fast scroller.
 */
public class IndexableListView extends ListView {
	private boolean mScrollerShown;
	private boolean mIndexing;
	private final float mBarWidth;
	private final float mTextSize;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint();

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mBarWidth = 24 * density;
		mTextSize = 11 * getResources().getDisplayMetrics().scaledDensity;
		mTextPaint.setColor(0xFF888888);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mBarPaint.setColor(0x20000000);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mScrollerShown = enabled;
		invalidate();
	}

	public void showScroller() {
		mScrollerShown = true;
		invalidate();
	}

	public void hideScroller() {
		mScrollerShown = false;
		invalidate();
	}

	private SectionIndexer getIndexer() {
		return getAdapter() instanceof SectionIndexer ? (SectionIndexer) getAdapter() : null;
	}

	private float getSectionHeight(int count) {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		SectionIndexer indexer = getIndexer();
		if (!mScrollerShown || indexer == null) {
			return;
		}
		Object[] sections = indexer.getSections();
		float left = getWidth() - mBarWidth;
		float top = getPaddingTop();
		float sectionHeight = getSectionHeight(sections.length);
		canvas.drawRect(left, top, getWidth(), getHeight() - getPaddingBottom(), mBarPaint);
		mTextPaint.setTextSize(Math.min(mTextSize, sectionHeight));
		float baseline = (sectionHeight - mTextPaint.ascent() - mTextPaint.descent()) / 2;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(sections[i].toString(), left + mBarWidth / 2, top + sectionHeight * i + baseline, mTextPaint);
		}
	}

	private boolean isInStrip(MotionEvent ev) {
		return mScrollerShown && getIndexer() != null && ev.getX() >= getWidth() - mBarWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isInStrip(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mIndexing = isInStrip(ev);
		}
		if (!mIndexing) {
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mIndexing = false;
		} else {
			SectionIndexer indexer = getIndexer();
			int count = indexer.getSections().length;
			int section = (int) ((ev.getY() - getPaddingTop()) / getSectionHeight(count));
			section = Math.max(0, Math.min(count - 1, section));
			setSelection(indexer.getPositionForSection(section));
		}
		return true;
	}
}
