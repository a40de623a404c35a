/*
 * Binds Record entries to list rows, showing each entry's icon, name and description. The
 * constructor copies the given list into items, and getCount and getItem read it while holding a
 * lock on that list. getView inflates a row layout only when no recycled view is passed in, and
 * caches the row's child views in an AppViewHolder set as the view's tag.
 */
package com.gmail.heagoo.recommendapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gmail.heagoo.base64.Record;
import com.gmail.heagoo.sdcardmovable.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for showing applications
 * 
 */
public final class RecommendAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Private copy of the constructor's list, and also the lock object for size and get.
	 */
	private List items = new ArrayList();
	
	public RecommendAdapter(Context ctxt, List list) {
		this.context = ctxt;
		this.items.addAll(list);
	}
	
	@Override
	public final int getCount() {
		int count = 0;
		synchronized(items) {
			count = items.size();
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		Object obj = null;
		synchronized(items) {
			obj = items.get(position);
		}
		return obj;
	}

	@Override
	public final long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if the order changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Record app = (Record)getItem(position);
		
		AppViewHolder viewHolder;
		// Recycled rows already carry their holder as tag, so findViewById runs once per inflated
		// row rather than on every bind.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.listitem_app, null);
			viewHolder = new AppViewHolder();
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.app_icon);
			viewHolder.name = (TextView)convertView.findViewById(R.id.app_name);
			viewHolder.description = (TextView)convertView.findViewById(R.id.app_desc1);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (AppViewHolder) convertView.getTag();
		}
		
		viewHolder.name.setText(app.name);
		viewHolder.icon.setImageResource(app.iconResId);
		viewHolder.description.setText(app.description);
		return convertView;
	}
	
 
}
