package com.welnolio.easyconnect.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;

import unnamed.GifDecoder;
import unnamed.GifFrame;

/**
 * Supports animated GIFs in an ImageView
 */
public class GifDecoderView extends ImageView {

	private GifDecoder decoder;
	private Bitmap currentFrame;
	private volatile boolean playing = false;
	public final Handler handler = new Handler();

	/**
	 * The stream is decoded in full here on the calling thread, before the view is attached or
	 * shown.
	 */
	public GifDecoderView(Context context, InputStream gifInputStream) {
		super(context);
		this.startDecoding(gifInputStream);
	}

	private void startDecoding(InputStream gifInputStream) {
		decoder = new GifDecoder();
		decoder.read(gifInputStream);
		playing = true;
		new Thread(new Runnable() {
			public void run() {
				// Playback ends when playing is false, when getNextFrame returns null, or when the
				// sleep is interrupted.
				while (playing) {
					GifFrame gifFrame = decoder.getNextFrame(); // frame i
					if (gifFrame == null) {
						break;
					}
					// Advancing and posting are each skipped once playing turns false during the
					// frame.
					if (playing) {
						decoder.go2Next(); // prepare frame i+1
					}
					// Shared with frameUpdater, which runs on the handler's thread, so a later
					// frame may replace this one before it is drawn.
					currentFrame = gifFrame.image;
					if (playing) {
						handler.post(frameUpdater);
					}
					try {
						// sleep to next frame + display it
						Thread.sleep(gifFrame.delay);
					} catch (InterruptedException ie) {
						break;
					}
				}
			}
		}).start();
	}

	/**
	 * Ends playback once the view leaves its window (its dialog or screen is gone), so the thread
	 * stops decoding and posting frames.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		playing = false;
	}

	/**
	 * Posted through handler, so setImageBitmap runs on the thread that created the view.
	 */
	public final Runnable frameUpdater = new Runnable() {
		public void run() {
			setImageBitmap(currentFrame);
		}
	};
}
