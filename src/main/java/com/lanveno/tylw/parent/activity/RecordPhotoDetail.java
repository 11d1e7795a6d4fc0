/*
 * Shows one photo from a list passed in the launching intent, with previous/next paging, 90-degree
 * rotation and zoom. The list and the start position come from intent extras. setValue updates the
 * title, starts an async load of the selected photo and enables or disables the paging buttons.
 * When the load finishes, callback shows the bitmap and builds a new ZoomState and
 * SimpleZoomListener. That zoom state drives button zoom, double-tap zoom and hiding or showing
 * the title and tool bars.
 */
package com.lanveno.tylw.parent.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.PCPhotoListEntity;
import com.lanveno.tylw.parent.view.RecordPhotoEditor;
import com.lanveno.tylw.parent.view.SimpleZoomListener;
import com.lanveno.tylw.parent.view.ZoomState;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.image.ImageAsyncTaskCallback;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.entity.CommonListEntity;

import java.util.List;

public class RecordPhotoDetail extends BaseCompatActivity implements View.OnClickListener,  ImageAsyncTaskCallback.ImageCallback{

    /**
     * Step added to or taken from the zoom on each zoom-button press, e.g. 1.0 -> 1.25 -> 1.5.
     */
    private static final float SCALE_OR_PAN = 0.25f;
    private ImageView ivCw;
    private ImageView ivCcw;
    private ImageView ivZoomin;
    private ImageView ivZoomout;
    private ImageView ivPrevious;
    private ImageView ivNext;
    private RecordPhotoEditor ivPhotoEditor;

    private List<PCPhotoListEntity.PCPhotoEntity> entityList;
    private String selectedCreateTime;
    /**
     * Index into entityList; the paging buttons are disabled at each end so it stays within
     * 0..size-1.
     */
    private int selectedIndex;
    private float scaleW = 1f;
    private float scaleH = 1f;
    private int size;
    /**
     * Total rotation relative to the loaded bitmap; it grows by ±90 on each rotate press and goes
     * back to 0 when a new image loads.
     */
    private float curDegrees = 0;
    private Bitmap bitmapDefault;
    private Bitmap bitmapShowing;//当前显示在ImageView的bitmap
    private LinearLayout llyTool;
    private RelativeLayout llyTitleBar;
    /**
     * True while the view counts as zoomed in with the bars hidden; the double-tap handler reads
     * it to pick zoom in or zoom out.
     */
    private boolean isEnlarged;

