/*
 * Shows one page of a first-run guide, picking its background from
 * ParentGuidePage.guidePageResourcesId by the "index" argument. Only the last page shows the
 * bottom panel with its buttons, and the experience button is hidden once the stored experience
 * flag is false. Either button marks the guide as used and clears that flag. It then logs an
 * analytics event, opens the login or main screen, and finishes the host activity. onCreateView
 * finds the views before setValue and setListener, because both use them.
 */
package com.lanveno.tylw.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentGuidePage;
import com.lanveno.tylw.parent.activity.ParentLoginActivity;
import com.lanveno.tylw.parent.activity.UserMainActivity;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.UMengUtil;

public class ParentGuidePageFragment extends Fragment {

	public static Context context = null;
	private RelativeLayout rllGuideBg = null;

	private RelativeLayout llyNext;
	private TextView tvExperence;
	private TextView tvLogin;

	private int index = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.launcher_guide_page, container,
				false);
		setView(root);
		setValue();
		setListener();
		return root;
	}

	private void setView(View root) {
		rllGuideBg = (RelativeLayout) root.findViewById(R.id.rll_guide_bg);
		llyNext = (RelativeLayout) root.findViewById(R.id.lly_next);
		tvExperence = (TextView) root.findViewById(R.id.tv_experience);
		tvLogin = (TextView) root.findViewById(R.id.tv_login);
	}

	private void setValue() {
		// A missing "index" key yields 0, the first page. An index outside the array throws on the
		// next line.
		index = getArguments().getInt("index");
		rllGuideBg.setBackgroundResource(ParentGuidePage.guidePageResourcesId[index]);
		
		// With four resources, only index 3 shows the panel.
		if (index == ParentGuidePage.guidePageResourcesId.length - 1) {
			llyNext.setVisibility(View.VISIBLE);
			// onClick stores false for this flag, so once the guide has been left through either
			// button, the experience button stays hidden on later runs.
			if (!ParentConstantSharedPreference.getGuideExperenceShow(getActivity())) {
				tvExperence.setVisibility(View.GONE);
		    }
		}
	}

	private void setListener() {
		tvExperence.setOnClickListener(new WidgetOnClickListener());
		tvLogin.setOnClickListener(new WidgetOnClickListener());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	// -----------------------------------------
	// 内部类
	// -----------------------------------------

	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			ParentConstantSharedPreference.setGuideIsUsed(context, 1);
			ParentConstantSharedPreference.setGuideExperenceShow(getActivity(), false);
			
			// This is an identity check against the login view. Any other clicked view, which here
			// is only tvExperence, opens the main screen.
			if (v == tvLogin) { 
				UMengUtil.onEvent(context, getString(R.string.str_umeng_register_login_button));
				StartActivityUtil.startActivity(getActivity(), ParentLoginActivity.class);
			} else {
				UMengUtil.onEvent(context, getString(R.string.str_umeng_enter_now_button));
				StartActivityUtil.startActivity(getActivity(), UserMainActivity.class);
			}
			// Finishing the activity removes the guide from the back stack, so Back in the opened
			// screen does not return to it.
			getActivity().finish();
		}
	}
}
