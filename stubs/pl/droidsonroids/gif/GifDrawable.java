// Stand-in for android-gif-drawable's GifDrawable: the served library decodes in native code that
// cannot load here. This one shows the GIF's first frame (Android's own decoder) and keeps the
// playing state that the callers ask for.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable implements Animatable {
	private boolean playing = true;

	public GifDrawable(Resources res, int id) {
		super(res, BitmapFactory.decodeResource(res, id));
	}

	@Override
	public void start() {
		playing = true;
	}

	@Override
	public void stop() {
		playing = false;
	}

	@Override
	public boolean isRunning() {
		return playing;
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isRecycled() {
		return getBitmap() == null || getBitmap().isRecycled();
	}

	/** Stops and frees the frame. */
	public void recycle() {
		playing = false;
		if (getBitmap() != null)
			getBitmap().recycle();
	}
}
