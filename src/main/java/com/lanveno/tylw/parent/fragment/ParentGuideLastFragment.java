/*
 * Last page of the parent guide: it inflates its layout and wires the start button. A click stores
 * the guide-used value 1 in preferences, opens the next guide step through ParentGuidePage and
 * finishes the hosting activity.
 */
package com.lanveno.tylw.parent.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentGuidePage;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;

@SuppressLint("NewApi")
public class ParentGuideLastFragment extends Fragment {

    private Button imgBtnStart;

    /**
     * Static, and assigned outside this class. The click handler writes the preference through
     * this context rather than through getActivity(), so it must be set before the button is
     * pressed.
     */
    public static Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.launcher_guide_last_page, container, false);

        imgBtnStart = (Button) root.findViewById(R.id.img_btn_start);
        imgBtnStart.setOnClickListener(new WidgetOnClickListener());

        return root;
    }

    private class WidgetOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ParentConstantSharedPreference.setGuideIsUsed(context, 1);
            ParentGuidePage.startGuidePageNext(getActivity());
            // Finishing after starting the next step removes the guide activity from the back
            // stack.
            getActivity().finish();
        }
    }
}
