/*
 * Holds the three child views of a recommendation row so each row looks them up only once.
 */
package com.gmail.heagoo.recommendapp;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
	public ImageView icon;
	public TextView name;
	public TextView description;
}
