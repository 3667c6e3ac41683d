/*
 * A text view that paints its text twice. When outlineState is on, it first strokes the text
 * layout in outlineColor at width outlineSize. It then draws the normal filled text through the
 * superclass. Both passes shift right by outlineSize so that the stroke is not clipped on the
 * left. The colour and width come from the StrokedTextView attributes, defaulting to black and 0,
 * and each setter redraws the view.
 */
package com.elvirix.lich2016.vannien.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.elvirix.lich2016.vannien.R;

public class OutlineTextView extends AppCompatTextView {

	public static final boolean DEFAULT_OUTLINE_STATE = true;
	public static final int DEFAULT_OUTLINE_SIZE = 10;
	public static final int DEFAULT_OUTLINE_COLOR = 0xffdddddd;
	public static Typeface mTypeface;

	public boolean outlineState;
	public int outlineColor;
	public int outlineSize;

	public OutlineTextView(Context context) {
		this(context, null);
	}

	public OutlineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		// Reads the attributes through defStyle; the TypedArray is recycled once both values are
		// read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextView, defStyle, 0);
		// Set to true whatever the attributes say, so the stroke pass runs until
		// setOutlineState(false) is called.
		outlineState = true;
		// The size defaults to 0, which gives no visible stroke.
		outlineColor = typedArray.getColor(R.styleable.StrokedTextView_textStrokeColor, Color.BLACK);
		// getDimension returns pixels, and the int cast truncates them, for example 2.75 px
		// becomes 2.
		outlineSize = (int)typedArray.getDimension(R.styleable.StrokedTextView_textStrokeWidth, 0);
		typedArray.recycle();
	}

	private void init() {
	}

	@Override
	public void draw(Canvas canvas) {
		if (outlineState) {
			// The shared text paint is switched to stroke here and back to fill below, so the
			// order of the two passes matters.
			getPaint().setColor(outlineColor);
			getPaint().setStyle(Paint.Style.STROKE);
			getPaint().setStrokeWidth(outlineSize);
			canvas.save();
			// Layout.draw ignores the view's padding, so this pass adds the compound left and top
			// padding that super.draw applies itself.
			canvas.translate(getCompoundPaddingLeft() + outlineSize,
					getCompoundPaddingTop());
			getLayout().draw(canvas);
			canvas.restore();
		}

		// Restores the text colour, because the stroke pass changed the same paint.
		getPaint().setColor(getCurrentTextColor());
		getPaint().setStyle(Paint.Style.FILL);
		canvas.save();
		// Shifting the fill by outlineSize as well keeps it aligned over the stroke.
		canvas.translate(outlineSize, 0);
		super.draw(canvas);
		canvas.restore();
	}

	public int getOutlineColor() {
		return outlineColor;
	}

	public int getOutlineSize() {
		return outlineSize;
	}

	public boolean getOutlineState() {
		return outlineState;
	}

	public void setOutlineColor(int color) {
		outlineColor = color;
		// invalidate schedules a redraw so the new colour shows.
		invalidate();
	}

	public void setOutlineSize(int size) {
		outlineSize = size;
		// A new size changes both the stroke width and the shift, so the whole view is redrawn.
		invalidate();
	}

	public void setOutlineState(boolean b) {
		outlineState = b;
		// Turning the state off skips the stroke pass on the next draw.
		invalidate();
	}
}
