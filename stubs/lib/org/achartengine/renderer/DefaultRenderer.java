/*
 * Stand-in for AChartEngine's org.achartengine.renderer.DefaultRenderer: the chart settings that
 * the touch handlers read, with the library's defaults (pan and zoom on, clicks off).
 */
package org.achartengine.renderer;

public class DefaultRenderer {

	private boolean panEnabled = true;

	private boolean zoomEnabled = true;

	private boolean clickEnabled = false;

	public boolean isPanEnabled() {
		return panEnabled;
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}
}
