/*
 * Draws a centred row of dots, sized from the screen density, one for each distinct page that the
 * ViewFlow given to setViewFlow reports. The ViewFlow drives this view through two calls:
 * onSwitched sets the active dot from the page position, and onScrolled sets it from the scroll
 * offset. Both calls fold their value into the dot count with a modulo, so a long adapter that
 * repeats a few images still maps onto a few dots.
 */
package com.pelvavel.wz.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per distinct page of its ViewFlow; the dot of the shown page is drawn solid white, the
 * others half transparent.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	private int current = 0;
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float spacing;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// The radius is 4dp and the gap is 8dp, so at density 2 the dots are 8px wide with 16px
		// between them.
		radius = 4 * density;
		spacing = 8 * density;
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setStyle(Paint.Style.FILL);
		inactivePaint.setColor(0x80FFFFFF);
	}

	/**
	 * With no ViewFlow there are zero dots. onMeasure then measures only the padding, and onDraw
	 * draws nothing.
	 */
	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		current = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		int count = count();
		// The count check avoids a modulo by zero. With 3 dots, position 4 lights dot 1.
		current = count > 0 ? position % count : 0;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		int count = count();
		int width = viewFlow == null ? 0 : viewFlow.getWidth();
		if (count > 0 && width > 0) {
			// h is the scroll in page space: the nearest page's dot is the active one.
			int page = Math.round(h / (float) width);
			// The double modulo keeps negative pages in range. With 3 dots, page -1 gives ((-1 %
			// 3) + 3) % 3 = 2. Rounding picks the nearer page, so h = 150 with width 100 gives
			// 1.5, which rounds to page 2.
			current = ((page % count) + count) % count;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = count();
		// For 3 dots at density 1 with no padding, the width is 3 * 8 + 2 * 8 = 40px. The 0.5
		// rounds the float to the nearest pixel.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * spacing + 0.5f);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 0.5f);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		if (count == 0) {
			return;
		}
		float content = count * 2 * radius + (count - 1) * spacing;
		// left is the centre of the first dot: the left padding, plus half the space the row
		// leaves free, plus one radius.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - content) / 2 + radius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * (2 * radius + spacing), cy, radius, i == current ? activePaint : inactivePaint);
		}
	}
}
