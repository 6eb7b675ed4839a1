/*
 * Stand-in for AChartEngine's org.achartengine.tools.Zoom: scales the chart's window about its
 * centre.
 */
package org.achartengine.tools;

import android.graphics.RectF;

import org.achartengine.chart.AbstractChart;

public class Zoom {

	private final AbstractChart chart;

	private final boolean zoomIn;

	private float zoomRate;

	public Zoom(AbstractChart chart, boolean zoomIn, float zoomRate) {
		this.chart = chart;
		this.zoomIn = zoomIn;
		this.zoomRate = zoomRate;
	}

	public void setZoomRate(float zoomRate) {
		this.zoomRate = zoomRate;
	}

	/** Zooms on both axes (0), the x axis (1) or the y axis (2). */
	public void apply(int axis) {
		RectF window = chart.getWindow();
		float factor = zoomIn ? 1 / zoomRate : zoomRate;
		float centerX = window.centerX(), centerY = window.centerY();
		if (axis != 2) {
			float half = window.width() * factor / 2;
			window.left = centerX - half;
			window.right = centerX + half;
		}
		if (axis != 1) {
			float half = window.height() * factor / 2;
			window.top = centerY - half;
			window.bottom = centerY + half;
		}
	}
}
