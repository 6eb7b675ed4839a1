/*
 * Stand-in for AChartEngine's org.achartengine.GraphicalView: the view of a chart, with the zoom
 * buttons' area in its bottom right corner (zoom in, zoom out, reset).
 */
package org.achartengine;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.AbstractChart;
import org.achartengine.tools.Zoom;

/**
 * Draws nothing; AChartEngine's view paints the chart and its zoom buttons.
 */
public class GraphicalView extends View {

	private static final float ZOOM_RATE = 1.5f;

	private static final int ZOOM_BUTTON_SIZE = 64;

	private final AbstractChart chart;

	private final RectF initialWindow;

	private final RectF zoomRect = new RectF();

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
		this.initialWindow = new RectF(chart.getWindow());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		zoomRect.set(w - 3 * ZOOM_BUTTON_SIZE, h - ZOOM_BUTTON_SIZE, w, h);
	}

	public RectF getZoomRectangle() {
		return zoomRect;
	}

	public void zoomIn() {
		new Zoom(chart, true, ZOOM_RATE).apply(0);
		repaint();
	}

	public void zoomOut() {
		new Zoom(chart, false, ZOOM_RATE).apply(0);
		repaint();
	}

	public void zoomReset() {
		chart.getWindow().set(initialWindow);
		repaint();
	}

	/** Redraws the chart on the UI thread. */
	public void repaint() {
		postInvalidate();
	}
}
