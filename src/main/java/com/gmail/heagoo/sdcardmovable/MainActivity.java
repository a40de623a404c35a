/*
 * Main screen with three swipeable pages that list user apps as movable, already moved to external
 * storage, or unmovable. onCreate builds the three list pages, the tab strip and an ad banner.
 * onResume starts LoadAppsThread, and loaded lists arrive through updateAppList, which refreshes a
 * page's adapter and then replaces the matching backing list while holding a lock on this
 * activity. classifyApps picks each app's category from the system default install location, read
 * through a shell command, and from the app's declared installLocation. Row clicks and context
 * menus look an app up by position in a copy of a backing list, so that list and the adapter must
 * share one order.
 */
package com.gmail.heagoo.sdcardmovable;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gmail.heagoo.recommendapp.RecommendActivity;
import com.gmail.heagoo.sdcardmovable.io.ShellRunner;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends android.support.v7.a.d implements ViewPager.OnPageChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Highlight bar under the tabs; onPageSelected slides it with a translate animation and
     * initCursor centers it inside a tab.
     */
    private ImageView cursor;
    
    LinearLayout tabLayout;
    
    /**
     * Width of the whole tab strip; stays 0 until something assigns it, and onPageSelected and
     * initCursor divide it by 3 to get one tab's width.
     */
    int tabWidth;
      
    private ImageView moreButton;
    
    private TextView movableLabel, movedLabel, unmovableLabel;
    
    private ViewPager pager;
    
    private ArrayList<View> pages;
    
    /**
     * Index of the selected page, 0 to 2; onPageSelected uses its old value as the cursor's
     * starting point.
     */
    private int currentTab = 0;
    
    private View movableList, movedList, unmovableList;
    
    /**
     * Backing lists for pages 0, 1 and 2, replaced in updateAppList and copied in getAppsForTab,
     * both while holding a lock on this activity.
     */
    private List<InstalledApp> movableApps = new ArrayList<InstalledApp>();
    private List<InstalledApp> movedApps = new ArrayList<InstalledApp>();
    private List<InstalledApp> unmovableApps = new ArrayList<InstalledApp>();
    
    protected AppListHandler handler = new AppListHandler(this);
    
    /**
     * Ad banner whose pause, resume and destroy calls follow this activity's lifecycle methods
     * below.
     */
    private AdView adView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

        cursor = (ImageView) findViewById(R.id.cursor);
        tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
        moreButton = (ImageView) findViewById(R.id.more_iamge);
        movableLabel = (TextView) findViewById(R.id.movable_label);
        movedLabel = (TextView) findViewById(R.id.moved_label);
        unmovableLabel = (TextView) findViewById(R.id.unmovable_label);
        
        movableLabel.setOnClickListener(this);
        movedLabel.setOnClickListener(this);
        unmovableLabel.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        
        pager = (ViewPager) findViewById(R.id.pagerView);
        
        // Pager's contents
		pages = new ArrayList<View>();
		LayoutInflater mLayoutInflater = getLayoutInflater();
		// All three pages inflate the same layout; fillTab then sets the title, adapter mode and
		// ListView tag that are specific to each tab.
		movableList = mLayoutInflater.inflate(R.layout.app_list, null);
		movedList = mLayoutInflater.inflate(R.layout.app_list, null);
		unmovableList = mLayoutInflater.inflate(R.layout.app_list, null);
		
        // Fill contents of the three tabs
        this.fillTab(movableList, movableApps, 0, true);
        this.fillTab(movedList, movedApps, 1, true);
        this.fillTab(unmovableList, unmovableApps, 2, true);

		// Add to pages
		pages.add(movableList);
		pages.add(movedList);
		pages.add(unmovableList);
		
		// Page order movable, moved, unmovable matches tab indexes 0 to 2 used by fillTab,
		// onClick, onPageSelected and getAppsForTab.
		pager.setAdapter(new AppPagerAdapter(pages));
		pager.setCurrentItem(currentTab);
		pager.setOnPageChangeListener(this);

        // The banner is created in code and added to the adViewLayout container, and an ad request
        // is sent straight away.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.a);
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.adViewLayout);
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
	}
	
    /**
     * Fills one page's header and list. With isFirst true it sets the title for tabIdx, creates an
     * InstalledAppAdapter and wires up the ListView. Otherwise it reuses the ListView's existing
     * adapter, reloads it and calls notifyDataSetChanged. In both cases the count label shows
     * appList's size, e.g. "12 Apps", and the adapter sorts appList in place by the stored order
     * setting.
     */
    private void fillTab(View view, List appList, int tabIdx, boolean isFirst) {
        if (isFirst) {
            TextView titleView = (TextView) view.findViewById(R.id.title1);
            switch (tabIdx) {
                case 0:
                    titleView.setText(R.string.movable_detail);
                    break;
                case 1:
                    titleView.setText(R.string.moved_detail);
                    break;
                case 2:
                    titleView.setText(R.string.unmovable_detail);
                    break;
            }
        }

        TextView sizeView = (TextView) view.findViewById(R.id.title2);
        sizeView.setText(appList.size()+" Apps");
        // setting the app list
        ListView listView = (ListView) view.findViewById(R.id.application_list);
        if (isFirst) {
            // Tabs 0 and 1 get adapter mode 0 (uninstall badge) and tab 2 gets mode 1 (edit
            // badge); for example, tabIdx 2 gives appType 1.
            int appType = (tabIdx < 2 ? 0 : 1);
            InstalledAppAdapter adapter = new InstalledAppAdapter(MainActivity.this,appType);
            adapter.updateApps(appList, SettingActivity.getAppListOrder(MainActivity.this));
            listView.setAdapter(adapter);
            // The tab index stored as the tag lets onItemClick and onCreateContextMenu find the
            // matching backing list.
            listView.setTag(Integer.valueOf(tabIdx));
            listView.setOnItemClickListener(this);
            registerForContextMenu(listView);
        } else {
            InstalledAppAdapter adapter = (InstalledAppAdapter)listView.getAdapter();
            adapter.updateApps(appList, SettingActivity.getAppListOrder(MainActivity.this));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends this app's own process at once, found by its pid, without going through the activity
     * lifecycle.
     */
    static void killApp(MainActivity activity) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    static void openRecommendApps(MainActivity activity) {
        RecommendActivity.launch(activity);
    }

    static void openSetLocation(MainActivity activity) {
        activity.startActivity(new Intent(activity, SetLocationActivity.class));
    }

	/**
	 * Builds the long-press menu for an app row: uninstall, backup and app info on every tab, plus
	 * make movable only on tab 2. The app is taken from a copy of the tab's backing list at the
	 * pressed position, so that list must already hold the entries the adapter shows.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    if (v.getId() != R.id.application_list) {
	        return;
	    }
	    // Unboxes the tab index that fillTab stored as the ListView's tag.
	    int tag = (Integer) v.getTag();
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

	    final List<InstalledApp> apps = this.getAppsForTab(tag);
	    final InstalledApp appInfo = apps.get(info.position);

	    menu.add(0, 1, 0, R.string.uninstall).setOnMenuItemClickListener(new DeleteAppMenuListener(this, appInfo));
	    menu.add(0, 2, 0, R.string.backup).setOnMenuItemClickListener(new BackupMenuListener(this, appInfo));
	    menu.add(0, 3, 0, R.string.app_info).setOnMenuItemClickListener(new LaunchMenuListener(this, appInfo));
	    if (tag == 2) {
	        menu.add(0, 4, 0, R.string.make_movable).setOnMenuItemClickListener(new ResignMenuListener(this, appInfo));
	    }
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // The menu key is consumed here by returning true, so it never reaches the superclass
        // handler.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, e);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.movable_label) {
            pager.setCurrentItem(0);
        } else if (id == R.id.moved_label) {
            pager.setCurrentItem(1);
        } else if (id == R.id.unmovable_label) {
            pager.setCurrentItem(2);
        } else if (id == R.id.more_iamge) {
            // The popup and its four text entries are built on the first click and reused
            // afterwards; taps on entries go to PopupItemClickListener.
            if (morePopup == null) {
                View contentView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_list, null);
                ListView listView = (ListView) contentView.findViewById(R.id.lvGroup);
                ArrayList<String> items = new ArrayList<String>();
                items.add("Preferences");
                items.add("Install Location");
                items.add("More");
                items.add("Exit");
                AppListAdapter adapter = new AppListAdapter(this, items);
                listView.setAdapter(adapter);
                morePopup = new PopupWindow(contentView, 300, 403);
                listView.setOnItemClickListener(new PopupItemClickListener(this));
            }
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);
            // Giving the popup a background, even an empty BitmapDrawable, is what lets touches
            // outside it dismiss it.
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            WindowManager wm = (WindowManager)this.getSystemService(WINDOW_SERVICE);
            int windowPos[] = new int[2];
            // Half the screen width minus half the popup width, e.g. 1080 and 300 give 540 - 150 =
            // 390; showAsDropDown applies this offset relative to the button's left edge.
            windowPos[0] = wm.getDefaultDisplay().getWidth() / 2 - morePopup.getWidth() / 2;
            windowPos[1] = 0;
            morePopup.showAsDropDown(v, windowPos[0], windowPos[1]);
        }
    }

	// Return the applications list of corresponding tab
	private List<InstalledApp> getAppsForTab(int tagValue) {
		// Returns a copy, so callers can index it without holding the lock; a tag other than 0, 1
		// or 2 gives an empty list.
		ArrayList<InstalledApp> result = new ArrayList<InstalledApp>();
		synchronized(this) {
			if (tagValue == 0) {
				result.addAll(movableApps);
			} else if (tagValue == 1) {
				result.addAll(movedApps);
			} else if (tagValue == 2) {
				result.addAll(unmovableApps);
			}
		}
		return result;
	}

    /**
     * Created on the first click of the more button and kept for later clicks.
     */
    PopupWindow morePopup;

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The position indexes a copy of the backing list for the tab stored on the ListView.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int tag = (Integer) parent.getTag();
		List<InstalledApp> apps = this.getAppsForTab(tag);
		InstalledApp entry = apps.get(position);
		Helper.showAppDetails(MainActivity.this, entry.packageName);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            openSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    final void openSettings() {
        this.startActivity(new Intent(MainActivity.this, SettingActivity.class));
    }

	@Override
	public void onPageSelected(int position) {
		// Slides the cursor from the old tab to the new one, each a third of tabWidth: with
		// tabWidth 900, moving from tab 0 to tab 2 animates x from 0 to 600.
		int cursorX = this.currentTab * (tabWidth / 3);
        int activeX = (tabWidth / 3) * position;
        Animation animation = new TranslateAnimation(cursorX, activeX, 0, 0);
        // Updated only after cursorX is computed, because that starting position needs the old
        // tab.
        currentTab = position;
        // Fill-after keeps the cursor at its end position once the 200 ms animation finishes.
        animation.setFillAfter(true);
        animation.setDuration(200);

        cursor.startAnimation(animation);
        // All three labels are reset to grey before the selected one is highlighted.
        movableLabel.setTextColor(0xff333333);
        movedLabel.setTextColor(0xff333333);
        unmovableLabel.setTextColor(0xff333333);
            
        switch (currentTab) {
            case 0:
                movableLabel.setTextColor(0xff04aeda);
                break;
            case 1:
                movedLabel.setTextColor(0xff04aeda);
                break;
            case 2:
                unmovableLabel.setTextColor(0xff04aeda);
                break;
        }
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

    /**
     * Applies the loaded apps for one category, where status 0, 1 or 2 picks the page; any other
     * status changes nothing. The adapter is reloaded first, which sorts apps in place, and the
     * backing list is then filled from that sorted list, so row positions match the indexes used
     * in getAppsForTab.
     */
    public void updateAppList(List<InstalledApp> apps, int status) {
        switch (status) {
            case 0:
                fillTab(movableList, apps, status, false);
                break;
            case 1:
                fillTab(movedList, apps, status, false);
                break;
            case 2:
                fillTab(unmovableList, apps, status, false);
                break;
        }
        // Clearing and refilling under the lock stops getAppsForTab from copying a half-replaced
        // list.
        synchronized(this) {
            if (status == 0) {
                movableApps.clear();
                movableApps.addAll(apps);
            } else if (status == 1) {
                movedApps.clear();
                movedApps.addAll(apps);
            } else if (status == 2) {
                unmovableApps.clear();
                unmovableApps.addAll(apps);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();

        // Recalculate the width of tabs once the layout is done
        ViewTreeObserver tabVTO = tabLayout.getViewTreeObserver();
        // A new global layout listener is added on every resume and given this activity, because
        // tab widths are known only after layout.
        if (tabVTO.isAlive()) {
            tabVTO.addOnGlobalLayoutListener(new LayoutMeasureListener(this));
        }

        // activity resume should also refresh the apps' list
        LoadAppsThread thread = new LoadAppsThread(this);
        // Each resume reloads the app lists by starting a fresh LoadAppsThread.
        thread.start();
    }

    @Override
    protected void onDestroy() {
        // Clean up the AdView
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    /**
     * Sorts every non-system installed app into one of the three output lists, which are only
     * appended to. It first reads the system default install location through a pm command, trying
     * the second spelling only if the first prints nothing. The first character of the first
     * non-empty output, '0', '1' or '2', sets the default; anything else leaves it at -1. Apps
     * flagged as on external storage go to movedList, and the rest are classed by their declared
     * installLocation, read by reflection, against that default.
     */
    protected final void classifyApps(
            final List<InstalledApp> movableList,
            final List<InstalledApp> movedList,
            final List<InstalledApp> unmovableList) {
		
		int defaultLocation = -1;

		String[] cmds = new String[] {
				"pm get-install-location",
				"pm getInstallLocation"
		};
		
		for (int i=0; i<cmds.length; i++) {
			String cmd = cmds[i];
			String result = ShellRunner.runCommand(cmd);
			// Empty output means this command form gave nothing, so the next is tried; the first
			// non-empty output ends the loop even when its first character is not 0 to 2.
			if (result.equals("")) {
				continue;
			}
			switch (result.charAt(0)) {
			case '0':
				defaultLocation = 0;
				break;
			case '1':
				defaultLocation = 1;
				break;
			case '2':
				defaultLocation = 2;
				break;
			}
			break;
		}
		
		// Apps declaring installLocation auto (0) or preferExternal (2) are movable
		final PackageManager packageManager = getPackageManager();
		List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
        for (ApplicationInfo appInfo : apps) {
            // skip system apps
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }

            if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            	movedList.add(InstalledApp.load(packageManager, appInfo));
            } else {
	            // When the package lookup fails, the exception is printed and the app is left out
	            // of all three lists.
	            try {
	                PackageInfo packageInfo = packageManager.getPackageInfo(
	                		appInfo.packageName, 
	                		PackageManager.GET_UNINSTALLED_PACKAGES);
	                if (packageInfo != null) {
	                	// Use reflection to get the value of PackageInfo's field: installLocation
	                	Object installLocFieldValue = Helper.getFieldValue(
	                			"android.content.pm.PackageInfo", packageInfo, "installLocation");
	                	Log.d("DEBUG", appInfo.packageName+": "+installLocFieldValue);
	                    // Defaults 0, -1 and any unlisted value share one branch, and default 1
	                    // applies identical rules, so only an external default changes an outcome.
	                    // Example: an app declaring internalOnly lands in unmovableList under
	                    // every default.
	                    switch(defaultLocation) {
	                    // Default app install location is "Auto"
	                    case 0:
	                    default:
	                    	// A missing or unspecified installLocation counts as unmovable under auto or
	                    	// internal default, but movable when the system default is external.
	                    	if (installLocFieldValue==null || installLocFieldValue.equals(PackageInfo.INSTALL_LOCATION_UNSPECIFIED)) {
	                    		unmovableList.add(InstalledApp.load(packageManager, appInfo));
	                    	} else if (installLocFieldValue.equals(PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL)
	                    			|| installLocFieldValue.equals(PackageInfo.INSTALL_LOCATION_AUTO)) {
	                    		movableList.add(InstalledApp.load(packageManager, appInfo));
	                    	} else {
	                    		unmovableList.add(InstalledApp.load(packageManager, appInfo));
	                    	}
		                    break;
	                    // Default app install location is "Internal"
	                    case 1:
	                    	if (installLocFieldValue==null || installLocFieldValue.equals(PackageInfo.INSTALL_LOCATION_UNSPECIFIED)) {
	                    		unmovableList.add(InstalledApp.load(packageManager, appInfo));
	                    	} else if (installLocFieldValue.equals(PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL)
	                    			|| installLocFieldValue.equals(PackageInfo.INSTALL_LOCATION_AUTO)) {
	                    		movableList.add(InstalledApp.load(packageManager, appInfo));
	                    	} else {
	                    		unmovableList.add(InstalledApp.load(packageManager, appInfo));
	                    	}
	                    	break;
	                    // Default app install location is "External"
	                    case 2:
	                    	if (installLocFieldValue==null || installLocFieldValue.equals(PackageInfo.INSTALL_LOCATION_UNSPECIFIED)) {
	                    		movableList.add(InstalledApp.load(packageManager, appInfo));
	                    	} else if (installLocFieldValue.equals(PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL)
	                    			|| installLocFieldValue.equals(PackageInfo.INSTALL_LOCATION_AUTO)) {
	                    		movableList.add(InstalledApp.load(packageManager, appInfo));
	                    	} else {
	                    		unmovableList.add(InstalledApp.load(packageManager, appInfo));
	                    	}
	                    	break;
	                    }
	                }
	            } catch (PackageManager.NameNotFoundException e) {
	                e.printStackTrace();
	            }
            }
        }
    }

    // Center the cursor image within one tab
    @SuppressWarnings("deprecation")
	protected final void initCursor() {
        Bitmap bmpCursor = BitmapFactory.decodeResource(getResources(), R.drawable.pager_focus);
        int cursorWidth = bmpCursor.getWidth();
        // Left padding that centers the cursor in one tab: with tabWidth 900 and a 100-px cursor,
        // (300 - 100) / 2 = 100; while tabWidth is still 0 the padding comes out negative.
        int paddingX = (tabWidth/3 - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(paddingX, 0);
        cursor.setImageMatrix(matrix);
    }

}
