package com.peldevo.tv.util;

import android.content.Context;

public final class ImageUtils {

	/**
	 * Returns true only for read modes 0 and 1; any other mode (2 is the fast mode without
	 * pictures) gives false.
	 */
	public static boolean showsImages(Context context) {
		boolean shows;
		shows = false;		
		switch (Preferences.getReadMode(context)) {
			case 0:
				AppUtils.isFeatureEnabled();
				shows = true;
				break;
				
			case 1:
				shows = true;
				break;
				
		}	
		return shows;
	}
	
	/**
	 * Returns the smaller scale factor, truncated. For example, 1600x1200 into 400x400 gives
	 * min(4, 3) = 3. It gives 0 when the image is already smaller than requested.
	 */
	public static int calculateInSampleSize(
	            int originalWidth, int originalHeight,
	            int reqWidth, int reqHeight
	        ) {
	    // Raw height and width of image
	    final float height = originalHeight;
	    final float width = originalWidth;
	    final double ratio = Math.min(
	            width / reqWidth,
	            height / reqHeight
	    );
	    return (int)ratio;
	}
}
