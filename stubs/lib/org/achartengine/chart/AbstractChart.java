/*
 * Stand-in for AChartEngine's org.achartengine.chart.AbstractChart (AChartEngine is not served by
 * Maven Central): a chart with its renderer, showing a window of its data that the pan and zoom
 * tools move and scale.
 */
package org.achartengine.chart;

import android.graphics.RectF;

import org.achartengine.renderer.DefaultRenderer;

public abstract class AbstractChart {

	protected final DefaultRenderer renderer;

	private final RectF window = new RectF(0, 0, 100, 100);

	protected AbstractChart(DefaultRenderer renderer) {
		this.renderer = renderer;
	}

	/** The shown part of the data, in chart units. */
	public RectF getWindow() {
		return window;
	}
}
