package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the AChartEngine chart library (not served by any registry): one series of x, y
 * points, kept in the order they were added (its title is not drawn).
 */
public class XYSeries {

	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
