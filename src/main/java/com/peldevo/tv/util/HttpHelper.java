package com.peldevo.tv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.HttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.base.ImageCache;

/**
 * Stateless helpers for HTTP calls; every method is static and network failures surface as
 * AppException.
 */
public final class HttpHelper
{
    /**
     * Connect timeout is 5 s and read timeout 10 s. Returns null when BitmapFactory cannot decode
     * the body. Any exception other than OutOfMemoryError becomes an AppException with no retry.
     */
    public static Bitmap downloadBitmap(String url) throws AppException
    {
        int i = 0;
        HttpGet httpget = null;
        InputStream inputstream = null;
        Bitmap bitmap = null;
        // On OutOfMemoryError, frees memory and retries; gives up after the second retry
        while (true) {
            try {
                httpget = new HttpGet(url);
                final BasicHttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
                HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                final DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
                final HttpResponse response = httpclient.execute(httpget);
                final HttpEntity entity = response.getEntity();
                inputstream = entity.getContent();
                bitmap = BitmapFactory.decodeStream(inputstream);
                return bitmap;
            } catch (OutOfMemoryError oom) {
                // The first OutOfMemoryError only runs gc. The second also empties the image
                // memory cache. The third is rethrown to the caller.
                i++;
                switch (i) {
                    case 1:
                        System.gc();
                        break;

                    case 2:
                        ImageCache.getInstance().clearMemory();
                        System.gc();
                        break;

                    default:
                        throw oom;
                }
                try {
                    // The back-off grows with the attempt count: 1 s after the first failure, 2 s
                    // after the second. An interrupt just ends the wait early.
                    Thread.sleep(i * 1000);
                }
                catch (InterruptedException interruptedexception) {

                }
            } catch (Exception e) {
                throw new AppException("网络异常，请重试！");
            } finally {
                if (inputstream != null) {
                    try {
                        inputstream.close();
                    }
                    catch (Exception exception1) {

                    }
                }
                if (httpget != null) {
                    try {
                        httpget.abort();
                    }
                    catch (Exception exception1) {

                    }
                }
            }
        }
    }

    /**
     * Parameters are appended with "&", so the url must already carry a query string. devicetype
     * is fixed here; the sibling methods send the device type instead. An IOException is retried
     * once, and the second one throws, so the loop ends only by return or throw.
     */
    public static String getWithDeviceInfo(String url, Context context) throws AppException{
        url += "&udid=" + ScreenUtils.getDeviceId(context);
        url += "&version=" + AppUtils.getVersionCode(context);
        url += "&devicetype=204";
        HttpClient httpclient = new HttpClient();
        httpclient.resetReadTimeout();
        httpclient.resetConnectTimeout();
        int retryCount = 2;
        do {
	        try {
	            String result = httpclient.get(url);
	            return result;  
	        }catch (IOException e) {  
	        	retryCount--;  
	        	if (retryCount <= 0) {
	        		throw new AppException("网络异常，请重试！");
	        	}
	        }finally{
	        	httpclient.close();
	        }              
        } while (retryCount > 0);  	  
        return null;	  
    }
    
    /**
     * Same as getWithDeviceInfo, except devicetype is the device type from ScreenUtils.
     */
    public static String getWithDeviceInfoAndType(String url, Context context) throws AppException{
    	url += "&udid=" + ScreenUtils.getDeviceId(context);
    	url += "&version=" + AppUtils.getVersionCode(context);
    	url += "&devicetype=" + ScreenUtils.getDeviceType(context);         
        HttpClient httpclient = new HttpClient();
        httpclient.resetReadTimeout();
        httpclient.resetConnectTimeout();
        int retryCount = 2;
        do {
        	try {
        		String result = httpclient.get(url);
        		return result;  
        	}catch (IOException e) {  
        		retryCount--;  
        		if (retryCount <= 0) {
        			throw new AppException("网络异常，请重试！");
        		}
        	}finally{
        		httpclient.close();
        	}              
        } while (retryCount > 0);  	  
        return null;	  
    }
    
    /**
     * Makes a single attempt with no retry; any IOException becomes an AppException.
     */
    public static String postWithDeviceInfo(String url, Map params, Context context) throws AppException{
    	url += "&udid=" + ScreenUtils.getDeviceId(context);
    	url += "&version=" + AppUtils.getVersionCode(context);
    	url += "&devicetype=" + ScreenUtils.getDeviceType(context);
    	HttpClient httpclient = new HttpClient();
    	httpclient.resetReadTimeout();
        httpclient.resetConnectTimeout();
    	try {    		
    		String result = httpclient.post(url, params);
    		return result;  
    	}catch (IOException e) {  
    		 throw new AppException("网络异常，请重试！");
    	}finally{
    		httpclient.close();
    	}             
    }
    

    /**
     * Makes a single upload attempt; it adds the same device parameters as the other calls and
     * wraps IOException the same way.
     */
    public static String uploadWithDeviceInfo(String url, String formName, byte[] data, String fileType,
    		String imageType, Context context) throws AppException{
    	url += "&udid=" + ScreenUtils.getDeviceId(context);
    	url += "&version=" + AppUtils.getVersionCode(context);
    	url += "&devicetype=" + ScreenUtils.getDeviceType(context);
    	HttpClient httpclient = new HttpClient();
    	httpclient.resetReadTimeout();
        httpclient.resetConnectTimeout();
    	try {    		
    		String result = httpclient.upload(url, formName, data, fileType, imageType);
    		return result;  
    	}catch (IOException e) {  
    		 throw new AppException("网络异常，请重试！");
    	}finally{
    		httpclient.close();
    	}              
    }
   
}
