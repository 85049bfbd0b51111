/*
 * Keeps process-wide state for the application: one instance, reachable through getInstance after
 * onCreate, a key-value store for the open section, section groups and startup flags, and a list
 * of low-memory listeners. onCreate puts a CrashHandler in front of whatever default
 * uncaught-exception handler was installed before it. upgradeIfNeeded prepares storage and works
 * out which version the stored data came from. It then runs, in a fixed order, every migration
 * step whose version range the jump spans, and stores the installed version code. The store is
 * held only in memory, so its flags reset with a new process or a call to exit().
 */
package com.peldevo.tv.base;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;
import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;
import com.peldevo.tv.data.SectionFetcher;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.model.SectionKind;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.stats.ReadRecordCache;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.FileUtils;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class App extends Application {

	/**
	 * Static, so it lives outside the store; exit() and the start of upgradeIfNeeded reset it to
	 * 0.
	 */
	public static int homePageIndex = 0;
	/**
	 * Default handler captured in onCreate; CrashHandler forwards each crash to it after
	 * reporting.
	 */
	Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * Untyped map keyed by fixed strings. Each getter casts its value, so putting another type
	 * under one of these keys makes the matching getter throw ClassCastException.
	 */
	private HashMap store = new HashMap();
  	Thread.UncaughtExceptionHandler crashHandler;
  	
	@Override
	public void onCreate() {  
		super.onCreate();
		// The old default is read before crashHandler is installed, so the saved handler is never
		// crashHandler itself and forwarding cannot loop back into it.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
   	 	Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);
   	 	// This is the only assignment of instance, so getInstance throws until the platform has
   	 	// called onCreate.
   	 	instance = this;
	}
	
	public App() {
		// Built in the constructor so it already exists when onCreate installs it.
		this.crashHandler = new CrashHandler(this);
    	// The field has no initializer; registerLowMemoryListener and onLowMemory rely on this
    	// list being non-null.
    	if (lowMemoryListeners == null)
    		lowMemoryListeners = new ArrayList();
    }
	
	///Singletone START///
	private static App instance = null;
	/**
	 * Throws instead of returning null, so callers such as the ImageCache constructor fail at once
	 * if used before onCreate.
	 */
	public static App getInstance() {
		if (instance == null)
			throw new NullPointerException("app not create should be terminated!");
	    return instance;
	}
	//Singletone END//
	
	public final Object take(String key) {
		// Removes the entry as it returns it, so a second take of the same key gives null.
		return store.remove(key);
	}
	
	public final void clearStore() {
		// Also drops the startup flags, so isInitComplete reads false and isFirstInHome reads true
		// again afterwards.
		store.clear();
	}
	
	/**
	 * Forgets this run's state (init done, first home visit, open section, home page), so a start
	 * after exit begins anew. UpdateService ends the process once its work is done.
	 */
	public final void exit() {
		clearStore();
		homePageIndex = 0;
	}
	
	public final Section getCurrentSection() {
		return (Section)store.get("CurrentSection");
	}
	
	public final void setCurrentSection(Section section) {
		store.put("CurrentSection", section);
	}
	
	public final SectionData getCurrentSectionData() {
		return (SectionData)store.get("CurrentSectionData");
	}
	
	public final void setCurrentSectionData(SectionData sectionData) {
		store.put("CurrentSectionData", sectionData);
	}
	
	public final ArrayList getSectionGroupList() {
		return (ArrayList)store.get("SectionGroupList");
	}
	
	public final void setSectionGroupList(ArrayList sectionGroupList) {
		store.put("SectionGroupList", sectionGroupList);
	}
	
	public final boolean hasSectionGroupList() {
		return getSectionGroupList() != null;
	}
	
	public final boolean isInitComplete() {
		// A missing entry reads as false, so each new process starts uninitialised.
		Boolean result = (Boolean)store.get("InitComplete");
		return result == null? false : result;
	}
	
	public final void markInitComplete() {
		store.put("InitComplete", true);
	}
	
	public final boolean isFirstInHome() {
		// A missing entry reads as true; the key string must match the one markNotFirstInHome
		// writes.
		Boolean result = (Boolean)store.get("FisrtInHome");
		return result == null? true : result;
	}
	
	public final void markNotFirstInHome() {
		store.put("FisrtInHome", false);
	}
	
	public final int getSectionGroupPosition() {
		Integer result = (Integer)store.get("SectionGroupPosition");
		// A missing entry reads as position 0.
		return result == null? 0 : result;
	}
	
	public final void setSectionGroupPosition(int position) {
		store.put("SectionGroupPosition", position);
	}
	
	/**
	 * Holds WeakReference wrappers, so registering does not keep a listener alive; entries whose
	 * referent is gone are dropped in onLowMemory.
	 */
	private ArrayList lowMemoryListeners;
	public final void registerLowMemoryListener(LowMemoryListener listener) {
		if (listener != null)
			lowMemoryListeners.add(new WeakReference(listener));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		int i = 0;
		// The index advances only after a listener is called. Removing an entry shifts the next
		// one into index i, so advancing there would skip it. Example: refs [A, cleared, B] call
		// A, remove the cleared one, then call B at index 1.
		while (i < lowMemoryListeners.size()) {
			LowMemoryListener listener = (LowMemoryListener)((WeakReference)lowMemoryListeners.get(i)).get(); 
			if (listener == null) {
				 lowMemoryListeners.remove(i);
			} else {
				listener.release();
				i++;
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public final synchronized void upgradeIfNeeded() {
        // The body repeats on every call until markInitComplete sets the flag; this method does
        // not set it itself.
        if (!isInitComplete()) {
        	homePageIndex = 0;
        	
			// With readAgain false, the defaults from R.xml.preference are written into the
			// private config.xml preferences only the first time.
			PreferenceManager.setDefaultValues(getApplicationContext(), "config.xml", Context.MODE_PRIVATE, R.xml.preference, false); 
			//prepare
			StoragePaths.createDirs(getApplicationContext());

			ImageLoader.init();
			
			//upgrade if needed
			final int currentVersionCode = Preferences.getInt("version_code", -1, getApplicationContext());
			final int newVersionCode = AppUtils.getVersionCode(getApplicationContext());
			final Context context = getApplicationContext();
			
			//without a stored version code, guess the old version from older preferences
			int needUpgradeFromVersionCode = currentVersionCode;
			// Example: with no stored code, a true update_for_new_interface gives 11; otherwise a
			// present isFistIn string gives 10; with neither it stays -1 and the first-install
			// branch runs.
			if (currentVersionCode == -1){
				String recommendLoaded = Preferences.getBoolean("update_for_new_interface", context)?"is":"not";
				if(recommendLoaded.equals("is")){
					needUpgradeFromVersionCode = 11;
				}else{
					String isFirstIn = Preferences.getString("isFistIn",context);
					if(isFirstIn != null){
						needUpgradeFromVersionCode= 10;
					}
				}
			}
			final int upgradeFromVersionCode=needUpgradeFromVersionCode;
			
			//first install
			final SectionManager sectionManager = SectionManager.getInstance(context);
			// First install: drop leftover section data and section_type.dat, start from the
			// recommended sections, then make sure the section data directory exists again after
			// being cleared.
			if(upgradeFromVersionCode == -1){
				FileUtils.clearDirectory(StoragePaths.getSectionDataDir(context));
				FileUtils.deleteFile(StoragePaths.getRootDir(context)+"section_type.dat");
				sectionManager.setSections(SectionFetcher.fetchRecommendedSections(context));
				StoragePaths.mkdirs(StoragePaths.getSectionDataDir(context));
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("channelName", StringUtils.getChannel());
				FlurryAgent.logEvent("Channels", map);
			} else {
				// Each step here runs when the stored code is at or below its threshold and the
				// installed code reaches the next one. A long jump therefore runs several steps in
				// this order, each working on the list the previous one left. Example: 10 to 27
				// runs every step; 21 to 27 runs this one and those for 23 and 26.
				if(upgradeFromVersionCode<=21&&newVersionCode>=22){
					String path = StoragePaths.getRootDir(context)+"section_type.dat";
					FileUtils.deleteFile(path);
				}
				
				ArrayList sections = sectionManager.getSections();
				
				// Below 15, an empty or missing list from SectionManager is replaced by
				// sections.dat read from the root directory.
				if(upgradeFromVersionCode<15){
					if (sections==null||sections.size()==0) {
						sections = StoragePaths.loadSections(context);
						sectionManager.setSections(sections);
					}
					sectionManager.setSections(sections);
				}
				
				// Recreates the section data directory empty, drops SINA, QQ and PELDEVO sections,
				// and gives each NORMAL section the id from getBeingsId.
				if (upgradeFromVersionCode <= 10 && newVersionCode >= 12) {
					String dir = StoragePaths.getRootDir(context);
					String sectionDataDir = dir + "section_data/";
					StoragePaths.recreateDir(sectionDataDir);
					ArrayList<Section> newSections = new ArrayList<Section>();
					for (Section section : (ArrayList<Section>) sections) {
						if (section.getKind() == SectionKind.SINA || section.getKind() == SectionKind.QQ || section.getKind() == SectionKind.PELDEVO)
							continue;
						if (section.getKind() == SectionKind.NORMAL) {
							section.setId(section.getBeingsId());
						}
						newSections.add(section);
					}
					sectionManager.setSections(newSections);
					sections = newSections;
				}

				// When upgrading from 10 or below this runs after the step above, so the last
				// section removed is the last of the already filtered list.
				if (upgradeFromVersionCode <= 11 && newVersionCode >= 12) {
					FileUtils.clearDirectory(StoragePaths.getSectionDataDir(context));
					if (!sections.isEmpty()) {
						sections.remove(sections.size() - 1);
						sectionManager.setSections(sections);
					}
				}

				// The two tables map an old NORMAL section id to its TAG id and its title.
				// Example: a NORMAL section with id "1040639" becomes a TAG section with id "7",
				// the title stored under "1040639", and its cover fields cleared.
				if (upgradeFromVersionCode <= 16 && newVersionCode >= 17) {
					GridLayoutHelper.saveItemLayout(context);
					Map<String, String> tagIds = new HashMap<String, String>();
					tagIds.put("1040638", "64");
					tagIds.put("1040639", "7");
					tagIds.put("1040641", "4");
					tagIds.put("1040640", "1");
					tagIds.put("1040642", "2");
					Map<String, String> tagTitles = new HashMap<String, String>();
					tagTitles.put("1040638", "\u79d1\u6280\u7cbe\u9009");
					tagTitles.put("1040639", "\u8d22\u7ecf\u7cbe\u9009");
					tagTitles.put("1040641", "\u4eba\u6587\u7cbe\u9009");
					tagTitles.put("1040640", "\u5a31\u4e50\u7cbe\u9009");
					tagTitles.put("1040642", "\u751f\u6d3b\u7cbe\u9009");
					// Re-read from SectionManager, which was last given the list built by the
					// earlier steps.
					sections = sectionManager.getSections();
					ArrayList<Section> newSections = new ArrayList<Section>();
					for (Section section : (ArrayList<Section>) sections)	{
						if ((section.getKind() == SectionKind.NORMAL) && (tagIds.containsKey(section.getId()))) {
							String oldId = section.getId();
							String newId = tagIds.get(oldId);
							section.setId(newId);
							section.setTitle(tagTitles.get(oldId));
							section.setKind(SectionKind.TAG);
							section.setCoverItemContent(null);
							section.setCoverItemImage(null);
							section.setCoverItemTitle(null);
						}
						// Checked after the remap, so a remapped section is tested as TAG;
						// sections whose kind has isXGReader() true, or is PELDEVO, are dropped.
						if (section.getKind().isXGReader()||section.getKind()==SectionKind.PELDEVO)
							continue;
						
						newSections.add(section);
					}
					sectionManager.setSections(newSections);
					sections = newSections;
				}

				// Clears templates, section data and section_type.dat, recreates the data
				// directory and resets two stored layout values to 0.
				if (upgradeFromVersionCode <= 19 && newVersionCode >= 20) {
					FileUtils.deleteFile(StoragePaths.getTemplatesFile(context));
					FileUtils.clearDirectory(StoragePaths.getSectionDataDir(context));
					String path = StoragePaths.getRootDir(context)+"section_type.dat";
					FileUtils.deleteFile(path);
					
					StoragePaths.mkdirs(StoragePaths.getSectionDataDir(context));
					Preferences.putInt("statusBarHeight", 0, context);
					Preferences.putInt("portraitItemHeight", 0, context);
				}
				
				//清数据，按种类重设类型
				if (upgradeFromVersionCode <= 20 && newVersionCode >= 21) {
					FileUtils.clearDirectory(StoragePaths.getSectionDataDir(context));
					if (sections.size() > 0) {
						for (Section section : (ArrayList<Section>) sections) {
							// Each section's type is rebuilt from its kind's value; data files are
							// named by id and type, so the directory was cleared first.
							section.setSectionType(SectionType.getSectionType(section.getKind().getValue()));
						}
						sectionManager.setSections(sections);
					}
				}

				if (upgradeFromVersionCode <= 23 && newVersionCode >= 24) {
					String path = StoragePaths.getRootDir(context)+ "section_type.dat";
					FileUtils.deleteFile(path);

					Map<String, String> map = new HashMap<String, String>();
					map.put("channelName", StringUtils.getChannel());
					FlurryAgent.logEvent("Channels", map);
					
					// Cache clearing runs on its own thread, so the upgrade does not wait for it.
					new ClearImageCacheThread(context).start();				
				}

				// 重置portraitItemHeight
				if (upgradeFromVersionCode <= 26 && newVersionCode >= 27) {
					// Only this step and the one for 19 to 20 reset portraitItemHeight.
					Preferences.putInt("portraitItemHeight", 0, context);
				}
			}

			//save version code for the latest
			Preferences.putInt("version_code", newVersionCode, getApplicationContext());
			// Reached on both the first-install and upgrade paths after the new code is stored; a
			// later run with an unchanged code matches no migration step.
			ReadRecordCache.loadRecords(getApplicationContext());
		}
	}
}
