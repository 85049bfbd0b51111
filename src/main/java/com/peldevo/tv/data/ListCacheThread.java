package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.StoragePaths;

import java.util.ArrayList;

final class ListCacheThread extends Thread {
    final ArrayList list;
    final Context context;
    ListCacheThread(ArrayList list, Context context) {
        this.list = list;
        this.context= context;
    }

    public final void run() {
        StoragePaths.pruneSectionData(list, context);
    }
}
