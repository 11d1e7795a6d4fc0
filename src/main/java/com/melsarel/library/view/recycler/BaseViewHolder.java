package com.melsarel.library.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder that passes clicks and long clicks on its row to the given listeners, with the row's
 * adapter position (header rows included).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

	/** Row click. */
	public interface OnItemClick {
		void onItemClick(View view, int position);
	}

	/** Row long click; the long click counts as handled. */
	public interface OnItemLongClick {
		void onItemClick(View view, int position);
	}

	public BaseViewHolder(View itemView, final OnItemClick onItemClick, final OnItemLongClick onItemLongClick) {
		super(itemView);
		if (onItemClick != null) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					if (position != RecyclerView.NO_POSITION) {
						onItemClick.onItemClick(v, position);
					}
				}
			});
		}
		if (onItemLongClick != null) {
			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int position = getAdapterPosition();
					if (position != RecyclerView.NO_POSITION) {
						onItemLongClick.onItemClick(v, position);
					}
					return true;
				}
			});
		}
	}

	/** Sets the opacity of the text's colour (0 transparent .. 1 opaque), leaving the view itself as it is. */
	public void setAlpha(TextView textView, float alpha) {
		textView.setTextColor(textView.getTextColors().withAlpha(Math.round(alpha * 255)));
	}
}
