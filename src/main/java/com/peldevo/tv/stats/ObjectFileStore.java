/*
 * Reads and writes one Java-serialized object per file in the app's private storage. Both methods
 * are static synchronized, so within one process a load and a save never overlap. Errors are
 * logged rather than thrown, so callers see them only as a null result or a file that was not
 * written.
 */
package com.peldevo.tv.stats;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectFileStore {
    public static synchronized Object loadObject(Context context, String fileName) {
        Object object = null;
        boolean notOpened = true;
        int tryCount = 0;
        // A read that fails for any reason other than a missing file is tried once more, for at
        // most two attempts; a missing file returns null at once.
        while (notOpened && tryCount <= 1) {
            tryCount++;
            try {
                FileInputStream fis = context.openFileInput(fileName);
                ObjectInputStream ois = new ObjectInputStream(fis);
                object = ois.readObject();
                ois.close();
                fis.close();
                notOpened = false;
            } catch (FileNotFoundException e) {
                // nothing stored yet, no retry
                notOpened = false;
            } catch (Exception e) {
                notOpened = true;
                object = null;
                Log.e(null, "Unserialize Object Error!", e);
            }
        }
        return object;
    }

    public static synchronized void saveObject(Context context, String fileName, Object object) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing content of the file.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
        } catch (Exception e) {
            Log.e(null, "Serialize Object Error!", e);
        } finally {
            try {
                oos.close();
                fos.close();
            } catch (Exception e) {
                Log.e(null, null, e);
            }
        }
    }
}
