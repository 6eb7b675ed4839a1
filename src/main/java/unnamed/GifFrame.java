package unnamed;

import android.graphics.Bitmap;

/**
 * One frame of a GIF: its picture and how long it shows, in milliseconds.
 */
public class GifFrame {
	public final Bitmap image;
	/**
	 * Every frame from GifDecoder has the same delay, FRAME_DELAY.
	 */
	public final int delay;

	public GifFrame(Bitmap image, int delay) {
		this.image = image;
		this.delay = delay;
	}
}
