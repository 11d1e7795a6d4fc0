package com.melsarel.library.view.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Material style dialog built in code: a title, a text content (or a spinner with the text in
 * progress mode), an optional detail link, an optional custom view and up to two buttons.
 * Made and shown through {@link Builder}.
 */
public class MaterialDialog extends Dialog {

	private static final int DEFAULT_THEME_COLOR = 0xFF4CB1DE;

	private final Builder mBuilder;
	private View mCustomView;
	private Application mApplication;
	private Application.ActivityLifecycleCallbacks mParentWatcher;

	protected MaterialDialog(Builder builder) {
		super(builder.mContext);
		mBuilder = builder;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(createView());
		// in this order, as setCanceledOnTouchOutside(true) also makes the dialog cancelable
		setCanceledOnTouchOutside(builder.mCancelOnTouchOutside);
		setCancelable(builder.mCancelable);

		DisplayMetrics dm = builder.mContext.getResources().getDisplayMetrics();
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int width = builder.mProgressMode ? ViewGroup.LayoutParams.WRAP_CONTENT : dm.widthPixels * 85 / 100;
		int height = builder.mHeightWeight > 0 ? dm.heightPixels * builder.mHeightWeight / 10
				: ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setLayout(width, height);

		if (builder.mCancelWithParent && builder.mContext instanceof Activity) {
			watchParent((Activity) builder.mContext);
		}
	}

	public Builder getBuilder() {
		return mBuilder;
	}

	/**
	 * @return the view given to customView(...), or null
	 */
	public View getCustomView() {
		return mCustomView;
	}

	@Override
	public void dismiss() {
		if (mParentWatcher != null) {
			mApplication.unregisterActivityLifecycleCallbacks(mParentWatcher);
			mParentWatcher = null;
		}
		super.dismiss();
	}

	/**
	 * Closes the dialog together with its activity, so it never outlives (and leaks) the window
	 * it belongs to.
	 */
	private void watchParent(final Activity parent) {
		mParentWatcher = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity activity) {
				if (activity == parent) {
					dismiss();
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		};
		mApplication = parent.getApplication();
		mApplication.registerActivityLifecycleCallbacks(mParentWatcher);
	}

	private View createView() {
		Context ctx = mBuilder.mContext;
		int pad = dp(24);
		int color = mBuilder.mThemeColor != 0 ? mBuilder.mThemeColor : DEFAULT_THEME_COLOR;

		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(4));
		root.setBackgroundDrawable(bg);

		if (mBuilder.mProgressMode) {
			root.setOrientation(LinearLayout.HORIZONTAL);
			root.setGravity(Gravity.CENTER_VERTICAL);
			root.setPadding(pad, pad, pad, pad);
			ProgressBar progress = new ProgressBar(ctx);
			progress.setIndeterminate(true);
			if (mBuilder.mThemeColor != 0) {
				progress.setIndeterminateTintList(ColorStateList.valueOf(color));
			}
			root.addView(progress, new LinearLayout.LayoutParams(dp(40), dp(40)));
			if (mBuilder.mContent != null) {
				TextView content = newText(ctx, mBuilder.mContent, 16, 0xFF616161);
				content.setPadding(pad / 2, 0, 0, 0);
				root.addView(content);
			}
			return root;
		}

		if (!mBuilder.mHideTop && mBuilder.mTitle != null) {
			TextView title = newText(ctx, mBuilder.mTitle, 18, 0xFF212121);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setPadding(pad, pad, pad, dp(12));
			root.addView(title);
		}

