package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Replacement for the AChartEngine chart library (not served by any registry): how one series is
 * drawn, its line colour and width.
 */
public class XYSeriesRenderer {

	private int color = Color.BLUE;
	private float lineWidth = 1f;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
