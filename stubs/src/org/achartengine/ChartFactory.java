package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Replacement for the AChartEngine chart library (not served by any registry): makes the chart
 * views. A line chart draws each series as a line through its points, in the order added, inside
 * the axis ranges of the renderer, over the margins colour, with the x and y axes along its left
 * and bottom edges.
 */
public class ChartFactory {

	private ChartFactory() {
	}

	public static View getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		if (dataset == null || renderer == null
				|| dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			// Each series is drawn with the renderer at its index.
			throw new IllegalArgumentException("a chart needs one series renderer for each series");
		}
		return new LineChartView(context, dataset, renderer);
	}

	private static class LineChartView extends View {

		private static final int AXES_COLOR = Color.LTGRAY;
		private final XYMultipleSeriesDataset dataset;
		private final XYMultipleSeriesRenderer renderer;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();

		LineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
			super(context);
			this.dataset = dataset;
			this.renderer = renderer;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawColor(renderer.getMarginsColor());
			// The range of the axes: the renderer's, or the data's where it sets none.
			double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
			double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
			double[] range = dataRange();
			if (Double.isNaN(xMin)) xMin = range[0];
			if (Double.isNaN(xMax)) xMax = range[1];
			if (Double.isNaN(yMin)) yMin = range[2];
			if (Double.isNaN(yMax)) yMax = range[3];
			if (!(xMax > xMin)) xMax = xMin + 1;
			if (!(yMax > yMin)) yMax = yMin + 1;

			// The plot area leaves room for the widest line, so no line is cut at the edges.
			float inset = 1;
			for (int i = 0; i < renderer.getSeriesRendererCount(); i++) {
				inset = Math.max(inset, renderer.getSeriesRendererAt(i).getLineWidth());
			}
			float left = getPaddingLeft() + inset, top = getPaddingTop() + inset;
			float right = getWidth() - getPaddingRight() - inset;
			float bottom = getHeight() - getPaddingBottom() - inset;
			if (right <= left || bottom <= top) {
				return;
			}

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(AXES_COLOR);
			paint.setStrokeWidth(1);
			canvas.drawLine(left, top, left, bottom, paint);
			canvas.drawLine(left, bottom, right, bottom, paint);

			canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom());
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				XYSeries series = dataset.getSeriesAt(s);
				XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
				path.reset();
				for (int i = 0; i < series.getItemCount(); i++) {
					float x = (float) (left + (series.getX(i) - xMin) / (xMax - xMin) * (right - left));
					float y = (float) (bottom - (series.getY(i) - yMin) / (yMax - yMin) * (bottom - top));
					if (i == 0) {
						path.moveTo(x, y);
					} else {
						path.lineTo(x, y);
					}
				}
				paint.setColor(r.getColor());
				paint.setStrokeWidth(r.getLineWidth());
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeCap(Paint.Cap.ROUND);
				if (series.getItemCount() == 1) {
					// A single point has no line: it is drawn as a dot of the line's width.
					paint.setStyle(Paint.Style.FILL);
					float x = (float) (left + (series.getX(0) - xMin) / (xMax - xMin) * (right - left));
					float y = (float) (bottom - (series.getY(0) - yMin) / (yMax - yMin) * (bottom - top));
					canvas.drawCircle(x, y, r.getLineWidth(), paint);
				} else {
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawPath(path, paint);
				}
			}
			canvas.restore();
		}

		/** min x, max x, min y, max y over all series; 0..1 when there is no point. */
		private double[] dataRange() {
			double[] r = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				XYSeries series = dataset.getSeriesAt(s);
				for (int i = 0; i < series.getItemCount(); i++) {
					r[0] = Math.min(r[0], series.getX(i));
					r[1] = Math.max(r[1], series.getX(i));
					r[2] = Math.min(r[2], series.getY(i));
					r[3] = Math.max(r[3], series.getY(i));
				}
			}
			if (r[0] > r[1]) {
				return new double[] { 0, 1, 0, 1 };
			}
			return r;
		}
	}
}
