// Stand-in for android-gif-drawable's GifImageView (see GifDrawable): an ImageView that shows a
// GIF resource through a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageResource(int resId) {
		setImageDrawable(new GifDrawable(getResources(), resId));
	}
}
