/*
 * Collects Box objects in insertion order and, as each one is added, counts it into one of four
 * score buckets. getSortedBoxList sorts the stored list in place and returns it.
 */
package com.peldevo.tv.model;

import java.util.ArrayList;
import java.util.Collections;

public class XGLayout {
    private ArrayList mBoxList = new ArrayList();
    /**
     * Bucket counts: index 0 for scores below 6, 1 for 6 to 11, 2 for 12 to 17, and 3 for 18 and
     * up. Example: a score of 12 increments index 2.
     */
    private int[] scoreInfo = {0, 0, 0, 0};
    
    public ArrayList getBoxList() {
        return mBoxList;
    }

    public int getBoxCount() {
        return mBoxList != null ? mBoxList.size() : 0;
    }
    
    public void addBox(Box box) {
        mBoxList.add(box);
        int score = box.getScore();
        // The branches are tested in order, so each box increments exactly one bucket.
        if (score < 6) {
            ++scoreInfo[0];
        }else if (score < 12) {
            ++scoreInfo[1];
        }else if (score < 18) {
            ++scoreInfo[2];
        }else if (score >= 18) {
            ++scoreInfo[3];
        }
    }
    
    public ArrayList getSortedBoxList() {
        // Uses Box's natural ordering and sorts in place, so getBoxList returns the sorted order
        // afterwards too.
        Collections.sort(mBoxList);
        return mBoxList;
    }
    
    /**
     * Returns the live array, so callers see later additions and any change they make alters the
     * stored counts.
     */
    public int[] getScoreInfo() {
        return scoreInfo;
    }
    
}
