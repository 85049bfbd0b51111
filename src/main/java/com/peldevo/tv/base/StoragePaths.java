/*
 * Builds every directory and file path the app stores to from one root, and reads and writes the
 * serialized section list, section groups, hot section and per-section data. The root is external
 * storage when it is mounted and the app's cache directory otherwise, while the section list
 * itself lives under the app's files directory. Methods that touch the serialized files are static
 * synchronized, so they share one lock on the class and never overlap. Cleanup helpers delete
 * section data not in a given list, images older than five days, all images, or the web view
 * cache.
 */
package com.peldevo.tv.base;

import android.content.Context;
import android.os.Environment;

import com.peldevo.tv.model.HotSection;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public final class StoragePaths {
	public static String avatarUrlPattern = ".+res\\+example\\+lianbo\\+avatar.+";
	public static String tagImagePattern = ".+res\\+example\\+app_example\\+client\\+tag\\+images.+";
	public static String sinaImagePattern = ".+tp\\d+\\+sinaimg\\+cn.+";
	public static String qqAvatarPattern = ".+app\\+qlogo\\+cn\\+mbloghead.+";
	public static String ydstaticImagePattern = ".+ydstatic\\+com\\+image\\+w\\+48\\+h\\+48.+";
	
	public static void createDirs(Context context) {
		mkdirs(getFilesRootDir(context));
		mkdirs(getSectionDataDir(context));
		mkdirs(getImagesDir(context));
		mkdirs(getImage2Dir(context));
		mkdirs(getCacheDir(context));
		mkdirs(getRootDir(context));
		mkdirs(getRootDir(context)+"apks/");
	}

	public static void mkdirs(String path) {
		File dir = new File(path);
		// Existing directories are left alone; the result of mkdirs is not checked.
		if (!dir.exists())
			dir.mkdirs();
	}

	public static  ArrayList getSectionList(Context context) {
		ArrayList sections = readSections(context);
		// A missing or unreadable file yields an empty list instead of null.
		if (sections == null) {
			sections = new ArrayList();
		}
		
		return sections;
	}

	private static synchronized ArrayList readSections(Context context) {
		return (ArrayList)FileUtils.deserialize(getSectionsFile(context));
	}
	
	public synchronized static ArrayList loadSections(Context context) {
		// Reads sections.dat under the root directory, not the files-directory copy that
		// readSections and saveSections use; the upgrade path calls it below version 15.
		return (ArrayList)FileUtils.deserialize(getRootDir(context)+ "sections.dat");
	}

	public synchronized static void saveSections(ArrayList sections,Context context) {
		FileUtils.serialize(getSectionsFile(context), sections);
	}

	public synchronized static void saveSectionGroups(ArrayList sectionGroups,Context context) {
		FileUtils.serialize(getRootDir(context)+"section_group.dat", sectionGroups);
	}
	
	public synchronized static ArrayList loadSectionGroups(Context context) {
		return (ArrayList)FileUtils.deserialize(getRootDir(context)+"section_group.dat");
	}
	
	public static synchronized boolean saveHotSection(HotSection hotSection,Context context) {
		return FileUtils.serialize(getHotSectionFile(context), hotSection);
	}
	
	public static synchronized HotSection loadHotSection(Context context) {
		return (HotSection)FileUtils.deserialize(getHotSectionFile(context));
	}

	public synchronized static SectionData loadSectionData(String id, int type,Context context) {
		// Names replace '/' and ':' with '$' and append '&' and the type. Example: id "a/b:c" with
		// type 2 gives "a$b$c&2.dat".
		String fid = id.replace("/", "$").replace(":", "$");
		String filePath = getSectionDataDir(context) + fid + "&" + type + ".dat";
		SectionData sectionData = (SectionData) FileUtils.deserialize(filePath);
		
		// With nothing stored, returns a new empty SectionData with its id and type set, so
		// callers never get null.
		if (sectionData == null) {
			sectionData = new SectionData();
			sectionData.setSectionId(id);
			sectionData.setSectionType(SectionType.getSectionType(type));
		}
		
		return sectionData;
	}
	
	public synchronized static void saveSectionData(String id, SectionData sectionData, Context context) {
		String filePath;
		int type = sectionData.getSectionType().getValue();
				
		// Either branch builds the same name as loadSectionData, so data saved for an id and type
		// is read back by the same pair.
		if (type == SectionType.GOOGLEREADERFEED.getValue()) {
			String fid = id.replace("/", "$").replace(":", "$");
			filePath = getSectionDataDir(context) + fid + "&" + type + ".dat";
		} else {
			filePath = getSectionDataDir(context) + id.replace("/", "$").replace(":", "$") + "&" + type + ".dat";
		}
		
		FileUtils.serialize(filePath, sectionData);
	}
	
	@SuppressWarnings("unchecked")
	public synchronized static void pruneSectionData(ArrayList sections,Context context) {
		HashSet keepFiles = new HashSet();
		for (Section section : (ArrayList<Section>) sections) {
			// Both the raw and the escaped name of each section are kept. Any other file in the
			// directory is deleted, so an empty list deletes every file.
			keepFiles.add(section.getId() + "&" + section.getSectionType().getValue() + ".dat");
			keepFiles.add(section.getId().replace("/", "$").replace(":", "$") + "&" + section.getSectionType().getValue() + ".dat");
		}

		File sdDir = new File(getSectionDataDir(context));
		File files[] = sdDir.listFiles();
		// listFiles gives null when the directory is missing, and then nothing is deleted.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (!keepFiles.contains(files[i].getName()))
					files[i].delete();
			}
		}
	}
	
	public synchronized static void deleteSectionData(String id, int type, Context context) {
		FileUtils.deleteFile(getSectionDataDir(context) + id.replace("/", "$").replace(":", "$") + "&" + type + ".dat");
	}

	public static String getImagesDir(Context context) {
		return getRootDir(context) + "images/";
	}

	public static String getImage2Dir(Context context) {
		return  getCacheDir(context) + "image2/";
	}

	public static String getCacheDir(Context context) {
		return getRootDir(context) + "cache/";
	}
	
	public static String getTemplatesFile(Context context) {
		return getRootDir(context) + "templates.dat";
	}
	
	private static String getHotSectionFile(Context context) {
		return getRootDir(context) + "hotsection.dat";
	}

	public static String getRootDir(Context context) {
		// The root is chosen from the storage state at each call, so files written while external
		// storage was mounted are not found here once it is not.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() + "/peldevo/pad/" : context.getCacheDir() + "/peldevo/pad/";
	}

	private static String getFilesRootDir(Context context) {
		return context.getFilesDir() + "/peldevo/pad/";
	}
	
	public static String getSectionDataDir(Context context) {
		return StoragePaths.getRootDir(context) + "section_data/";
	}

	private static String getSectionsFile(Context context) {
		return StoragePaths.getFilesRootDir(context) + "sections.dat";
	}
	
	public synchronized static void recreateDir(String path) {
		File dir = new File(path);
		dir.mkdirs();
		if (dir.exists()) {
			File[] files = new File(path).listFiles();

			// Only direct children are deleted; File.delete fails on a subdirectory that still has
			// contents.
			if (files != null) {
				for (File file : files)
					file.delete();
			}
		}
	}
	
    public static void pruneImageCache(Context ctx) {
		String image2dir = getImage2Dir(ctx.getApplicationContext());   
		// The cutoff is the current time minus five days. Example: a file last modified six days
		// ago is deleted, one from four days ago stays.
		Calendar cutoff = Calendar.getInstance(); cutoff.add(Calendar.DATE, -5);
    	long maxLastModified = cutoff.getTimeInMillis();
    	
    	File imageDir = new File(image2dir);
    	File[] files = imageDir.listFiles();
    	if (files != null) {
    		for (File file : files) {
    			if (file.lastModified() < maxLastModified)
    				file.delete();
    		}
    	}
    }
	
    public static void clearImageCache(Context ctx) {
		String image2dir = getImage2Dir(ctx.getApplicationContext());
    	
    	File imageDir = new File(image2dir);
    	File[] files = imageDir.listFiles();
    	if (files != null) {
    		for (File file : files) {
    			file.delete();
    		}
    	}
    }
    
	public static void clearWebViewCache(Context context) {
		// Clears the webviewCache folder in the app's internal cache directory, not under the
		// storage root.
		FileUtils.clearDirectory(context.getCacheDir().getAbsolutePath()+ "/webviewCache");
	}
}
