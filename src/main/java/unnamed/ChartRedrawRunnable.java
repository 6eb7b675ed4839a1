/*
 * Runnable that invalidates the given chart view, so posting it to a thread redraws that view.
 */
package unnamed;

import org.achartengine.GraphicalView;

public class ChartRedrawRunnable implements Runnable {

    final GraphicalView view;

    public ChartRedrawRunnable(GraphicalView view){
        this.view = view;
    }

    @Override
    public void run() {
        this.view.invalidate();
    }
}
