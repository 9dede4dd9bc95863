/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service that can't be reached here): the
 * dialog shows a send button and a cancel button. Sending an apprequests dialog gives the new
 * request's id under "request"; sending a feed dialog posts and gives the post's id under
 * "post_id"; a cancel gives FacebookOperationCanceledException.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.util.UUID;

/**
 * A plain dialog with a send button and a cancel button stands in for the SDK's web page dialog,
 * and its title shows the action and any message parameter.
 */
public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final Session session;
	private final String action;
	private final OnCompleteListener listener;

	WebDialog(Context context, Session session, String action, Bundle parameters, OnCompleteListener listener) {
		super(context);
		this.session = session;
		this.action = action;
		this.listener = listener;
		setTitle(action + (parameters == null ? "" : " " + parameters.getString("message", "")));

		LinearLayout layout = new LinearLayout(context);
		layout.addView(button(context, android.R.id.button1, "feed".equals(action) ? "Post" : "Send",
				new View.OnClickListener() {
					public void onClick(View v) {
						send();
					}
				}));
		layout.addView(button(context, android.R.id.button2, "Cancel", new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		}));
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookOperationCanceledException());
			}
		});
	}

	private static Button button(Context context, int id, String text, View.OnClickListener onClick) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(onClick);
		return button;
	}

	private void send() {
		if (session == null || session.isClosed()) {
			complete(null, new FacebookException("No open session"));
		} else if ("feed".equals(action)) {
			new Request(session, "me/feed", null, HttpMethod.POST, new Request.Callback() {
				public void onCompleted(Response response) {
					Bundle values = new Bundle();
					values.putString("post_id", response.getGraphObject().getId());
					complete(values, null);
				}
			}).executeAsync();
		} else {
			Bundle values = new Bundle();
			// The request id is random, and the mask keeps it non-negative.
			values.putString("request", String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE));
			complete(values, null);
		}
		dismiss();
	}

	private void complete(Bundle values, FacebookException error) {
		if (listener != null) {
			listener.onComplete(values, error);
		}
	}

	public static class Builder {
		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, action, parameters, listener);
		}
	}

	/**
	 * Only the constructor is kept, without the SDK's setters for link, name, caption and the
	 * like, so feed fields can only go in the parameters bundle.
	 */
	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "feed", parameters);
		}
	}
}
