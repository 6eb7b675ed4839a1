/*
 * Stand-in for AChartEngine's org.achartengine.chart.RoundChart: a pie-like chart.
 */
package org.achartengine.chart;

import org.achartengine.renderer.DefaultRenderer;

public abstract class RoundChart extends AbstractChart {

	protected RoundChart(DefaultRenderer renderer) {
		super(renderer);
	}

	public DefaultRenderer getRenderer() {
		return renderer;
	}
}
