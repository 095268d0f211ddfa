/*
 * Collects scratch touch paths grouped under string keys and turns them into a JSON object whose
 * "data" array has one entry per path. Each entry carries the screen size taken at construction,
 * the path's start and end timestamps, its points as text, a territory value and the key under
 * "others".
 */
package com.callavio.lastminutead.sorsjegyvilag.game;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.callavio.scratchview.TouchPath;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScratchData {

    private String screenSize;

    private HashMap<String, List<TouchPath>> mPathMap = new HashMap<>();

    public ScratchData(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The size is stored as width x height in pixels, for example "1080x1920", and reused for
        // every entry.
        screenSize = size.x+"x"+size.y;
    }

    public void add(String key, List<TouchPath> pathList){
        // A repeated key replaces its earlier list.
        mPathMap.put(key, pathList);
    }

    public JSONObject getJSONObject(){

        JSONObject jsonRequest = null;

        try {
            JSONArray jsonArray = new JSONArray();
            for(String key : mPathMap.keySet()) {
                for(TouchPath touchPath : mPathMap.get(key)) {
                    JSONObject pathData = new JSONObject();
                    pathData.put("size", screenSize);
                    pathData.put("start_ts", touchPath.mStartTime);
                    pathData.put("end_ts", touchPath.mEndTime);
                    StringBuilder pathString = new StringBuilder();
                    for(Point point : touchPath.mPath) {
                        // Each point becomes "x:X,y:Y;" plus a newline, and the last newline is
                        // removed below, so (1,2),(3,4) gives "x:1,y:2;\nx:3,y:4;".
                        pathString.append("x:"+point.x+",y:"+point.y+";\n");
                    }
                    pathString.deleteCharAt(pathString.length()-1);
                    pathData.put("route", pathString.toString());
                    pathData.put("territory", getTransparentPart());
                    pathData.put("others", key);

                    jsonArray.put(pathData);
                }
            }
            jsonRequest = new JSONObject();
            jsonRequest.put("data", jsonArray);
        } catch (JSONException e) {
            // On a JSON error the whole result is dropped and null is returned.
            e.printStackTrace();
            jsonRequest = null;
        }

        return jsonRequest;
    }

    /**
     * Every entry gets this fixed string as its territory.
     */
    private String getTransparentPart() {
        return "-1";
    }
}
