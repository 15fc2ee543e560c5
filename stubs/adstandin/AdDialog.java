// Part of the ad SDK stand-ins (Google Mobile Ads, MoPub, AdColony): ad services are not rebuilt,
// and an interstitial or video shows as this plain dialog naming it, with a "Close ad" button.
package adstandin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdDialog {
	private AdDialog() {
	}

	/** Shows the dialog; a tap on the ad's name runs onClick (if any), closing it (button or back) runs onClose. */
	public static void show(Context context, String name, final Runnable onClick, final Runnable onClose) {
		final Dialog dialog = new Dialog(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView ad = new TextView(context);
		ad.setText(name);
		if (onClick != null) {
			ad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClick.run();
				}
			});
		}
		content.addView(ad);
		Button close = new Button(context);
		close.setText("Close ad");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		content.addView(close);
		dialog.setContentView(content);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				onClose.run();
			}
		});
		dialog.show();
	}
}
