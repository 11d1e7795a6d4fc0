package com.melsarel.library.view.recycler;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsarel.library.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter with header views above the rows and an optional load-more footer below
 * them. Subclasses give the rows through getCount, onCreateHolder and onBindHolder, counting
 * positions from their first row; adapter positions include the headers.
 * <p>
 * Footer load states: 0 no footer row, 1 more rows can be loaded, 2 loading, 3 everything loaded.
 */
public abstract class BaseUltraAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private static final int TYPE_FOOTER = Integer.MIN_VALUE;
	/** Header i has view type TYPE_HEADER + i. */
	private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;

	private final ArrayList<View> mHeaders = new ArrayList<View>();
	/** Set by addLoadMoreFooter; the footer row exists only then. */
	private Context mFooterContext;
	private int mLoadState;
	private String mLoadTip;

	/** Number of rows, without headers and footer. */
	public abstract int getCount();

	public abstract VH onCreateHolder(ViewGroup parent, int viewType);

	/** position counts from the first row, not from the first header. */
	public abstract void onBindHolder(VH holder, int position);

	public void addHeader(View header) {
		mHeaders.add(header);
		notifyItemInserted(mHeaders.size() - 1);
	}

	public int getHeaderCount() {
		return mHeaders.size();
	}

	/** Adds the footer row; it shows once a load state other than 0 is set. */
	public void addLoadMoreFooter(Context context) {
		mFooterContext = context;
	}

	public int getLoadState() {
		return mLoadState;
	}

	public void setLoadState(int state) {
		setLoadState(state, null);
	}

	/** tip replaces the footer's standard text for this state, e.g. the number of rows loaded. */
	public void setLoadState(int state, String tip) {
		mLoadState = state;
		mLoadTip = tip;
		notifyDataSetChanged();
	}

	private boolean isFooterShown() {
		return mFooterContext != null && mLoadState != 0;
	}

	@Override
	public int getItemCount() {
		return mHeaders.size() + getCount() + (isFooterShown() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		if (position < mHeaders.size()) {
			return TYPE_HEADER + position;
		}
		if (position >= mHeaders.size() + getCount()) {
			return TYPE_FOOTER;
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			return (VH) new FooterHolder(mFooterContext);
		}
		if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaders.size()) {
			View header = mHeaders.get(viewType - TYPE_HEADER);
			if (header.getParent() instanceof ViewGroup) {
				((ViewGroup) header.getParent()).removeView(header);
			}
			return (VH) new HeaderHolder(header);
		}
		return onCreateHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		if (holder instanceof FooterHolder) {
			((FooterHolder) holder).bind(mLoadState, mLoadTip);
		} else if (!(holder instanceof HeaderHolder)) {
			onBindHolder(holder, position - mHeaders.size());
		}
	}

	private static class HeaderHolder extends RecyclerView.ViewHolder {
		HeaderHolder(View itemView) {
			super(itemView);
		}
	}

	/** A row with a small spinner (while loading) and a line of text, built in code. */
	private static class FooterHolder extends RecyclerView.ViewHolder {
		private final ProgressBar progress;
		private final TextView text;

		FooterHolder(Context context) {
			super(new LinearLayout(context));
			LinearLayout layout = (LinearLayout) itemView;
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					context.getResources().getDisplayMetrics());
			layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.setGravity(Gravity.CENTER);
			layout.setPadding(padding, padding, padding, padding);
			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			layout.addView(progress);
			text = new TextView(context);
			text.setTextColor(Color.GRAY);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text.setPadding(padding / 2, 0, 0, 0);
			layout.addView(text);
		}

		void bind(int state, String tip) {
			progress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
			if (tip != null) {
				text.setText(tip);
			} else if (state == 2) {
				text.setText(R.string.tips_pull_load_ing);
			} else if (state == 3) {
				text.setText(R.string.tips_pull_load_end);
			} else {
				text.setText(R.string.tips_pull_load_more);
			}
		}
	}
}
