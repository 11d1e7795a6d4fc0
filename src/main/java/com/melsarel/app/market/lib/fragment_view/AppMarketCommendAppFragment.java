/*
 * Hosts two pages of recommended apps in a ViewPager. Page GW_COMMEND holds
 * AppMarketGwCommAppFragment and page PARENT_COMMEND holds AppMarketHotAppFragment. The pages are
 * managed by the activity's fragment manager. Two radio buttons are found in the layout, but no
 * listener is attached to them here.
 */
package com.melsarel.app.market.lib.fragment_view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.melsarel.app.market.lib.R;

public class AppMarketCommendAppFragment extends Fragment
{
    /**
     * Page positions matched by CommendAdapter.getItem.
     */
    public static final int GW_COMMEND = 0;
    public static final int PARENT_COMMEND = 1;

    private RadioButton rb_gw_commend;
    private RadioButton rb_parent_commend;
    private ViewPager viewPager_commend;
    private FragmentManager fm;
    
    

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.app_market_commend_activity, container, false);
        // Needs an attached activity; the activity's fragment manager, not a child manager, owns
        // the pager's page fragments.
        fm = getActivity().getSupportFragmentManager();
        setView(rootView);
        setValue();
        return rootView;
    }

    /**
     * setView 设置
     * @param view
     *
     */
    private void setView(View view)
    {
        rb_gw_commend = (RadioButton) view.findViewById(R.id.rb_gw_commend);
        rb_parent_commend = (RadioButton) view.findViewById(R.id.rb_parent_commend);
        viewPager_commend = (ViewPager) view.findViewById(R.id.viewPager_commend);

    }

    /**
     * setValue 赋值
     *
     */
    private void setValue()
    {
        // The pager gets a new adapter each time the view is created.
        viewPager_commend.setAdapter(new CommendAdapter(fm));
    }

    /**
     * setListener 设置监听
     *
     */
    private void setListener()
    {
    }

    private class CommendAdapter extends FragmentPagerAdapter
    {

        public CommendAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Positions other than 0 and 1 return null; getCount keeps the pager to those two.
            Fragment ft = null;
            switch (position)
            {
                case GW_COMMEND: // 公网推荐
                    ft = new AppMarketGwCommAppFragment();
                    break;
                case PARENT_COMMEND:// 家长推荐
                    ft = new AppMarketHotAppFragment();
                    break;
                default:
                    break;
            }
            return ft;
        }

        @Override
        public int getCount()
        {
            // Fixed at two pages, matching the two cases in getItem.
            return 2;
        }
    }

}
