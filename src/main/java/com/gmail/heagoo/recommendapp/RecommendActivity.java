/*
 * Shows a fixed list of five recommended apps and opens the store page of whichever row is tapped.
 * onCreate builds Record entries into apps and hands that list to RecommendAdapter. onItemClick
 * reads the same list by row position, so the list and the adapter's rows must stay in the same
 * order. A market: link is tried first, and a web store link is used when no activity handles it.
 */
package com.gmail.heagoo.recommendapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gmail.heagoo.base64.Record;
import com.gmail.heagoo.sdcardmovable.R;

import java.util.ArrayList;

public class RecommendActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Raw list of Record entries, indexed by row position in onItemClick.
	 */
	private ArrayList apps;
	
	/**
	 * Starts this activity with an explicit intent that carries no extras.
	 */
	public static void launch(Context context){
		Intent intent = new Intent(context, RecommendActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendapp);
		
		apps = new ArrayList();
		
		Record item1 = new Record(R.drawable.apkeditor, "APK Editor",
				"com.gmail.heagoo.apkeditor", "Professional tool to edit APK files! I use it for ad removing!");
		apps.add(item1);
		
		Record item2 = new Record(R.drawable.permission_manager, "Advanced Permission Manager", 
				"com.gmail.heagoo.pmaster", "Remove sensitive permissions of user app without ROOT!");
		apps.add(item2);
		
		Record item3 = new Record(R.drawable.autorun_manager, "Autorun Manager", 
				"com.gmail.heagoo.autorun", "Autorun Killer! Analysis autorun apps & disable autorun components!"); 
		apps.add(item3);
		
		Record item4 = new Record(R.drawable.hack_appdata, "Hack App Data", 
				"com.gmail.heagoo.appdm", "View and edit saved data of apps! (ROOT is needed)");
		apps.add(item4);

		Record item5 = new Record(R.drawable.sdcard_movable, "SD Card Movable",
				"com.gmail.heagoo.sdcardmovable","Not just move apps to SD card, but also make unmovable apps movable without ROOT!");
		apps.add(item5);
		
		ListView listView = (ListView) findViewById(R.id.app_list);
		// The adapter copies apps when it is constructed, so entries added to apps afterwards
		// would not show.
		RecommendAdapter adapter = new RecommendAdapter(this, apps);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Record app = (Record) apps.get(position);
		String packageName = app.packageName;
		String url = "market://details?id=" + packageName;
		Uri uri = Uri.parse(url);
	    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	    // If no activity handles market: URIs, the ActivityNotFoundException is caught and the
	    // same package id is opened as a web store URL; a failure of that second start is not
	    // caught here.
	    try {
	        startActivity(intent);
	    } catch (ActivityNotFoundException anfe) {
	        startActivity(new Intent(
	                Intent.ACTION_VIEW,
	                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
	    }
	}
}
