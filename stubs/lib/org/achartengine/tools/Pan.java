/*
 * Stand-in for AChartEngine's org.achartengine.tools.Pan: moves the chart's window with a drag.
 */
package org.achartengine.tools;

import org.achartengine.chart.AbstractChart;

public class Pan {

	private final AbstractChart chart;

	public Pan(AbstractChart chart) {
		this.chart = chart;
	}

	/** Moves the window against the drag from (oldX, oldY) to (newX, newY), one unit a pixel. */
	public void apply(float oldX, float oldY, float newX, float newY) {
		chart.getWindow().offset(oldX - newX, oldY - newY);
	}
}
