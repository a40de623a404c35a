/*
 * Serves a fixed list of page views to a ViewPager and keeps each page's list scroll position
 * while the page is detached. destroyItem saves the application_list's first visible position and
 * top offset into that page's ScrollState, and instantiateItem restores them before adding the
 * page back.
 */
package com.gmail.heagoo.sdcardmovable;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public final class AppPagerAdapter extends PagerAdapter
{
    private List pages;
    /**
     * Holds one ScrollState per page, created at construction and matched to pages by index; every
     * entry starts at position 0 with offset 0.
     */
    private List scrollStates;

    public AppPagerAdapter(List list)
    {
        pages = list;
        scrollStates = new ArrayList();
        for(int i = 0; i < list.size(); i++)
            scrollStates.add(new ScrollState());

    }

    @Override
    public final int getCount()
    {
        return pages.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int i)
    {
        View view = (View)pages.get(i);
        ListView listview = (ListView)view.findViewById(R.id.application_list);
        ScrollState scrollstate = (ScrollState)scrollStates.get(i);
        listview.setSelectionFromTop(scrollstate.firstVisible, scrollstate.topOffset);
        viewgroup.addView(view, 0);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        View page = (View)pages.get(i);
        ListView listview = (ListView)page.findViewById(R.id.application_list);
        int firstVisible = listview.getFirstVisiblePosition();
        View view = listview.getChildAt(0);
        int topOffset;
        // When the list has no child row, for example when it is empty, the offset falls back to
        // 0.
        if(view != null)
            topOffset = view.getTop();
        else
            topOffset = 0;
        ScrollState scrollstate = (ScrollState)scrollStates.get(i);
        scrollstate.firstVisible = firstVisible;
        scrollstate.topOffset = topOffset;
        viewgroup.removeView(page);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj)
    {
        // instantiateItem returns the page view itself, so an identity check matches the page to
        // its key.
        return view == obj;
    }
}
