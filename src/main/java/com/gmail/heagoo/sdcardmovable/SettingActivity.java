/*
 * Preference screen for the app list sort order, stored under the key AppListOrder with "Name" as
 * the default. onCreate loads the stored value into the ListPreference, and getAppListOrder lets
 * other screens read it. onPreferenceChange writes the new value itself and returns false, so the
 * framework does not save it a second time.
 */
package com.gmail.heagoo.sdcardmovable;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		ListPreference orderPreference = (ListPreference) getPreferenceManager().findPreference("AppListOrder"); 
		String value = PreferenceManager.getDefaultSharedPreferences(this).getString("AppListOrder", "Name");
		orderPreference.setValue(value);
		orderPreference.setOnPreferenceChangeListener(this);
	}

	/**
	 * MainActivity reads this every time it fills or refreshes a tab's adapter.
	 */
	public static String getAppListOrder(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("AppListOrder", "Name");
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if ("AppListOrder".equals(key)) {
			String value = (String) newValue;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("AppListOrder", value);
			// commit writes synchronously, so the new order is stored before this listener
			// returns.
			editor.commit();
			ListPreference orderPreference = (ListPreference) preference; 
			orderPreference.setValue(value);
		}
		
		return false;
	}
}
