/*
 * Splash screen that shows one of three layouts, chosen from the guide entity GuideControl
 * returns: a default page, a custom still image, or a custom GIF read from its saved file path.
 * Each path posts a delayed HANDLER_WHAT_NEXT message; after DEFAULT_SHOW_TIME (1500 ms) the
 * handler opens ParentGuidePage and finishes. GIF bytes are loaded through ParentStartPageControl
 * and handed to loadGifComplete, which falls back to the default layout when the stream is null.
 * onDestroy removes any pending navigation message and stops the GIF player. When the
 * str_show_mobile_mall resource equals SHOW_MOBILE_MALL, onCreate launches GuideMobileMallActivity
 * instead.
 */
package com.lanveno.tylw.parent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.GuideControl;
import com.lanveno.tylw.parent.control.ImageViewDrawableControl;
import com.lanveno.tylw.parent.control.ParentStartPageControl;
import com.lanveno.tylw.parent.entity.GuideEntity;
import com.lanveno.tylw.parent.utils.GifUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.library.BaseCompatActivity;

import java.io.File;
import java.io.InputStream;

/**
 * 启动页
 */
public class ParentStartPageActivity extends BaseCompatActivity {
	
	// 1=不显示，2显示
	private static final String HIDE_MOBILE_MALL = "1";
	private static final String SHOW_MOBILE_MALL = "2";
	
	private final int HANDLER_WHAT_NEXT = 1;
	private final int HANDLER_WHAT_SWITCH = 2;
	private final String SUFFIX_GIF = ".gif";
	private final int DEFAULT_SHOW_TIME = 1500;
	
	private LinearLayout llyDefault;
	private LinearLayout llyImg;
	private LinearLayout llyGif;
	private ImageView imgCustom;
	private ImageView imgCustomGif;

