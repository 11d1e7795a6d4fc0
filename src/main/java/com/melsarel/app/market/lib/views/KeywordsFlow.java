package com.melsarel.app.market.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shows category keywords scattered over the view, one per row at a random place and size, and
 * animates them in. Keywords are fed with feedKeyword() and shown with go2Show(); a tap on one
 * calls the keyword click listener with the category's id and title.
 */
public class KeywordsFlow extends FrameLayout {

	/** keywords come in growing from small (a pinch) */
	public static final int ANIMATION_IN = 1;
	/** keywords come in shrinking from large (a spread) */
	public static final int ANIMATION_OUT = 2;

	private static final int[] COLORS = { 0xFF3F8FD2, 0xFFF07B22, 0xFF5BB85D, 0xFFD9534F, 0xFF8E6AC8 };

	public interface IKeywordClickListener {
		void onClick(int id, String title);
	}

	private ArrayList<AppMarketCategoryEntity> keywords = new ArrayList<AppMarketCategoryEntity>();
	private IKeywordClickListener keywordClickListener;
	private long duration = 800;
	private Random random = new Random();
	/** animation of a go2Show() waiting for the view's size, 0 for none */
	private int pendingAnimType;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setKeywordClickListener(IKeywordClickListener listener) {
		this.keywordClickListener = listener;
	}

	/**
	 * Adds a keyword for the next go2Show().
	 */
	public void feedKeyword(AppMarketCategoryEntity keyword) {
		keywords.add(keyword);
	}

	/**
	 * Forgets the fed keywords that were not shown yet.
	 */
	public void rubKeywords() {
		keywords.clear();
	}

	/**
	 * Removes the keywords now shown.
	 */
	public void rubAllViews() {
		removeAllViews();
	}

	/**
	 * Replaces the keywords shown with the fed ones. Before the view has its size the call waits
	 * for it.
	 *
	 * @param animType ANIMATION_IN or ANIMATION_OUT
	 */
	public void go2Show(int animType) {
		if (getWidth() == 0 || getHeight() == 0) {
			pendingAnimType = animType;
			return;
		}
		pendingAnimType = 0;
		removeAllViews();
		int size = keywords.size();
		if (size == 0) {
			return;
		}
		int rowHeight = getHeight() / size;
		for (int i = 0; i < size; i++) {
			final AppMarketCategoryEntity keyword = keywords.get(i);
			TextView textView = new TextView(getContext());
			textView.setText(keyword.getTitle());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(10));
			textView.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (keywordClickListener != null) {
						keywordClickListener.onClick(keyword.getId(), keyword.getTitle());
					}
				}
			});
			textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = random.nextInt(Math.max(1, getWidth() - textView.getMeasuredWidth()));
			params.topMargin = rowHeight * i + random.nextInt(Math.max(1, rowHeight - textView.getMeasuredHeight()));
			addView(textView, params);
			textView.startAnimation(getAnimation(animType));
		}
		keywords.clear();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pendingAnimType != 0 && w > 0 && h > 0) {
			final int animType = pendingAnimType;
			// adding views is not allowed while the layout pass runs
			post(new Runnable() {
				@Override
				public void run() {
					go2Show(animType);
				}
			});
		}
	}

	private AnimationSet getAnimation(int animType) {
		float from = animType == ANIMATION_IN ? 0.2f : 2f;
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(from, 1f, from, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(duration);
		return set;
	}
}
