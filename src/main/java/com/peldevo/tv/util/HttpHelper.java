/*
 * Static network helpers with no shared state. downloadBitmap builds a new Apache
 * DefaultHttpClient for every attempt, decodes the response body into a Bitmap, and retries only
 * on OutOfMemoryError. The other four methods append udid, version and devicetype query parameters
 * to a url that must already hold a query string. They then hand the request to this package's own
 * HttpClient for a GET, POST or multipart upload. Network failures reach callers as AppException
 * with one fixed network-error message.
 */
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

public final class HttpHelper
{
    /**
     * Returns whatever BitmapFactory.decodeStream yields, which is null when the body can't be
     * decoded as an image. Any exception other than OutOfMemoryError, including a timeout, becomes
     * AppException. The third OutOfMemoryError is rethrown as is.
     */
    public static Bitmap downloadBitmap(String url) throws AppException
    {
        int oomCount = 0;
        HttpGet httpGet = null;
        InputStream inputStream = null;
        Bitmap bitmap = null;
        // On OutOfMemoryError, frees memory and retries; gives up after the second retry
        while (true) {
            try {
                httpGet = new HttpGet(url);
                final BasicHttpParams httpParameters = new BasicHttpParams();
                // The connect timeout is 5 s and the socket read timeout 10 s. Because the client
                // is rebuilt inside the loop, both apply to each attempt.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
                HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                final DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                final HttpResponse response = httpClient.execute(httpGet);
                final HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
                bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            } catch (OutOfMemoryError oom) {
                oomCount++;
                // The first failure only requests garbage collection. The second also empties
                // ImageCache's memory cache before collecting. A third leaves the loop by
                // rethrowing the error.
                switch (oomCount) {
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
                    // Waits oomCount seconds (1 s, then 2 s) to give the collector time before the
                    // next attempt. An interrupt just shortens the wait.
                    Thread.sleep(oomCount * 1000);
                }
                catch (InterruptedException ignored) {

                }
            } catch (Exception e) {
                throw new AppException("网络异常，请重试！");
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    }
                    catch (Exception ignored) {

                    }
                }
                if (httpGet != null) {
                    try {
                        httpGet.abort();
                    }
                    catch (Exception ignored) {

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
        // Both timeout resets run once, before the first request; the retry reuses this same
        // client.
        HttpClient httpClient = new HttpClient();
        httpClient.resetReadTimeout();
        httpClient.resetConnectTimeout();
        int retryCount = 2;
        do {
	        try {
	            String result = httpClient.get(url);
	            return result;  
	        }catch (IOException e) {  
	        	retryCount--;  
	        	if (retryCount <= 0) {
	        		throw new AppException("网络异常，请重试！");
	        	}
	        }finally{
	        	// close runs after every attempt, including a failed first one, before the loop
	        	// tries again.
	        	httpClient.close();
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
        HttpClient httpClient = new HttpClient();
        httpClient.resetReadTimeout();
        httpClient.resetConnectTimeout();
        int retryCount = 2;
        do {
        	try {
        		String result = httpClient.get(url);
        		return result;  
        	}catch (IOException e) {  
        		retryCount--;  
        		if (retryCount <= 0) {
        			throw new AppException("网络异常，请重试！");
        		}
        	}finally{
        		httpClient.close();
        	}              
        } while (retryCount > 0);  	  
        return null;	  
    }
    
    /**
     * Makes a single attempt with no retry: an IOException becomes AppException, and params go to
     * HttpClient.post unchanged.
     */
    public static String postWithDeviceInfo(String url, Map params, Context context) throws AppException{
    	url += "&udid=" + ScreenUtils.getDeviceId(context);
    	url += "&version=" + AppUtils.getVersionCode(context);
    	url += "&devicetype=" + ScreenUtils.getDeviceType(context);
    	HttpClient httpClient = new HttpClient();
    	httpClient.resetReadTimeout();
        httpClient.resetConnectTimeout();
    	try {    		
    		String result = httpClient.post(url, params);
    		return result;  
    	}catch (IOException e) {  
    		 throw new AppException("网络异常，请重试！");
    	}finally{
    		httpClient.close();
    	}             
    }
    

    /**
     * Sends data as the form field formName with the given file name and MIME type. Like
     * postWithDeviceInfo, it makes one attempt and turns IOException into AppException.
     */
    public static String uploadWithDeviceInfo(String url, String formName, byte[] data, String fileName,
    		String mimeType, Context context) throws AppException{
    	url += "&udid=" + ScreenUtils.getDeviceId(context);
    	url += "&version=" + AppUtils.getVersionCode(context);
    	url += "&devicetype=" + ScreenUtils.getDeviceType(context);
    	HttpClient httpClient = new HttpClient();
    	httpClient.resetReadTimeout();
        httpClient.resetConnectTimeout();
    	try {    		
    		String result = httpClient.upload(url, formName, data, fileName, mimeType);
    		return result;  
    	}catch (IOException e) {  
    		 throw new AppException("网络异常，请重试！");
    	}finally{
    		httpClient.close();
    	}              
    }
   
}
