/*
 * Reads and writes files: Java-serialized objects, JPEG bitmaps, single files, and the direct
 * contents of a directory. Errors are logged through Logger rather than thrown. serialize reports
 * failure by returning false and deserialize by returning null; the other methods give no signal.
 */
package com.peldevo.tv.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class FileUtils {
    public static final String[] imageSuffixes = {".bmp", ".ico", "jpg", "jpeg", "png", "gif"};

    /**
     * Returns null when the file does not exist or cannot be read back as an object.
     */
    public static Object deserialize(String path) {
        Object obj = null;
        File file = new File(path);
        if (file.exists()) {
            ObjectInputStream in = null;
            FileInputStream fs = null;
            try {
                fs = new FileInputStream(path);
                in = new ObjectInputStream(fs);
                obj = in.readObject();
                in.close();
                fs.close();
            } catch (Exception e) {
                Logger.logError("Unserialize Object Error!", e.toString());
                try {
                    if (fs != null) {
                        fs.close();
                    }
                } catch (IOException ex) {
                }
                // A file that fails to deserialize is deleted, so the next call finds no file and
                // returns null without logging again.
                file.delete();
            }
        }

        return obj;
    }

    /**
     * Returns true only when writeObject succeeded and both streams then closed without error. A
     * failing close turns an earlier success into false.
     */
    public static boolean serialize(String path, Object obj) {
        boolean isSuccess = false;
        ObjectOutputStream out = null;
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(path);
            out = new ObjectOutputStream(fs);
            out.writeObject(obj);
            isSuccess = true;
        } catch (Exception e) {
            Logger.logError("Serialize Object Error!", e.toString());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (Exception e) {
                Logger.logError(null, e.toString());
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    /**
     * The file name is appended to path as is, so path needs its trailing separator. Missing
     * directories are created first, and the bitmap is always written as JPEG at quality 80,
     * whatever the file name says.
     */
    public static void saveBitmap(String path, String file, Bitmap bitmap) {
        FileOutputStream fos;
        BufferedOutputStream bos;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(path + file);
            bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.close();
            fos.close();
        } catch (IOException e) {
            Logger.logError("Write File Error!", e.toString());
        }
    }

    public static Bitmap decodeBitmap(File imageFile) {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        return bitmap;
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes only the direct children of the directory. A subdirectory that is not empty stays,
     * since File.delete fails on it.
     */
    public static void clearDirectory(String path) {
        File dir = new File(path);
        if (dir.exists() && !dir.isFile()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }
}
