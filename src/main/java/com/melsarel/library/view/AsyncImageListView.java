package com.melsarel.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.base.utils.image.SyncImageLoader;

/**
 * ListView for rows with icons that load in the background. Its adapters implement
 * AsyncImageAdapter to hand out the loaders they fetch their icons with.
 */
public class AsyncImageListView extends ListView {

	/**
	 * An adapter whose rows load images; either loader may be null when the adapter does not use
	 * that kind.
	 */
	public interface AsyncImageAdapter {
		public AsyncImageLoader getImageLoader();

		public SyncImageLoader getAsyncImageLoader();
	}

	public AsyncImageListView(Context context) {
		super(context);
	}

	public AsyncImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
