/*
 * Reads the device's SIM identifier and, while a looping GIF plays, asks PhoneNumberFoundControl
 * to resolve a phone number. When setPhoneNumber receives a non-empty number, the user moves to
 * quick registration. Without an identifier, or when 18 seconds pass first, the user is sent to
 * the no-phone-number tip screen. Messages run through mHandler, and PlayGifTask reposts itself on
 * the image view to animate frames kept in a static array. onDestroy stops the animation, frees
 * the bitmaps and drops pending messages so the timeout cannot fire later.
 */
package com.melsarel.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.lanveno.tylw.parent.control.LocationTimeTickControl;
import com.melsarel.library.control.PhoneNumberFoundControl;
import com.melsarel.library.util.GifUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.PhoneInfoUtil;

import java.io.InputStream;

public class PhoneNumberFoundActivity extends BaseCompatActivity
{
	private final int MESSAGE_WHAT_TIME_OUT = 10086;
	private final int MESSAGE_WHAT_LOAD_PHONE = 10087;
	private ImageView img;
	/**
	 * Static, so onDestroy and PlayGifTask.run can both reach the running task to stop it.
	 */
	private static PlayGifTask mGifTask;
	/**
	 * Shared by all instances: decoded once and reused until stop recycles the bitmaps and clears
	 * the array.
	 */
	private static GifUtil.GifFrame[] frames;
	private PhoneNumberFoundControl mPhoneNumberFoundControl;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// If getImsi throws, imsi stays null and is treated like an empty value.
		String imsi = null;
		try
		{
			imsi = PhoneInfoUtil.getImsi(this);
		}
		catch (PhoneInfoUtil.IvalidImsiException e)
		{
			e.printStackTrace();
		}
		if (StringUtil.isEmpty(imsi))
		{
			toRegisterTip();
		}
		else
		{
			setContentView(R.layout.phone_number_found);
			setView();
			setValue();
			// The timeout is 1000 * 18 = 18000 ms. If no number has moved the user on by then, the
			// tip screen opens.
			mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_TIME_OUT, 1000 * 18);
		}
	}
	
	private void setView()
	{
		initToolbar();
		setTransparentStatusBar();
		img = (ImageView) findViewById(R.id.img_load);
	}
	
	private void setValue()
	{
		setTopTitle(R.string.str_registered);
		// The raw stream is decoded lazily by PlayGifTask on its first run.
		InputStream is = getResources().openRawResource(R.drawable.phone_number_found);
		mGifTask = new PlayGifTask(img, is, this);
		mGifTask.start();
		mPhoneNumberFoundControl = new PhoneNumberFoundControl(this);
		getImsiInMainThread();
	}
	
	public void setPhoneNumber(String phoneNum)
	{
		// An empty number is ignored, leaving the timeout to redirect the user.
		if (!StringUtil.isEmpty(phoneNum))
		{
			Intent intent = new Intent(this, RegisterQuickActivity.class);
			intent.putExtra("number", phoneNum);
			StartActivityUtil.startActivity(this, intent);
			finish();
		}
	}

    public void toRegisterTip()
    {
    	StartActivityUtil.startActivity(this, RegisterNoPhoneNumTipActivity.class);
    	finish();
    }

	private static class PlayGifTask implements Runnable
	{
		int i = 0;
		ImageView iv;
		private InputStream inputStream;
		private Context mContext;
		
		public PlayGifTask(ImageView iv, InputStream is, Context context)
		{
			this.iv = iv;
			inputStream = is;
			mContext = context;
		}
		
		@Override
		public void run()
		{
			// Frames are decoded only when none are cached, so later runs reuse the earlier
			// decode.
			if ((frames == null) || (frames.length <= 0))
			{
				frames = LibCommonUtil.getGif(inputStream);
			}
			// With 3 frames, for example, the index goes 0, 1, 2, 0. Each post waits for the delay
			// of the frame just shown, and only then does i advance.
			if ((frames != null) && (frames[i].image != null) && !frames[i].image.isRecycled())
			{
				iv.setImageBitmap(frames[i].image);
				iv.postDelayed(this, frames[i++].delay);
				i %= frames.length;
			}
			else
			{
				// A missing or recycled bitmap stops the animation and closes the screen.
				if (mGifTask != null)
				{
					mGifTask.stop();
				}
				((Activity)mContext).finish();
			}
		}
		
		public void start()
		{
			iv.post(this);
		}
		
		public void stop()
		{
			// Checks the view and frames for null, so the call tolerates repeats; run and
			// onDestroy may both call it.
			if (iv != null)
			{
				iv.removeCallbacks(this);
			}
			iv = null;
			if (frames != null)
			{
				for (GifUtil.GifFrame frame : frames)
				{
					if ((frame.image != null) && !frame.image.isRecycled())
					{
						frame.image.recycle();
						frame.image = null;
					}
				}
				frames = null;
			}
		}
	}
	
	public void getImsiInMainThread()
	{
		// The lookup is posted to mHandler, created on the main thread, so it runs there after
		// onCreate finishes.
		mHandler.sendEmptyMessage(MESSAGE_WHAT_LOAD_PHONE);
	}
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == MESSAGE_WHAT_TIME_OUT)
			{
				toRegisterTip();
			}
			else if (msg.what == MESSAGE_WHAT_LOAD_PHONE)
			{
				try
				{
					String imsi = PhoneInfoUtil.getImsi(PhoneNumberFoundActivity.this);
					// Re-reads the identifier and passes it to the control. An invalid one is only
					// printed, leaving the timeout in force.
					mPhoneNumberFoundControl.isExistSim(imsi);
				}
				catch (PhoneInfoUtil.IvalidImsiException e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	protected void onDestroy()
	{
		if (mGifTask != null)
		{
			mGifTask.stop();
		}
		// Also stops the location time tick held by LocationTimeTickControl's shared instance.
		LocationTimeTickControl.getInstance().stopLocationTimeTick();
		if (mHandler != null)
		{
			// Removing pending messages keeps the timeout from opening the tip screen after this
			// activity is gone.
			if (mHandler.hasMessages(MESSAGE_WHAT_TIME_OUT))
			{
				mHandler.removeMessages(MESSAGE_WHAT_TIME_OUT);
			}
			if (mHandler.hasMessages(MESSAGE_WHAT_LOAD_PHONE))
			{
				mHandler.removeMessages(MESSAGE_WHAT_LOAD_PHONE);
			}
		}
		super.onDestroy();
	}
}
