// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads); the ad service is not
// rebuilt. Nothing is fetched: loadAd reports onAdLoaded on the main thread. The texts are made
// from the inputs (title and call to action from the placement id, body and social context from
// the app's package name), and the images are plain colours made from the placement id. A view
// registered for interaction reports onAdClicked when clicked.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NativeAd implements Ad {
	private final String placementId;
	private final String packageName;
	private AdListener listener;
	private final List<View> clickableViews = new ArrayList<View>();

	public enum MediaCacheFlag {
		ICON, IMAGE
	}

	public static class Image {
		private final String source;

		Image(String source) {
			this.source = source;
		}

		int color() {
			return 0xFF000000 | source.hashCode();
		}
	}

	// No star rating is given.
	public static class Rating {
	}

	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
		this.packageName = context.getPackageName();
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(EnumSet<MediaCacheFlag> flags) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded(NativeAd.this);
				}
			}
		});
	}

	public String getAdTitle() {
		return placementId;
	}

	public String getAdBody() {
		return packageName;
	}

	public String getAdSocialContext() {
		return packageName;
	}

	public String getAdCallToAction() {
		return placementId;
	}

	public Image getAdIcon() {
		return new Image(placementId + "/icon");
	}

	public Image getAdCoverImage() {
		return new Image(placementId + "/cover");
	}

	public Rating getAdStarRating() {
		return null;
	}

	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
		if (image != null) {
			imageView.setImageDrawable(new ColorDrawable(image.color()));
		}
	}

	public void registerViewForInteraction(View view, List<View> clickViews) {
		unregisterView();
		for (View clickView : clickViews) {
			clickView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAdClicked(NativeAd.this);
					}
				}
			});
			clickableViews.add(clickView);
		}
	}

	public void unregisterView() {
		for (View clickView : clickableViews) {
			clickView.setOnClickListener(null);
		}
		clickableViews.clear();
	}
}
