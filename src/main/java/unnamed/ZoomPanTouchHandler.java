/*
 * Handles touches on a chart view, adding pinch zoom and pan to the tap zones of the zoom
 * rectangle. A two-pointer move compares the gap between the pointers now with the gap at the last
 * event and passes the ratio through applyZoom to achartengine's Zoom; a one-pointer move pans
 * through Pan. The positions of both pointers are kept between events, and lifting a pointer
 * resets them so the next gesture starts fresh. Renderer, Pan and Zoom are fixed at construction,
 * and Pan and Zoom are only built if their feature is enabled.
 */
package unnamed;

import android.graphics.RectF;
import android.view.MotionEvent;

import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.RoundChart;
import org.achartengine.chart.XYChart;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.tools.Pan;
import org.achartengine.tools.Zoom;

/**
 * The zoom touch handler.
 */
public class ZoomPanTouchHandler implements TouchHandler {
  /** The old x coordinate. */
  private float lastX;
  /** The old y coordinate. */
  private float lastY;
  /** The old second x coordinate. */
  private float lastX2;
  /** The old second y coordinate. */
  private float lastY2;
  /** The current zoom rectangle. */
  private RectF zoomRect = new RectF();
  /** The chart view. */
  private GraphicalView chartView;
  /** The chart renderer. */
  private DefaultRenderer renderer;
  /** The zoom handler. */
  private Zoom zoomHandler;
  /** The pan handler. */
  private Pan panHandler;

  /**
   * Builds a zoom touch handler.
   * 
   * @param chartView the chart view
   * @param chartConfiguration the chart configuration
   */
  public ZoomPanTouchHandler(GraphicalView chartView, AbstractChart chartConfiguration) {
    this.chartView = chartView;
    zoomRect = this.chartView.getZoomRectangle();
    // The chart must be an XYChart or a RoundChart; any other AbstractChart fails the cast below.
    if (chartConfiguration instanceof XYChart) {
      renderer = ((XYChart) chartConfiguration).getRenderer();
    } else {
      renderer = ((RoundChart) chartConfiguration).getRenderer();
    }
    if (renderer.isPanEnabled()) {
      panHandler = new Pan(chartConfiguration);
    }
    if (renderer.isZoomEnabled()) {
      zoomHandler = new Zoom(chartConfiguration, true, 1.0f);
    }
  }

  /**
   * Called only when zoom is enabled; zoomHandler exists only if zoom was enabled at construction.
   */
  private void applyZoom(float scale, int type) {
    // Clamps to the range 0.9 to 1.1, then the strict test drops both clamped ends, so only ratios
    // strictly inside the range zoom. Example: 1.05 zooms at that rate, 1.3 clamps to 1.1 and is
    // skipped, and a NaN from 0/0 fails both comparisons and is skipped.
    scale = Math.min(Math.max(scale, 0.9f), 1.1f);
    if (scale > 0.9 && scale < 1.1) {
      zoomHandler.setZoomRate(scale);
      zoomHandler.apply(type);
    }
  }

  @Override
  public boolean handleTouch(MotionEvent event) {
    final int action = event.getAction();
    if (renderer != null && action == MotionEvent.ACTION_MOVE) {
      if (lastX >= 0 || lastY >= 0) {
        float x = event.getX(0);
        float y = event.getY(0);
        // Zoom needs a second pointer and a recorded second position; otherwise the move falls
        // through to panning.
        if (event.getPointerCount() > 1 && (lastX2 >= 0 || lastY2 >= 0) && renderer.isZoomEnabled()) {
          float newX2 = event.getX(1);
          float newY2 = event.getY(1);
          // Example: pointers at x 100 and 200 that move to 98 and 203 give newDistance 105 over
          // oldDistance 100, a ratio of 1.05.
          float newDistance = Math.abs(x - newX2);
          float newDistance2 = Math.abs(y - newY2);
          float oldDistance = Math.abs(lastX - lastX2);
          float oldDistance2 = Math.abs(lastY - lastY2);
          // slope of each pointer's movement decides horizontal, vertical or free zoom
          float slope = Math.abs(y - lastY) / Math.abs(x - lastX);
          // A pointer that did not move horizontally divides by zero, giving Infinity, which
          // counts as steep, or NaN if it did not move at all, which fails both tests and goes to
          // the mixed case.
          float slope2 = Math.abs(newY2 - lastY2) / Math.abs(newX2 - lastX2);
          if (slope <= 0.25 && slope2 <= 0.25) {
            applyZoom(newDistance / oldDistance, 1);
          } else if (slope >= 3.73 && slope2 >= 3.73) {
            applyZoom(newDistance2 / oldDistance2, 2);
          } else {
            // In the mixed case the axis along which the first pointer moved farther picks which
            // distance ratio is used.
            applyZoom(Math.abs(x - lastX) >= Math.abs(y - lastY) ? newDistance / oldDistance : newDistance2 / oldDistance2, 0);
          }
          // The second pointer's new position is the baseline for the next move's distance ratio.
          lastX2 = newX2;
          lastY2 = newY2;
        } else if (renderer.isPanEnabled()) {
          panHandler.apply(lastX, lastY, x, y);
          // A one-pointer pan resets the second position to 0, which still passes the check above,
          // so a second pointer that appears later is measured from 0 on its first move.
          lastX2 = 0;
          lastY2 = 0;
        }
        lastX = x;
        lastY = y;
        chartView.repaint();
        return true;
      }
    } else if (action == MotionEvent.ACTION_DOWN) {
      lastX = event.getX(0);
      lastY = event.getY(0);
      if (renderer != null && renderer.isZoomEnabled() && zoomRect.contains(lastX, lastY)) {
        if (lastX < zoomRect.left + zoomRect.width() / 3) {
          chartView.zoomIn();
        } else if (lastX < zoomRect.left + zoomRect.width() * 2 / 3) {
          chartView.zoomOut();
        } else {
          chartView.zoomReset();
        }
        return true;
      }
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
      // Lifting a pointer or the last finger clears both recorded positions.
      lastX = 0;
      lastY = 0;
      lastX2 = 0;
      lastY2 = 0;
      if (action == MotionEvent.ACTION_POINTER_UP) {
        // After ACTION_POINTER_UP the -1 values make later moves fail the check at the top of the
        // move branch, so nothing pans or zooms until the next ACTION_DOWN sets a new start point.
        lastX = -1;
        lastY = -1;
      }

    }
    // Events not handled above are consumed when clicks are disabled and passed on when clicks are
    // enabled.
    return !renderer.isClickEnabled();
  }
}
