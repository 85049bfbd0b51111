/*
 * Handles a tap in the share dialog from UiHelper.showShareDialog, using optionCount to map the
 * tapped index to an action. With one option, index 0 shares to Weibo: it logs a Flurry event and
 * starts the tweet screen with the item's share text and image paths. With any other count, index
 * 0 forwards the item to TweetActivity as the forwardItem extra, and index 1 shares as above.
 */
package com.peldevo.tv.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.peldevo.tv.activity.TweetActivity;
import com.peldevo.tv.model.Item;

final class ShareOptionListener implements DialogInterface.OnClickListener
{

    final int optionCount;

	final Item item;

    final Activity activity;	
	
	ShareOptionListener(int optionCount, Item item, Activity activity)
    {
        super();
        this.optionCount = optionCount;
        this.item = item;
        this.activity = activity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which)
    {
    	String imagePath = null; 
    	String originalImagePath = null;
        if(optionCount == 1)
        {     		
            switch(which)
            {
            default:
                break;

            case 0: 
            	com.flurry.android.FlurryAgent.logEvent("分享到微博");
				imagePath = item.getImagePath();
				originalImagePath = item.getOriginalImagePath();
				UiHelper.startTweet(item.getShareContent(), imagePath, originalImagePath, activity);
                break;
            }            
        } else{           
        	if(which==0){
        		Intent intent = new Intent();
        		intent.setClass(activity, TweetActivity.class);
        		intent.putExtra("forwardItem", item);		
        		activity.startActivity(intent);
        	} else if(which ==1){
            	com.flurry.android.FlurryAgent.logEvent("分享到微博");
				imagePath = item.getImagePath();
				originalImagePath = item.getOriginalImagePath();
				UiHelper.startTweet(item.getShareContent(), imagePath, originalImagePath, activity);
        	}
        }        
        
    }
}
