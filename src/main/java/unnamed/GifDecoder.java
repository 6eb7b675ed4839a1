package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;

import com.elitecorelib.core.EliteSession;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a GIF into frames with what the platform decodes: android.graphics.Movie draws the
 * animation at FRAME_DELAY steps; when it cannot, the picture BitmapFactory decodes is the only
 * frame. Frames are read in turn and loop; a single frame is given once.
 */
public class GifDecoder {
	private static final int FRAME_DELAY = 100;
	/**
	 * At 100 ms each, 50 frames cover 5 s; the rest of a longer animation is dropped.
	 */
	private static final int MAX_FRAMES = 50;
	private final List<GifFrame> frames = new ArrayList<GifFrame>();
	private int index;

	/**
	 * Reads the whole stream (null gives no frames) and returns the number of frames.
	 */
	@SuppressWarnings("deprecation")
	public int read(InputStream in) {
		// State is reset first so one decoder can read several streams.
		frames.clear();
		index = 0;
		if (in == null) {
			return 0;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			byte[] data = bytes.toByteArray();
			Movie movie = Movie.decodeByteArray(data, 0, data.length);
			// A null Movie, or one with zero duration or size, falls back to a single still
			// picture.
			if (movie != null && movie.duration() > 0 && movie.width() > 0 && movie.height() > 0) {
				// The animation is sampled every FRAME_DELAY ms rather than at the GIF's own frame
				// times; a 1 s animation gives 10 frames.
				for (int t = 0; t < movie.duration() && frames.size() < MAX_FRAMES; t += FRAME_DELAY) {
					Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
					movie.setTime(t);
					movie.draw(new Canvas(frame), 0, 0);
					frames.add(new GifFrame(frame, FRAME_DELAY));
				}
			} else {
				Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (picture != null) {
					frames.add(new GifFrame(picture, FRAME_DELAY));
				}
			}
		} catch (Exception e) {
			EliteSession.eLog.error("GifDecoder", "GIF not read: " + e.getMessage());
		}
		return frames.size();
	}

	/**
	 * The current frame, or null when there is none left.
	 */
	public GifFrame getNextFrame() {
		return index < frames.size() ? frames.get(index) : null;
	}

	/**
	 * Moves to the next frame, back to the first after the last of an animation.
	 */
	public void go2Next() {
		// A single frame steps past the end, so it is returned once and then null. Several frames
		// wrap, e.g. 4 frames go from index 3 to 0.
		index = frames.size() > 1 ? (index + 1) % frames.size() : index + 1;
	}
}
