/*
 * About screen: it fills two RecyclerViews from AboutUsControl, an about list and an attention
 * list, and sets the hotline, logo, OEM name and company text. onCreate runs view lookup, adapter
 * setup, setValue and setListener in that order, because the later steps use the views that
 * setView finds. setValue may rebuild both adapters and changes visibility by the OEM type read
 * from shared preferences.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.AboutUsItemAdapter;
import com.lanveno.tylw.parent.control.AboutUsControl;
import com.lanveno.tylw.parent.control.ParentSetControl;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.recyclerview.MeasuredLinearLayoutManager;

import java.util.ArrayList;

/**
 * 关于
 */
public class AboutUsActivity extends BaseCompatActivity {
	private RecyclerView aboutUsListView;
	private ImageView ivIcon;
	private RecyclerView attentionUsListView;
	private TextView tvCopyRight;
	private TextView tvCompanyName;
	private AboutUsItemAdapter aboutUsAdapter;
	private AboutUsItemAdapter attentionUsAdapter;
	private TextView tvTitle;
	private ImageView imgTitle;
	private AboutUsControl control;
	private LinearLayout llyBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_us);

		setView();

		setAdapter();

		setValue();

		setListener();
	}

	private void setView() {
        // 初始化toolbar
        initToolbar();
        setTransparentStatusBar();
		aboutUsListView = (RecyclerView) findViewById(R.id.listview_aboutus);
		attentionUsListView = (RecyclerView) findViewById(R.id.listview_attentionus);
		tvCopyRight = (TextView) findViewById(R.id.tv_copyright);
		tvCompanyName = (TextView) findViewById(R.id.tv_companyname);
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		tvTitle = (TextView) findViewById(R.id.tv_about_title);
		imgTitle = (ImageView) findViewById(R.id.img_title);
		llyBottom = (LinearLayout) findViewById(R.id.rlBottom);
	}

	/**
	 * Despite its name it only sets text and the logo image; no listeners are attached here.
	 */
	private void setListener() {
		tvCopyRight.setText(getString(R.string.str_service_hotline,
				getString(R.string.str_hotline_default)));
		ivIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.app_logo_parent));
		tvTitle.setText(OemConstantSharedPreference.getOemName(this));
        tvCompanyName.setText(OemConstantSharedPreference.getCompany(this));
	}

	/**
	 * Builds a fresh AboutUsControl and fresh adapters on each call; it runs once from onCreate
	 * and again from setValue when ParentSetControl.isChecked is true, replacing the first
	 * adapters.
	 */
	private void setAdapter() {
		control = new AboutUsControl();
		aboutUsAdapter = new AboutUsItemAdapter(this,
				control.getAboutUsData(this));
		aboutUsListView.setAdapter(aboutUsAdapter);

		ArrayList<AboutUsControl.AboutUsItem> listAttentionUsData = control
				.getAttentionUsData(this);
		// When the attention data is null or empty the list is hidden instead of given an adapter,
		// so attentionUsAdapter stays null in that case.
		if (listAttentionUsData != null && listAttentionUsData.size() > 0) {
			attentionUsAdapter = new AboutUsItemAdapter(this,
					listAttentionUsData);
			attentionUsListView.setAdapter(attentionUsAdapter);
		} else {
			attentionUsListView.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置界面内容
	 */
	public void setValue() {
		this.setTopTitle(R.string.str_about_us);
		// If the version check has already run, the adapters are rebuilt; otherwise
		// ParentSetControl is asked whether the installed version is current.
		if (ParentSetControl.isChecked) {
			setAdapter();
		} else {
			new ParentSetControl(this).getVersionIsNew(this);
		}
		// OEM type JSDX shows the title image in place of the OEM name text; FXLW hides the
		// attention list and the bottom bar, even when setAdapter left the list visible.
		if("JSDX".equals(OemConstantSharedPreference.getOemType(this))){
			tvTitle.setVisibility(View.GONE);
			imgTitle.setVisibility(View.VISIBLE);
		}
		if("FXLW".equals(OemConstantSharedPreference.getOemType(this))){
			attentionUsListView.setVisibility(View.GONE);
			llyBottom.setVisibility(View.GONE);
		}
		// Each RecyclerView gets its own vertical MeasuredLinearLayoutManager, because a layout
		// manager can be attached to only one RecyclerView at a time.
		MeasuredLinearLayoutManager aboutListOne = new MeasuredLinearLayoutManager(this);
		aboutListOne.setOrientation(RecyclerView.VERTICAL);
		aboutUsListView.setLayoutManager(aboutListOne);
		MeasuredLinearLayoutManager aboutListSecond = new MeasuredLinearLayoutManager(this);
		aboutListSecond.setOrientation(RecyclerView.VERTICAL);
		attentionUsListView.setLayoutManager(aboutListSecond);
	}

}