    /**
     * Replaced with a fresh instance each time an image finishes loading.
     */
    private ZoomState mZoomState;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_record_photo_detail);
        bitmapDefault   = BitmapFactory.decodeResource(getResources(), R.drawable.record_photo_none);
        // The list arrives wrapped in a CommonListEntity under "listEntity"; the start position
        // defaults to 0 when the extra is absent.
        entityList = ((CommonListEntity)getIntent().getSerializableExtra("listEntity")).getList();
        selectedIndex  = getIntent().getIntExtra("position", 0);
        size = entityList.size();
        // Views must be looked up before setValue uses them, and listeners are attached only after
        // that.
        setView();
        setValue();
        setListener();
    }

    private void setView() {
        initToolbar();
        setTransparentStatusBar();
        ivPhotoEditor = (RecordPhotoEditor) findViewById(R.id.iv_record_photo_detail);
        ivCcw = (ImageView) findViewById(R.id.iv_record_photo_detail_ccw);
        ivCw = (ImageView) findViewById(R.id.iv_record_photo_detail_cw);
        ivPrevious = (ImageView) findViewById(R.id.iv_record_photo_detail_pre);
        ivNext = (ImageView) findViewById(R.id.iv_record_photo_detail_next);
        ivZoomin = (ImageView) findViewById(R.id.iv_record_photo_detail_zoomin);
        ivZoomout = (ImageView) findViewById(R.id.iv_record_photo_detail_zoomout);
        llyTool = (LinearLayout) findViewById(R.id.lly_tool);
        llyTitleBar = (RelativeLayout) findViewById(R.id.toolbar);
    }

    private void setValue() {
        changeTitle();
        reloadImageView();
        handleChangeOfButton();
    }

    /**
     * Example with size 5: index 0 disables only previous, and index 4 disables only next; with a
     * single photo both are disabled.
     */
    private void handleChangeOfButton() {
        if(selectedIndex == 0){
            ivPrevious.setEnabled(false);
        }else{
            ivPrevious.setEnabled(true);
        }
        if(selectedIndex == size - 1){
            ivNext.setEnabled(false);
        }else{
            ivNext.setEnabled(true);
        }
    }

    private void setListener(){
        ivCcw.setOnClickListener(this);
        ivCw.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivZoomin.setOnClickListener(this);
        ivZoomout.setOnClickListener(this);
    }

    /**
     * 加载显示当前的图片
     */
    private void reloadImageView() {
        showLoadingDialog();
        // The load runs asynchronously and its result arrives in callback, which closes the dialog
        // opened here.
        new ImageAsyncTaskCallback(this, entityList.get(selectedIndex).getBigPicUrl(), this);
    }

    private void showLoadingDialog() {
        loadingDialog = DialogUtil.getProgressDialog(RecordPhotoDetail.this, getString(R.string.str_web_loading));
        loadingDialog.show();
    }

    /**
     * 根据selectedIndex来切换title的文字显示
     */
    private void changeTitle() {
        setTopTitle(entityList.get(selectedIndex).getCreateTime());
    }

    @Override
    public void onClick(View v) {
        if(v == ivCcw){
            ccw();
        }else if(v == ivCw){
            cw();
        }else if(v == ivPrevious){
            // No bounds check here; it relies on handleChangeOfButton having disabled the button
            // at either end of the list.
            selectedIndex--;
            setValue();
        }else if(v == ivNext){
            selectedIndex++;
            setValue();
        }else if(v == ivZoomin){
            // notifyObservers makes observers of the zoom state, such as the editor view, pick up
            // the new zoom.
            float z = mZoomState.getZoom() + SCALE_OR_PAN;
            mZoomState.setZoom(z);
            mZoomState.notifyObservers();
        }else if(v == ivZoomout){
            float z = mZoomState.getZoom() - SCALE_OR_PAN;
            mZoomState.setZoom(z);
            mZoomState.notifyObservers();
        }
    }

    /**
     * 逆时针旋转90度
     */
    private void ccw() {
        // Each press rotates bitmapShowing, which is never replaced, by the running total, so
        // turns don't compound: three presses give -270 applied to the loaded image.
        if(bitmapShowing != null){
            int bmpW = bitmapShowing.getWidth();
            int bmpH = bitmapShowing.getHeight();
            double scale = 1;
            scaleW = (float)(scaleW * scale);
            scaleH = (float)(scaleH * scale);
            Matrix mt = new Matrix();
            mt.postScale(scaleW, scaleH);
            mt.setRotate(curDegrees -= 90);
            Bitmap resizeBmp = Bitmap.createBitmap(bitmapShowing,0,0,bmpW,bmpH,mt,true);
            ivPhotoEditor.setImage(resizeBmp);
        }
    }

    /**
     * 顺时针旋转90度
     */
    private void cw() {
        if(bitmapShowing != null){
            int bmpW = bitmapShowing.getWidth();
            int bmpH = bitmapShowing.getHeight();
            double scale = 1;
            scaleW = (float)(scaleW * scale);
            scaleH = (float)(scaleH * scale);
            Matrix mt = new Matrix();
            mt.postScale(scaleW, scaleH);
            // The increment happens before setRotate reads it: from 0, the first press rotates 90
            // and the second 180.
            mt.setRotate(curDegrees += 90);
            Bitmap resizeBmp = Bitmap.createBitmap(bitmapShowing,0,0,bmpW,bmpH,mt,true);
            ivPhotoEditor.setImage(resizeBmp);
        }
    }

    @Override
    public void callback(Bitmap bitmap) {
        dismissLoadingDialog();
        // A failed or empty load falls back to the placeholder decoded in onCreate, so the later
        // rotation code always has a bitmap.
        bitmap = bitmap == null ? bitmapDefault : bitmap;
        bitmapShowing   = bitmap;
        // The new bitmap is unrotated, so the rotation total starts again from zero.
        curDegrees = 0;
        ivPhotoEditor.setImage(bitmap);


        /******************************* 双击放大缩小开始 *****************************************/
        mZoomState = new ZoomState();
        ivPhotoEditor.setZoomState(mZoomState);
        final SimpleZoomListener mZoomListener = new SimpleZoomListener();
        mZoomListener.setZoomState(mZoomState);

        mZoomListener.setchangeZoomShow(new SimpleZoomListener.changeZoomShowListener() {
            @Override
            public void changeZoomShow(boolean bs, boolean enlarge) {
                // With bs true, enlarge toggles the bars and isEnlarged, and the shrink case only
                // brings hidden bars back; both go through showTitleBar, which also resets zoom to
                // 1. With bs false the bars are shown and isEnlarged is left as is.
                if(bs){
                    if(enlarge){
                        if(llyTitleBar.getVisibility() == View.VISIBLE){
                            //放大状态
                            showTitleBar(View.GONE);
                            isEnlarged = true;
                        }else if(llyTitleBar.getVisibility() != View.VISIBLE){
                            showTitleBar(View.VISIBLE);
                            isEnlarged = false;
                        }
                    }else {
                        if( llyTitleBar.getVisibility() != View.VISIBLE){
                            //缩小状态
                            showTitleBar(View.VISIBLE);
                            isEnlarged = false;
                        }
                    }
                }else{
                    llyTitleBar.setVisibility(View.VISIBLE);
                    llyTool.setVisibility(View.VISIBLE);
                }
            }
        });

        mZoomListener.setOnDoubleClickListener(new SimpleZoomListener.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                // Double tap switches between the centred 1x view with bars shown and a 4x zoom
                // with the bars hidden.
                if(isEnlarged){
                    // 缩小模式
                    mZoomState.setPanX(0.5f);
                    mZoomState.setPanY(0.5f);
                    mZoomState.setZoom(1f);
                    mZoomState.notifyObservers();
                    llyTitleBar.setVisibility(View.VISIBLE);
                    llyTool.setVisibility(View.VISIBLE);
                    isEnlarged = false;
                }else{
                    // 放大模式
                    llyTitleBar.setVisibility(View.GONE);
                    llyTool.setVisibility(View.GONE);
                    mZoomState.setZoom(4f);
                    mZoomState.notifyObservers();
                    isEnlarged = true;
                }
            }
        });
        ivPhotoEditor.setOnTouchListener(mZoomListener);
        // Start each image centred (pan 0.5, 0.5) at zoom 1.
        mZoomState.setPanX(0.5f);
        mZoomState.setPanY(0.5f);
        mZoomState.setZoom(1f);
        mZoomState.notifyObservers();
    }

    /**
     * @param isVisible  是否需要显示Titlebar
     */
    private void showTitleBar(int isVisible) {
        // Applies one visibility to both the title bar and the tool bar, and always resets the
        // zoom to 1 whichever way they switch.
        llyTitleBar.setVisibility(isVisible);
        llyTool.setVisibility(isVisible);
        mZoomState.setZoom(1f);
        mZoomState.notifyObservers();
    }

    private void dismissLoadingDialog() {
        // Setting the field to null makes a second call do nothing.
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the placeholder bitmap is recycled here.
        if( bitmapDefault != null ){
            bitmapDefault.recycle();
            bitmapDefault   = null;
        }
    }
}
