/*
 * Supplies rows for an installed-app list, each showing a label, a formatted size, an icon and a
 * clickable badge. updateApps sorts the caller's list in place with AppSortComparator, keyed by
 * the sort setting, and then replaces the adapter's contents while holding a lock on apps.
 * getCount and getItem read under the same lock. The mode given at construction decides which
 * listener the badge gets in getView. The adapter does not notify its observers itself, so callers
 * call notifyDataSetChanged after updateApps.
 */
package com.gmail.heagoo.sdcardmovable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gmail.heagoo.sdcardmovable.io.TextFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InstalledAppAdapter extends BaseAdapter {

	Context context;

	private List<InstalledApp> apps = new ArrayList<InstalledApp>();
	
	private static int MODE_MOVE = 0;
	
	private static int MODE_EDIT = 1;
	
	/**
	 * Set by the constructor; any value other than MODE_MOVE or MODE_EDIT leaves the badge without
	 * a listener from this class.
	 */
	private int mode;

	public InstalledAppAdapter(Context ctxt, int mode) {
		this.context = ctxt;
		this.mode = mode;
	}

	public final void updateApps(List<InstalledApp> localApps, final String sortedKey) {
		// Sorting happens outside the lock and on localApps itself, so the caller's list ends up
		// in the same order as the adapter's rows.
		Collections.sort(localApps, new AppSortComparator(this, sortedKey));
		synchronized (apps) {
			apps.clear();
			apps.addAll(localApps);
		}
	}

	@Override
	public final int getCount() {
		int count = 0;
		synchronized (apps) {
			count = apps.size();
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		Object obj = null;
		synchronized (apps) {
			obj = apps.get(position);
		}
		return obj;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final InstalledApp app = (InstalledApp) this.getItem(position);
		// A null entry makes getView return a null view.
		if (app == null) {
			return view;
		}

		AppViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(R.layout.app_item, null);
			viewHolder = new AppViewHolder();
			viewHolder.iconView = (ImageView) view.findViewById(R.id.app_icon);
			viewHolder.badgeView = (ImageView) view.findViewById(R.id.operation_icon);
			viewHolder.nameView = (TextView) view.findViewById(R.id.app_name);
			viewHolder.sizeView = (TextView) view.findViewById(R.id.app_desc1);
			view.findViewById(R.id.app_desc2);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (AppViewHolder) convertView.getTag();
		}

		// Any failure while binding is printed and swallowed, and the row is still returned,
		// possibly only partly filled.
		try {
			viewHolder.nameView.setText(app.label);
			viewHolder.nameView.setTextColor(0xff0028c6);
			viewHolder.sizeView.setText(TextFormatter.format(app.size));

			if (app.icon != null)
				viewHolder.iconView.setImageDrawable(app.icon);
			else
				viewHolder.iconView.setImageDrawable(null);

			// A new listener is created on each bind and captures the current app, so a recycled
			// row acts on its new entry rather than the old one.
			if (mode == MODE_MOVE) {
				viewHolder.badgeView.setOnClickListener(new UninstallClickListener(this, app));
			} else if (mode == MODE_EDIT) {
				// For making a movable app (android:installLocation="auto")
				//   from unmovable one (android:installLocation="internalOnly")
				viewHolder.badgeView.setImageResource(R.drawable.edit);
				viewHolder.badgeView.setOnClickListener(new ResignClickListener(this, app));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return view;
	}

}
