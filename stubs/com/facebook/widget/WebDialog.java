// Stand-in for com.facebook.widget.WebDialog of the Facebook SDK 3.x (the Session era): Facebook's
// web dialogs are not rebuilt. Only the members the app calls are here.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * A plain dialog that shows what would be posted (the feed dialog) or asked of friends (the
 * requests dialog), one parameter a line, under the signed-in user's name, with "Post" or "Send"
 * and "Cancel". Post or Send completes with the new post's or request's id ("post_id" or
 * "request"); Cancel or back completes with a FacebookOperationCanceledException.
 */
public class WebDialog extends Dialog {
	private static int lastId;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, String action, Bundle parameters, String button, final String resultKey,
			final OnCompleteListener listener) {
		super(context);
		String[] user = System.getProperty(Session.USER_PROPERTY, "").split(":", 2);
		final String userId = user[0];
		StringBuilder text = new StringBuilder(action + " (Facebook), as " + user[user.length - 1]);
		for (String key : parameters.keySet())
			text.append('\n').append(key).append(": ").append(parameters.get(key));
		TextView what = new TextView(context);
		what.setText(text);
		Button ok = new Button(context);
		ok.setText(button);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnDismissListener(null);
				dismiss();
				Bundle values = new Bundle();
				values.putString(resultKey, userId + "_" + (++lastId));
				listener.onComplete(values, null);
			}
		});
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onComplete(new Bundle(), new FacebookOperationCanceledException("User canceled the dialog"));
			}
		});
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(what);
		content.addView(ok);
		content.addView(cancel);
		setContentView(content);
	}

	public static class BuilderBase {
		private final Context context;
		private final String action, button, resultKey;
		private final Bundle parameters;
		private OnCompleteListener listener;

		BuilderBase(Context context, String action, Bundle parameters, String button, String resultKey) {
			this.context = context;
			this.action = action;
			this.parameters = parameters;
			this.button = button;
			this.resultKey = resultKey;
		}

		public BuilderBase setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, parameters, button, resultKey, listener);
		}
	}

	/** The feed dialog: a post on the user's timeline. */
	public static class FeedDialogBuilder extends BuilderBase {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, "Post to your timeline", parameters, "Post", "post_id");
		}
	}

	/** The requests dialog: a request sent to the user's friends. */
	public static class RequestsDialogBuilder extends BuilderBase {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, "Send a request to your friends", parameters, "Send", "request");
		}
	}
}