		// Content and custom view take the space left by title and buttons. Only one of them has a
		// weight (the content if there is any), so it is the one that shrinks or scrolls when the
		// dialog is too short for all.
		LinearLayout body = new LinearLayout(ctx);
		body.setOrientation(LinearLayout.VERTICAL);
		if (mBuilder.mContent != null || mBuilder.mDetail != null) {
			ScrollView scroll = new ScrollView(ctx);
			LinearLayout texts = new LinearLayout(ctx);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(pad, mBuilder.mHideTop || mBuilder.mTitle == null ? pad : 0, pad, dp(8));
			if (mBuilder.mContent != null) {
				texts.addView(newText(ctx, mBuilder.mContent, 16, 0xFF616161));
			}
			if (mBuilder.mDetail != null) {
				TextView detail = newText(ctx, Html.fromHtml(mBuilder.mDetail), 16, color);
				detail.setPadding(0, dp(8), 0, 0);
				detail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mBuilder.mCallback != null) {
							mBuilder.mCallback.onDetailLink(MaterialDialog.this);
						}
					}
				});
				texts.addView(detail);
			}
			scroll.addView(texts);
			body.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		if (mBuilder.mCustomViewRes != 0) {
			mCustomView = LayoutInflater.from(ctx).inflate(mBuilder.mCustomViewRes, new FrameLayout(ctx), false);
		} else {
			mCustomView = mBuilder.mCustomView;
		}
		if (mCustomView != null) {
			FrameLayout frame = new FrameLayout(ctx);
			frame.setPadding(mBuilder.mHideTop ? 0 : pad, 0, mBuilder.mHideTop ? 0 : pad, 0);
			frame.addView(mCustomView);
			boolean weighted = body.getChildCount() == 0;
			body.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					weighted ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, weighted ? 1f : 0f));
		}
		root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		if (!mBuilder.mHideBottom) {
			CharSequence positive = mBuilder.mPositiveTxt;
			CharSequence negative = mBuilder.mNegativeTxt;
			// A dialog given no button text still gets OK and Cancel, so it can be answered.
			if (positive == null && negative == null) {
				positive = ctx.getText(android.R.string.ok);
				negative = ctx.getText(android.R.string.cancel);
			}
			LinearLayout buttons = new LinearLayout(ctx);
			buttons.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			buttons.setPadding(dp(8), dp(8), dp(8), dp(8));
			if (negative != null) {
				buttons.addView(newButton(ctx, negative, color, false));
			}
			if (positive != null) {
				buttons.addView(newButton(ctx, positive, color, true));
			}
			root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else if (mCustomView == null) {
			root.setPadding(0, 0, 0, pad);
		}
		return root;
	}

	private TextView newText(Context ctx, CharSequence text, int sp, int color) {
		TextView tv = new TextView(ctx);
		tv.setText(text);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		return tv;
	}

	private TextView newButton(Context ctx, CharSequence text, int color, final boolean positive) {
		TextView btn = newText(ctx, text, 15, color);
		btn.setTypeface(Typeface.DEFAULT_BOLD);
		btn.setGravity(Gravity.CENTER);
		btn.setMinWidth(dp(64));
		btn.setPadding(dp(12), dp(10), dp(12), dp(10));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// read at click time: callers may set the callback through getBuilder() after build()
				BtnClickCallback callback = mBuilder.mCallback;
				if (callback != null) {
					if (positive) {
						callback.onPositive(MaterialDialog.this);
					} else {
						callback.onNegative(MaterialDialog.this);
					}
				}
				if (mBuilder.mAutoDismiss) {
					dismiss();
				}
			}
		});
		return btn;
	}

	private int dp(int value) {
		return (int) (value * mBuilder.mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Button callbacks; override the ones needed. The base methods do nothing.
	 */
	public static abstract class BtnClickCallback {
		public void onPositive(MaterialDialog dialog) {
		}

		public void onNegative(MaterialDialog dialog) {
		}

		public void onNeutral(MaterialDialog dialog) {
		}

		/** The detail link (detailTxt) was tapped; the dialog stays open. */
		public void onDetailLink(MaterialDialog dialog) {
		}
	}

	/**
	 * Collects the dialog's settings; build() makes the dialog and show() makes and shows it.
	 * Buttons dismiss the dialog after their callback unless autoDismiss(false) is set.
	 */
	public static class Builder {
		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mContent;
		private String mDetail;
		private CharSequence mPositiveTxt;
		private CharSequence mNegativeTxt;
		private int mCustomViewRes;
		private View mCustomView;
		private boolean mAutoDismiss = true;
		private boolean mCancelable = true;
		private boolean mCancelOnTouchOutside = true;
		private boolean mCancelWithParent;
		private boolean mProgressMode;
		private boolean mHideTop;
		private boolean mHideBottom;
		private int mThemeColor;
		private int mHeightWeight;
		private BtnClickCallback mCallback;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder title(String title) {
			mTitle = title;
			return this;
		}

		public Builder title(int titleRes) {
			return title(mContext.getString(titleRes));
		}

		public Builder content(String content) {
			mContent = content;
			return this;
		}

		public Builder content(int contentRes) {
			return content(mContext.getString(contentRes));
		}

		/**
		 * @param detail HTML text of a link shown under the content; a tap calls onDetailLink
		 */
		public Builder detailTxt(String detail) {
			mDetail = detail;
			return this;
		}

		public Builder positiveTxt(int textRes) {
			mPositiveTxt = mContext.getText(textRes);
			return this;
		}

		public Builder negativeTxt(int textRes) {
			mNegativeTxt = mContext.getText(textRes);
			return this;
		}

		public Builder customView(int layoutRes) {
			mCustomViewRes = layoutRes;
			mCustomView = null;
			return this;
		}

		public Builder customView(View view) {
			mCustomView = view;
			mCustomViewRes = 0;
			return this;
		}

		public Builder autoDismiss(boolean autoDismiss) {
			mAutoDismiss = autoDismiss;
			return this;
		}

		public Builder cancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder cancelOnTouchOutside(boolean cancel) {
			mCancelOnTouchOutside = cancel;
			return this;
		}

		/**
		 * @param cancel true closes the dialog when the activity it was made with is destroyed
		 */
		public Builder cancelWithParent(boolean cancel) {
			mCancelWithParent = cancel;
			return this;
		}

		/**
		 * @param progress true makes a loading dialog: a spinner beside the content, no title or
		 *            buttons
		 */
		public Builder ableProgressMode(boolean progress) {
			mProgressMode = progress;
			return this;
		}

		public Builder hideTop(boolean hide) {
			mHideTop = hide;
			return this;
		}

		public Builder hideBottom(boolean hide) {
			mHideBottom = hide;
			return this;
		}

		/**
		 * @param color colour of the buttons, link and spinner; 0 keeps the default
		 */
		public Builder themeColor(int color) {
			mThemeColor = color;
			return this;
		}

		/**
		 * @param weight dialog height in tenths of the screen height; 0 wraps the content
		 */
		public Builder heightWeight(int weight) {
			mHeightWeight = weight;
			return this;
		}

		public Builder setOnBtnClickListener(BtnClickCallback callback) {
			mCallback = callback;
			return this;
		}

		public MaterialDialog build() {
			return new MaterialDialog(this);
		}

		public MaterialDialog show() {
			MaterialDialog dialog = build();
			dialog.show();
			return dialog;
		}
	}
}
