/*
 * Backs a list view with a list of text items, one row per element. Rows are inflated from
 * popup_item and reused, and each row keeps an ItemHolder in its tag.
 */
package com.gmail.heagoo.sdcardmovable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public final class AppListAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Elements must be CharSequence values, because getView casts each one before setting it as
     * the row text.
     */
    private List items;

    public AppListAdapter(Context context, List list)
    {
        this.context = context;
        items = list;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ItemHolder itemholder;
        // A recycled row already carries its ItemHolder in its tag, so the groupItem lookup runs
        // only once per inflated row.
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.popup_item, null);
            itemholder = new ItemHolder();
            view.setTag(itemholder);
            itemholder.label = (TextView)view.findViewById(R.id.groupItem);
        } else
        {
            itemholder = (ItemHolder)view.getTag();
        }
        itemholder.label.setText((CharSequence)items.get(i));
        return view;
    }
}
