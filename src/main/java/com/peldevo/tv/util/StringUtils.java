/*
 * Text helpers: regex extraction of image and link URLs, URL and MD5 encoding, checks on email,
 * password and name length, asset and manifest reads, and proxy image unwrapping. formatContent
 * turns HTML into a SpannableString with clickable mention and link spans, and the item's section
 * type decides which kinds are added. Its patterns and link colour are built on first use and
 * cached in static fields that every later call shares.
 */
package com.peldevo.tv.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.peldevo.tv.R;
import com.peldevo.tv.activity.BaseActivity;
import com.peldevo.tv.base.App;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.SectionType;
import com.peldevo.widgets.LinkSpan;
import com.peldevo.widgets.SectionLinkSpan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class StringUtils {
    /**
     * Group 1 captures only absolute http or https src values of img tags, so an img with a
     * relative src is not matched.
     */
    public static Pattern imgPattern = Pattern.compile("<img[^>]*src\\s*=\\s*['\"]((http|https)[^'\"]+)", Pattern.CASE_INSENSITIVE);
    public static Pattern spacePattern = Pattern.compile("[\\s\\u3000]+");

    public static ArrayList extractImageUrls(String content) {
        ArrayList urls = new ArrayList();
        if (content != null) {
            Matcher matcher = imgPattern.matcher(content);
            while (matcher.find()) {
                urls.add(matcher.group(1));
            }
        }

        return urls;
    }

    /**
     * Encodes as UTF-8. If that encoding is refused, the error is logged and the input is returned
     * unchanged.
     */
    public static String urlEncode(String value) {
        String encodedValue = value;
        try {
            encodedValue = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logError(null, e.toString());
        }
        return encodedValue;
    }

    /**
     * Returns null when the key is missing, when it holds JSON null, or when getString throws;
     * otherwise returns the value as text.
     */
    public static String getJsonString(JSONObject jsonObject, String key) {
        String result = null;
        try {
            if (!jsonObject.isNull(key)) {
                result = new StringBuffer().append(jsonObject.getString(key)).toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    
        return result;
    }
    
    /**
     * Decodes the asset's bytes with the platform default charset. After an IOException it returns
     * whatever was read before the error.
     */
    public static String readAsset(Context context,String textFile) {  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
        try{
          InputStream inputStream = context.getAssets().open(textFile);  
          int len = -1;  
          byte[] buffer = new byte[1024];  
          while ((len = inputStream.read(buffer)) != -1) {  
                outStream.write(buffer, 0, len);  
          }  
          outStream.close();  
          inputStream.close();  
        }
        catch (IOException e){
            e.printStackTrace();
        }
        return outStream.toString();  
    } 
    
    /**
     * Reads the CHANNEL meta-data entry from the manifest. Any exception, including one from a
     * missing meta-data bundle, yields null.
     */
    public static String getChannel() {  
        String channel = null;
        try {
            ApplicationInfo ai = App.getInstance().getPackageManager().getApplicationInfo(App.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            channel = ai.metaData.getString("CHANNEL");
        } catch (Exception e) { }
        return channel;
    }
    
    public static String getAppName() {
        return App.getInstance().getResources().getString(R.string.app_name);
    }
    
    public static String unwrapProxyUrl(String proxyUrl) {
        String url = proxyUrl;
        if (isProxyImage(url)) {
          int startIndex = url.indexOf("u=");
          int endIndex = url.indexOf("&", startIndex + 1);
          // Without "u=" the start falls to 0, so the first two characters are skipped. Without a
          // later "&" the value runs to the end of the URL.
          if (startIndex == -1) {
            startIndex = 0;
          }
          if (endIndex == -1) {
            endIndex = url.length();
          }
          String encodedUrl = url.substring(startIndex+2, endIndex);
          url = Uri.decode(encodedUrl);
        }
        
        return url;
    }
    
    public static boolean isProxyImage(String url) {
        return url != null && (url.contains("proxy.example/proxyImg") || url.contains("proxy.images.example/proxyImg"));
    }
    
    /**
     * Null or blank input is rejected at once. Otherwise the whole address must match
     * case-insensitively, with a local part that starts with a letter or digit and a domain that
     * ends in a listed suffix or any two-to-four-letter suffix.
     */
    public static boolean isValidEmail(String email) {
        if (email == null || email.trim().equals("")) {
            return false;
        } else {
          return email.matches("(?i)^([a-z0-9][a-z0-9_\\-\\.\\+]*)@([a-z0-9][a-z0-9\\.\\-]{0,63}\\.(com|org|net|biz|info|name|net|pro|aero|coop|museum|[a-z]{2,4}))$");
        }
    }
    
    public static boolean isValidPassword(String password) {
        if (password == null || password.trim().equals("")) {
            return false;
        } else {
            // The whole string must be 6 to 20 word characters: letters, digits or underscore.
            Pattern p = Pattern.compile("\\w{6,20}");
            Matcher m = p.matcher(password);
            return m.matches();
        }
    }
    
    /**
     * Each character outside 0x00–0xff counts as 2 and every other character as 1, and a total of
     * 4 or more passes. Two CJK characters give 4 and pass; "abc" gives 3 and fails. str must not
     * be null.
     */
    public static boolean hasMinLength(String str) {
        int count = 0;
        for(int i = 0; i < str.length(); i++) {
            String s = String.valueOf(str.charAt(i));
            if(s.matches("[^\\x00-\\xff]")) {
                count = count + 2;
            } else {
                count = count + 1;
            }
        }
        
        if (count < 4) {
            return false;
        } else {
            return true;
        }
    }
    
    public static String extractUrl(String content) {
        if (content == null) {
            return null;
        } else {
            Pattern pattern = Pattern.compile("http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&=]*)?");
            Matcher matcher = pattern.matcher(content);
            if (matcher.find())
                return matcher.group();
            return null;
        }
    }
    
    /**
     * Returns the MD5 of the text's UTF-8 bytes as lowercase hex.
     */
    public static String md5(String text) {
        MessageDigest md = null;
        try {
            md = java.security.MessageDigest.getInstance("MD5");
            md.reset();
            md.update(text.getBytes("UTF-8"));
        
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = md.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {             
            // Integer.toHexString drops leading zeros, so the byte 0x0a becomes "a" and is padded
            // here to "0a". This keeps two characters per byte, 32 in all.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }
 
    /**
     * Returns null for null content. Otherwise item must be non-null, because its section type
     * picks the path.
     */
    public static SpannableString formatContent(BaseActivity activity,Item item, String content) {
        if (content == null) {
            return null;
        }
        SpannableString sp = null;
        SectionType sectionType = item.getSectionType();
        boolean sectionSupported = sectionType == SectionType.SINA 
                || sectionType == SectionType.SINA_DEFINED
                || sectionType == SectionType.QQ
                || sectionType == SectionType.QQ_DEFINED
                || sectionType == SectionType.PELDEVO
                || sectionType == SectionType.NORMAL;
        // Section types outside the six listed get only URL links, as TextLinkSpan, which opens a
        // browser; they get no mention spans.
        if (!sectionSupported) {
            sp = new SpannableString(Html.fromHtml(content));
            // The colour is read once, from the first activity passed in, and kept in a static
            // field for all later calls.
            if (linkColor == -1) {
                linkColor = activity.getResources().getColor(R.color.text_link_system_default_color);
            }
            
            Matcher matcher = getUrlPattern().matcher(sp);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String url = sp.subSequence(start, end).toString();
                sp.setSpan(new TextLinkSpan(url, linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return sp;
        }
        sp = new SpannableString(Html.fromHtml(content));
        if (linkColor == -1) {
            linkColor = activity.getResources().getColor(R.color.text_link_system_default_color);
        }
        // Matches "@" followed by 1 to 20 characters other than "@", whitespace, the listed ASCII
        // punctuation and the full-width punctuation ranges, so "@tom, hi" yields "tom". The span
        // covers the "@", and only group 1 goes to SectionLinkSpan.
        if (mentionPattern == null) {
            StringBuilder signalsBuilder = new StringBuilder();
            signalsBuilder.append("`~!@#\\$%\\^&*()=+\\[\\]{}\\|/\\?<>,\\.:");
            
            String uPattern = "0-9";
            
            String fullShapePunctuations = "\\u00D7\\u00B7\\u2014-\\u2026\\u3001-\\u3011\\uFE30-\\uFFE5";
            
            signalsBuilder.append(fullShapePunctuations);
 
            String signals = signalsBuilder.toString();
            
            mentionPattern = Pattern.compile(String.format("@([[^@\\s%s]%s]{1,20})", signals, uPattern));
        }
 
        Matcher matcher = mentionPattern.matcher(sp);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String mention = matcher.group(1);
            sp.setSpan(new SectionLinkSpan(activity, item, mention, linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
 
        // URLs are linked after mentions over the same text, so a stretch matched by both patterns
        // carries both spans.
        matcher = getUrlPattern().matcher(sp);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String url = matcher.group();
            sp.setSpan(new LinkSpan(linkColor, url, activity), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
 
        return sp;
    }
 
    /**
     * These public statics are set lazily and never reset, so a change to any of them affects
     * every later formatContent call.
     */
    public static Pattern urlPattern = null;
    public static Pattern mentionPattern = null;
    public static int linkColor = -1;
    
    private static Pattern getUrlPattern() {
        if (null == urlPattern) {
            // This pattern also allows #, @ and commas in the path, unlike the pattern in
            // extractUrl.
            urlPattern = Pattern.compile("https?:\\/\\/([\\w-]+\\.)+[\\w-]+(\\/[\\w-.\\/\\?%&=#@,]*)?");
        }
 
        return urlPattern;
    }
}
