/*
 * Static helpers for navigation and small UI pieces: each method builds an Intent for an activity
 * or service, or shows a toast or dialog, and returns. Dialog taps are handled by
 * ShareOptionListener and ReauthListener in the same package, which call back into startTweet and
 * startOAuth. The OAuth starters use request codes 1 and 101, which the calling activity receives
 * in onActivityResult.
 */
package com.peldevo.tv.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevo.tv.R;
import com.peldevo.tv.activity.ItemBrowserActivity;
import com.peldevo.tv.activity.MoreActivity;
import com.peldevo.tv.activity.OAuthActivity;
import com.peldevo.tv.activity.RegisterAccountActivity;
import com.peldevo.tv.activity.SectionSlideActivity;
import com.peldevo.tv.activity.SectionSlideActivity2;
import com.peldevo.tv.activity.TweetActivity;
import com.peldevo.tv.activity.WebImageViewerActivity;
import com.peldevo.tv.activity.manager.FavSyncService;
import com.peldevo.tv.activity.manager.SyncAndUpdateService;
import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.SectionType;

public final class UiHelper {
	
    public static void startMoreActivity(Activity activity){
		Intent intent = new Intent();
		intent.setClass(activity, MoreActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * The from value travels in the extras under source_activity.
	 */
	public static void startRegisterAccount(Activity activity, String from)
	{
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("source_activity", from);
        intent.putExtras(bundle);
        intent.setClass(activity, RegisterAccountActivity.class);
        activity.startActivity(intent);
	}
	
	/**
	 * hasSectionDock picks between the two slide activities, and back chooses the zoom animation
	 * over the push-left one. overridePendingTransition has to come after startActivity to affect
	 * this launch.
	 */
	public static void startSectionSlide(Activity activity, boolean hasSectionDock, boolean back) {
        Intent intent = new Intent();
        if(hasSectionDock)
        	intent.setClass(activity, SectionSlideActivity.class);
        else 
        	intent.setClass(activity, SectionSlideActivity2.class);

		activity.startActivity(intent);
		
		if (back)
			activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		else
			activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
	/**
	 * Returns RESULT_OK with an empty intent to the caller, then closes this activity.
	 */
	public static void finishWithResult(Activity activity) {
		Intent intent = new Intent();
		activity.setResult(Activity.RESULT_OK, intent);   
		activity.finish();
	}

    /**
     * Forwarding is offered only to logged-in users of normal sections, never for reader sections,
     * and for other types only when SectionManager still holds the item's section. Weibo sharing
     * is always offered and is always the last option. The option count goes to
     * ShareOptionListener so it can map the tapped index.
     */
    public static void showShareDialog(final Item item, final Activity activity){
    	SectionType sectionType = item.getSectionType();
    	final  String[]items;
    	
    	if(sectionType.isXGNormal()){
    		if(AuthUtils.isLoggedIn(activity))
    			items = new String[]{"转发到鲜果社区","分享到微博"};      		
    		else
    			items = new String[]{"分享到微博"};
    	}else if(sectionType.isReader()){
    		items = new String[]{"分享到微博"};
    	}else{
    		//判断板块是否在阅读器里，如果在则可以转发，分享，否则只能分享
    		if(SectionManager.getInstance(activity).getSection(item.getSectionId(), item.getSectionType())!=null)
    			items = new String[]{"转发到"+item.getSectionType().getName(),"分享到微博"};
    		else
    			items = new String[]{"分享到微博"};
    	}
    	
		final int optionCount = items.length;
		Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.UserDefinedDialogTheme));
        builder.setTitle(R.string.dlg_share_title);
        builder .setItems(items, new ShareOptionListener(optionCount, item, activity));
        dialog = builder.create();
        dialog.show();
	}
	
    /**
     * A null url array returns without starting anything. The caller's array is rewritten in place
     * with parsed paths, the current url is parsed the same way, and the title is sent as
     * shareContent.
     */
    public static void startImageViewer(String title, String[] imageUrls, String currentImageUrl, Context context){
        Intent intent;
        Bundle bundle;
        if(imageUrls == null) return;	
        for(int i = 0; i < imageUrls.length; i++)
        {
            imageUrls[i] = ImageContentProvider.parseImagePath(imageUrls[i]);
        }

        currentImageUrl = ImageContentProvider.parseImagePath(currentImageUrl);
        intent = new Intent();
        intent.setClass(context, WebImageViewerActivity.class);
        bundle = new Bundle();
        bundle.putStringArray("ImageUrls", imageUrls);
        bundle.putString("CurrentImageUrl", currentImageUrl);
        bundle.putString("shareContent", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
    public static void openUrlInBrowser(String url, Context context){
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);   	
    }
	
	/**
	 * The stream extra is the cached image's Uri, or null when no image path is given. The
	 * original path goes separately as originalImageUrl.
	 */
	public static void startTweet(String content, String imagePath, String originalImagePath, Activity activity){
		Uri uri = null;
		if(imagePath!=null){
        	ImageCache cache = ImageCache.getInstance();
        	uri = cache.getCachedUri(imagePath);
        }
		Intent intent = new Intent(activity, TweetActivity.class);  
		intent.putExtra(Intent.EXTRA_TEXT, content);  
		intent.putExtra(Intent.EXTRA_STREAM, uri);  
		intent.putExtra("originalImageUrl", originalImagePath);  
		activity.startActivity(intent);  
	}
	
    /**
     * Uses request code 1; ReauthListener calls this after an authentication failure.
     */
    public static void startOAuth(Activity activity, int sectionTypeValue){
        Intent intent = new Intent();
        intent.putExtra("value", sectionTypeValue);
        intent.setClass(activity, OAuthActivity.class);
        activity.startActivityForResult(intent, 1);
    }	
	
    /**
     * Uses request code 101 and sets LoginXGByOtherSNS, so its result can be told apart from
     * startOAuth's.
     */
    public static void startOAuthForSection(Activity activity, SectionType sectionType){
        Intent intent = new Intent();
        intent.putExtra("value", sectionType.value);
        intent.putExtra("LoginXGByOtherSNS", true);
        intent.setClass(activity, OAuthActivity.class);
        activity.startActivityForResult(intent, 101);
    }	
	
	public static void startItemBrowser(Context context, String url, String sectionName){
        Intent itemIntent = new Intent(context, ItemBrowserActivity.class);
        itemIntent.putExtra("url",url);
        itemIntent.putExtra("title",sectionName);
        context.startActivity(itemIntent);            	
	}
	
	/**
	 * Starts FavSyncService with no extras.
	 */
	public static void startFavSync(Context context){
		Intent intent = new Intent();
		intent.setClass(context, FavSyncService.class);
		context.startService(intent);	
	}
	
    /**
     * UpdateMode 2 is the sync update (stale sections only) and startFullUpdate sends 1 (all
     * sections). Nothing is started while no network is available.
     */
    public static void startSyncUpdate(Context context){
      if(AppUtils.isNetworkAvailable(context)){
          Intent intent = new Intent();
          intent.putExtra("UpdateMode", 2);
          intent.setClass(context, SyncAndUpdateService.class);
          context.startService(intent);
      } 		
    }
    
    public static void startFullUpdate(Context context){
        if(AppUtils.isNetworkAvailable(context)){
            Intent intent = new Intent();
            intent.putExtra("UpdateMode", 1);
            intent.setClass(context, SyncAndUpdateService.class);
            context.startService(intent);
        } 		
    }
	

	public static void sendBroadcastAction(Context context, String action){
		Intent intent = new Intent(action);
		context.sendBroadcast(intent);	
	}	
   
	/**
	 * Shows the custom toast layout with resId as its text, at the bottom 10 pixels up, for the
	 * long duration.
	 */
	public static void showToast(int resId, Context context){
        View view = View.inflate(context, R.layout.toast, null);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 10);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        TextView textView = (TextView) view.findViewById(R.id.toast_text_text);
        textView.setText(resId);
        toast.show();
	}
	
	/**
	 * Shows a title-less themed dialog with the message. An exception from show is swallowed, so
	 * the dialog is returned even when it is not on screen and the caller must dismiss it. The
	 * listener runs if the user cancels.
	 */
	public static Dialog showLoadingDialog(String message, Context context, DialogInterface.OnCancelListener listener)
	{
		Dialog dialog = null;
		
		dialog = new Dialog(context, R.style.LoadingDialog);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_loading, null);
        ThemeManager.getInstance(context).setBackgroundTheme(context, view, R.drawable.bg_squre);   
        dialog.setContentView(view);
        
        TextView messageText = (TextView) view.findViewById(R.id.tz);
        messageText.setText(message);
        dialog.setOnCancelListener(listener);
        try{
            dialog.show();
        } catch(Exception exception) { 
        	
        }
        
		return dialog;
	}
	
    /**
     * Does nothing for null or non-Weibo section types. OK starts re-authentication through
     * ReauthListener, while the no button has no listener and just closes the dialog. Failures
     * from show are ignored.
     */
    public static void showReauthDialog(final SectionType sectionType, final Activity activity)
    {
        if(sectionType != null && (sectionType.isWeibo() || sectionType.isWeiboDefined()))
        {
            AlertDialog dialog = (new AlertDialog.Builder(activity)).setTitle("认证失败").setMessage((new StringBuilder()).append(sectionType.getName()).append("认证失败，请重新登录认证！").toString()).setPositiveButton(R.string.dlg_ok, new ReauthListener(activity, sectionType)).setNegativeButton(R.string.dlg_no, null).create();
            try
            {
                dialog.show();
            }
            catch(Exception exception) { }
        }
    }
               
}