	private GifUtil mGifUtil;
	private ParentStartPageControl mParentStartPageControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String showMibileMall = getString(R.string.str_show_mobile_mall);
		if (SHOW_MOBILE_MALL.equals(showMibileMall)) {
			StartActivityUtil.startActivity(this, GuideMobileMallActivity.class);
			finish();
			
		}
		setContentView(R.layout.start_page);
		
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		llyDefault = (LinearLayout)findViewById(R.id.lly_default);
		llyImg = (LinearLayout)findViewById(R.id.lly_img);
		llyGif = (LinearLayout)findViewById(R.id.lly_gif);
		imgCustom = (ImageView)findViewById(R.id.img_custom);
		imgCustomGif = (ImageView)findViewById(R.id.img_custom_gif);
	}

	private void setValue() {

		initToolbar();

		setTransparentStatusBar();

		mParentStartPageControl = new ParentStartPageControl(this);
		switchCustomStartPage();
	}

	private void setListener() {

	}
	
	/**
	 * 切换自定义启动页面
	 */
	private void switchCustomStartPage(){
		// A custom page is used only when the guide's saved file exists. The file extension then
		// decides between the GIF path and the still-image path.
		GuideEntity guideEntity = new GuideControl().getCurrentGuide(this);
		if(isShowDefault(guideEntity)){
			showDefaultStartPage();
		}else{
			String strSavePath = guideEntity.getSavePath();
			if(isShowGif(strSavePath)){
				showCustomGifStartPage(guideEntity);
			}else{
				showCustomStartPage(guideEntity);
			}
		}
	}
	
	/**
	 * 显示默认启动页面
	 */
	private void showDefaultStartPage(){
		llyDefault.setVisibility(View.VISIBLE);
		llyImg.setVisibility(View.GONE);
		llyGif.setVisibility(View.GONE);
		// Every show method posts this same delayed message, so the page stays up about 1.5 s
		// whichever layout is chosen.
		handler.sendEmptyMessageDelayed(HANDLER_WHAT_NEXT, DEFAULT_SHOW_TIME);
	}


	
	/**
	 * 显示自定义图片启动页面
	 */
	private void showCustomStartPage(GuideEntity guideEntity){
		if(!StringUtil.isEmpty(guideEntity.getBackgroundColor())){
			// A non-empty color must be in a form Color.parseColor accepts, such as #RRGGBB;
			// otherwise parseColor throws.
			llyImg.setBackgroundColor(Color.parseColor(guideEntity.getBackgroundColor()));
		}
		ImageViewDrawableControl.loadImage(new AsyncImageLoader(this), imgCustom, guideEntity.getPicUrl());
		
		llyDefault.setVisibility(View.GONE);
		llyImg.setVisibility(View.VISIBLE);
		llyGif.setVisibility(View.GONE);
		handler.sendEmptyMessageDelayed(HANDLER_WHAT_NEXT, DEFAULT_SHOW_TIME);
	}
	
	/**
	 * 显示自定义gif启动页面
	 */
	private void showCustomGifStartPage(GuideEntity guideEntity){
		if(!StringUtil.isEmpty(guideEntity.getBackgroundColor())){
			llyGif.setBackgroundColor(Color.parseColor(guideEntity.getBackgroundColor()));
		}
		
		// Loading happens through the control, and the GIF view is filled in later by
		// loadGifComplete.
		mParentStartPageControl.loadGif(guideEntity.getSavePath());
		llyDefault.setVisibility(View.GONE);
		llyImg.setVisibility(View.GONE);
		llyGif.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(HANDLER_WHAT_NEXT, DEFAULT_SHOW_TIME);
	}
	
	/**
	 * 加载gif完成
	 */
	public void loadGifComplete(InputStream inputStream){
		if(inputStream == null){
			// The fallback posts a second NEXT message. The isFinishing() check in goToNextPage
			// keeps the later one from starting the next page twice.
			showDefaultStartPage();
		}else{
			// The GifUtil is kept in a field so onDestroy can stop it.
			mGifUtil = new GifUtil(this, inputStream, imgCustomGif);
		}
	}
	
	/**
	 * 是否显示gif文件
	 * @return true：显示Gif,false:显示img
	 */
	private boolean isShowGif(String strSavePath){
		boolean isShow = false;
		if(!StringUtil.isEmpty(strSavePath)){
			// Example: "/a/start.GIF" gives the suffix ".GIF", which matches ".gif" ignoring case,
			// so the result is true. A path with no dot returns false.
			int lastIndex = strSavePath.lastIndexOf(".");
			if(lastIndex != -1){
				String suffix = strSavePath.substring(lastIndex);
				if(SUFFIX_GIF.equalsIgnoreCase(suffix)){
					isShow = true;
				}
			}
		}
		return isShow;
	}
	
	/**
	 * 是否显示默认
	 */
	private boolean isShowDefault(GuideEntity guideEntity){
		if(guideEntity == null){
			return true;
		}
		if(StringUtil.isEmpty(guideEntity.getSavePath())){
			return true;
		}
		File saveFile = new File(guideEntity.getSavePath());
		if(!saveFile.exists()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * 去下一界面
	 */
	private void goToNextPage(){
		if(this == null){
			return;
		}
		// Skips navigation once the activity is already finishing, for example after an earlier
		// message or after the mobile-mall redirect.
		if(isFinishing()){
			return;
		}
		StartActivityUtil.startActivity(this, ParentGuidePage.class);
		finish();
	}

	/**
	 * Created without a Looper argument, so messages run on the thread that creates the activity.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            if (msg.what == HANDLER_WHAT_NEXT) {
            	goToNextPage();
            } else if (msg.what == HANDLER_WHAT_SWITCH) {
            	switchCustomStartPage();
            }
        }
    };
	
	@Override
	protected void onDestroy() {
		// Removes the pending delayed navigation so it cannot start the guide page after this
		// activity is destroyed.
		if (handler.hasMessages(HANDLER_WHAT_NEXT)) {
			handler.removeMessages(HANDLER_WHAT_NEXT);
        }
        if(mGifUtil != null){
        	mGifUtil.stop();
        }
		super.onDestroy();
	}
}
