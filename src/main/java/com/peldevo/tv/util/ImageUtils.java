package com.peldevo.tv.util;

import android.content.Context;

public final class ImageUtils {

	/**
	 * Returns true only for read modes 0 and 1; any other mode gives false.
	 */
	public static boolean isNetworkUsable(Context context) {
		boolean flag;
		flag = false;		
		switch (Preferences.getReadMode(context)) {
			case 0:
				AppUtils.isFeatureEnabled();
				flag = true;
				break;
				
			case 1:
				flag = true;
				break;
				
		}	
		return flag;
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
