/*
 * Serves cached images to other components through content URIs. buildImageUri wraps an original
 * image URL into a URI under the provider's prefix. openFile reverses that, looks up the file
 * ImageCache holds for the URL, and opens it read-only. Every other provider operation throws
 * UnsupportedOperationException.
 */
package com.peldevo.tv.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.peldevo.tv.base.ImageCache;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageContentProvider extends ContentProvider {

    private static final String URI_PREFIX = "content://com.peldevo.tv.image/";

    /**
     * Uri.encode escapes the whole URL, slashes included, so it fits as one path segment;
     * parseImagePath undoes it.
     */
    public static String buildImageUri(String originUrl) {
        String encodedUrl = Uri.encode(originUrl);
        return URI_PREFIX + encodedUrl;
    }

    /**
     * A string without the prefix, or null, is returned unchanged, so a plain URL passes through.
     */
    public static String parseImagePath(String url) {
        if (url != null && url.startsWith(URI_PREFIX)) {
            String path = url.substring(URI_PREFIX.length());
            return Uri.decode(path);
        }
        return url;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public boolean onCreate() {
        // Returns true to report that the provider loaded; there is no state to set up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String url = uri.toString();
        String originPath = parseImagePath(url);
        // When ImageCache has no path for the URL, openFile returns null instead of throwing. The
        // mode argument is not consulted; the file is always opened read-only.
        String path = ImageCache.getInstance().getCachedPath(originPath);
        File file = path != null ? new File(path) : null;
        return file != null ? ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY) : null;
    }
}
