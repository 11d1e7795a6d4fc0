/*
 * Renders a QR code image for an invite or share link read from stored preferences, and shows it
 * under a caption built from the stored OEM name. onCreate looks up the views and then generates
 * the bitmap. The bitmap is kept in a field so onDestroy can recycle it when the activity goes
 * away.
 */
package com.melsarel.library.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.base.utils.ScanQrCodeUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.R;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * @Description 二维码显示界面
 */
public class ScanQrCodeActivity extends BaseActivity {
	
	private int QR_WIDTH;   // 二维码图片的宽、高
	private int QR_HEIGHT;
	private ImageView imgQrCode;
	private Bitmap mBitmap;
	private TextView title;
	private TextView tvCodeText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_qr_code);
		setView();
		setValue();
	}

	private void setView() {
		imgQrCode = (ImageView) findViewById(R.id.img_qr_code);
		tvCodeText = (TextView) findViewById(R.id.invite_frient_by_qrCode);
		title = (TextView) findViewById(R.id.title);
	}

	private void setValue() {
	    title.setText(R.string.str_qr_code);
		// Integer division runs before the multiply, so a 1080x1920 screen gives 1080/9*6 = 720
		// wide and 1920/9*2 = 426 high.
		QR_WIDTH = ScreenUtil.getScreenWidth(this)/9*6;
		QR_HEIGHT = ScreenUtil.getScreenHeight(this)/9*2;
		tvCodeText.setText(getString(R.string.str_qr_code_content, OemConstantSharedPreference.getOemName(this)));
		String comAdd;
		// A stored flag of 1 selects the invite link; any other value selects the share link.
		if(1 == LibConstantSharedPreference.getInviteOrShare(this)){
			comAdd = OemConstantSharedPreference.getInviteFriendUrl(this);
		}else{
			comAdd = OemConstantSharedPreference.getShareFriendUrl(this);
		}
		mBitmap = ScanQrCodeUtil.createImage(comAdd, QR_WIDTH, QR_HEIGHT);
		imgQrCode.setImageBitmap(mBitmap);
	}
	
    @Override  
    protected void onDestroy() {  
        // The null check covers a bitmap that was never set, and the isRecycled check prevents a
        // second recycle. Recycling releases the pixel memory before the activity is torn down.
        if (mBitmap != null && !mBitmap.isRecycled()) {  
        	mBitmap.recycle();  
        }  
        super.onDestroy();  
   } 
    
}
