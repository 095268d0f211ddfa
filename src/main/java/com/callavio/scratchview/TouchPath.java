/*
 * Holds the points of one touch stroke in a list that starts empty, plus start and end times as
 * longs.
 */
package com.callavio.scratchview;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class TouchPath {
    public List<Point> mPath;
    public long mStartTime;
    public long mEndTime;

    public TouchPath(){
        mPath = new ArrayList<Point>();
    }
}
