/*
 * Stand-in for AChartEngine's org.achartengine.chart.XYChart: a chart over x/y axes.
 */
package org.achartengine.chart;

import org.achartengine.renderer.DefaultRenderer;

public abstract class XYChart extends AbstractChart {

	protected XYChart(DefaultRenderer renderer) {
		super(renderer);
	}

	public DefaultRenderer getRenderer() {
		return renderer;
	}
}
