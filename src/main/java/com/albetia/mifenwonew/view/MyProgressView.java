/*
 * Draws a horizontal progress bar: a rounded grey track filling the view, with a rounded segment
 * over it whose width is progress/max of the view width, filled with a green gradient. setProgress
 * redraws at once, while setMax takes effect on the next draw.
 */
package com.albetia.mifenwonew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.calderio.app.R;

public class MyProgressView extends View {
	public MyProgressView(Context context) {
		super(context);
		init();
	}

	public MyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private RectF backgroundRectF;
	private RectF progressRectF;
	/**
	 * Must stay non-zero, since onDraw divides by it.
	 */
	private int mMax = 100;
	private int mProgress = 0;
	private Paint backPaint;
	private Paint proPaint;

	private int mainColor = 0;
	private int littleColor = 0;

	private void init() {
		backgroundRectF = new RectF();
		progressRectF = new RectF();
		backPaint = new Paint();
		backPaint.setStyle(Paint.Style.FILL);
		backPaint.setColor(getResources().getColor(R.color.gray_bg));
		proPaint = new Paint();
		proPaint.setColor(getResources().getColor(R.color.main_green_linght));
		proPaint.setStyle(Paint.Style.FILL);

		mainColor = getResources().getColor(R.color.main_green_linght);
		littleColor = getResources().getColor(R.color.green_little);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		backgroundRectF.set(0, 0, getWidth(), getHeight());
		// Integer math multiplies before dividing: width 201, progress 33 and max 100 give
		// 6633/100 = 66 px.
		progressRectF.set(0, 0, getWidth() * mProgress / mMax, getHeight());
		
		// The gradient runs diagonally from the top-left to (width, width*progress/max). mainColor
		// holds up to 40% of that line, blends to littleColor by 60%, and is clamped past that.
		// The shader is rebuilt on each draw because it depends on the progress.
		Shader mShader = new LinearGradient(0, 0, getWidth(),
				getWidth()*mProgress/mMax, new int[] { mainColor, mainColor , littleColor},
				new float[]{0.2f,0.4f,0.6f}, Shader.TileMode.CLAMP);
		
		proPaint.setShader(mShader);
		
		canvas.drawRoundRect(backgroundRectF,8,8, backPaint);
		canvas.drawRoundRect(progressRectF,8,8, proPaint);
	}

	/**
	 * Does not invalidate, so the new max appears on the next draw, e.g. after setProgress.
	 */
	public void setMax(int max) {
		mMax = max;
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}
}
