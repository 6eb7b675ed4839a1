/*
 * Handles touches on a chart view: a drag pans the chart through achartengine's Pan tool and
 * repaints it, and a tap inside the zoom rectangle zooms in, zooms out or resets depending on
 * which third of the rectangle it lands in. The renderer and Pan tool are fixed at construction,
 * and the last touch position is kept between events to measure each drag step.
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

/**
 * The pan touch handler.
 */
public class PanTouchHandler implements TouchHandler {
  /** The current zoom rectangle. */
  private RectF zoomRect = new RectF();
  /** The renderer. */
  private DefaultRenderer renderer;
  /** The chart view. */
  private GraphicalView chartView;
  /** the old x value. */
  private float lastX;
  /** the old y value. */
  private float lastY;
  /** The pan handler. */
  private Pan panHandler;

  /**
   * Builds a pan touch handler.
   * 
   * @param chartView the chart view
   * @param chartConfiguration the chart configuration
   */
  public PanTouchHandler(GraphicalView chartView, AbstractChart chartConfiguration) {
    this.chartView = chartView;
    zoomRect = this.chartView.getZoomRectangle();
    // The chart must be an XYChart or a RoundChart; any other AbstractChart fails the cast below.
    if (chartConfiguration instanceof XYChart) {
      renderer = ((XYChart) chartConfiguration).getRenderer();
    } else {
      renderer = ((RoundChart) chartConfiguration).getRenderer();
    }
    // Pan exists only when panning was enabled at construction, and handleTouch checks the same
    // flag before using it.
    if (renderer.isPanEnabled()) {
      panHandler = new Pan(chartConfiguration);
    }
  }

  @Override
  public boolean handleTouch(MotionEvent event) {
    final int action = event.getAction();
    if (renderer != null && action == MotionEvent.ACTION_MOVE) {
      // Moves are tracked only while one of the last coordinates is non-negative; DOWN and UP both
      // set them to values that pass this test.
      if (lastX >= 0 || lastY >= 0) {
        float x = event.getX();
        float y = event.getY();

        if (renderer.isPanEnabled()) {
          panHandler.apply(lastX, lastY, x, y);
        }
        // The new position becomes the start point of the next move's pan step.
        lastX = x;
        lastY = y;
        chartView.repaint();
        return true;
      }
    } else if (action == MotionEvent.ACTION_DOWN) {
      lastX = event.getX();
      lastY = event.getY();
      if (renderer != null && renderer.isZoomEnabled() && zoomRect.contains(lastX, lastY)) {
        // Example: a rectangle at left 0 with width 90 zooms in for x below 30, zooms out for x
        // below 60 and resets for x up to 90.
        if (lastX < zoomRect.left + zoomRect.width() / 3) {
          chartView.zoomIn();
        } else if (lastX < zoomRect.left + zoomRect.width() * 2 / 3) {
          chartView.zoomOut();
        } else {
          chartView.zoomReset();
        }
        return true;
      }
    } else if (action == MotionEvent.ACTION_UP) {
      lastX = 0;
      lastY = 0;
    }
    // Events not handled above are consumed when clicks are disabled and passed on when clicks are
    // enabled.
    return !renderer.isClickEnabled();
  }

}
