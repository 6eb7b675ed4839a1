package unnamed;

import android.view.MotionEvent;

/**
 * Interface for touch handling of the chart views.
 */
public interface TouchHandler {
  /**
   * Returns true when the event was used by the chart.
   */
  public boolean handleTouch(MotionEvent event);
}
