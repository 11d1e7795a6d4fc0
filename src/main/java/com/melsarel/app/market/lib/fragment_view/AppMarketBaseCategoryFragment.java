/*
 * Shows one level of app categories in a grid and opens the second-level category screen for the
 * item tapped. setData must supply the parent id and the full category map before onCreateView,
 * because setAdapter looks up that parent's list straight away. A tap stores the tapped category's
 * child list in the static childList and starts the next activity with the category id and title.
 */
package com.melsarel.app.market.lib.fragment_view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.activity.AppMarketSecondCategoryAppActivity;
import com.melsarel.app.market.lib.adapter.AppMarketCategoryAdapter;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;

import java.util.ArrayList;
import java.util.Map;

public class AppMarketBaseCategoryFragment extends Fragment
{

    private int                             parentId;
    private GridView                        gridView;
    /**
     * Static, so it is kept past this fragment; each tap replaces it with the map entry for the
     * tapped id, which is null when the map has no such key.
     */
    public static ArrayList<AppMarketCategoryEntity>       childList = new ArrayList<AppMarketCategoryEntity>();
    private Map<Integer, ArrayList<AppMarketCategoryEntity>>       allTypeMap;
    private AppMarketCategoryAdapter        adapter;
    private LinearLayout                    emptyView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.app_market_category_fragment, container, false);
        setView(rootView);
        setAdapter();
        setListener();
        return rootView;
    }

    /**
     * Must run before the view is created; with no map set, setAdapter fails on allTypeMap.get.
     */
    public void setData(int parentId, Map<Integer, ArrayList<AppMarketCategoryEntity>> maps)
    {
        this.parentId = parentId;
        this.allTypeMap = maps;
    }

    private void setView(View view)
    {
        gridView = (GridView) view.findViewById(R.id.gridview_base);
        emptyView = (LinearLayout) view.findViewById(R.id.lly_no_info);
    }

    private void setListener()
    {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                        {

                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                            {
                                                Activity activity = getActivity();
                                                // The item comes from the grid's adapter at the
                                                // tapped position.
                                                AppMarketCategoryEntity item = (AppMarketCategoryEntity) ((Adapter) parent.getAdapter()).getItem(position);
                                                int typeId = item.getId();
                                                childList = allTypeMap.get(typeId);

                                                Intent intent = new Intent(activity, AppMarketSecondCategoryAppActivity.class);
                                                intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
                                                intent.putExtra("parent_categorie", typeId);
                                                intent.putExtra("parent_categorie_title", item.getTitle());
                                                startActivity(intent);
                                            }

                                        });
    }

    private void setAdapter()
    {
        // Built once per fragment instance from the parent's list; later calls only notify the
        // adapter, so replacing the map with setData afterwards does not change what is shown.
        if (adapter == null)
        {
            adapter = new AppMarketCategoryAdapter(getActivity(), allTypeMap.get(parentId));
        }
        if(gridView.getAdapter() == null)
        {
            gridView.setAdapter(adapter);
        }else
        {
            adapter.notifyDataSetChanged();
        }

        // With no categories, the empty layout is attached and made visible explicitly.
        if(adapter.getCount() == 0)
        {
            gridView.setEmptyView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroyView()
    {
        // childList is the list stored in allTypeMap for the last tapped type (or null), so it is
        // let go rather than cleared.
        childList = new ArrayList<AppMarketCategoryEntity>();
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
