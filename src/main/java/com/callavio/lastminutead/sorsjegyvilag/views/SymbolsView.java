/*
 * Draws a game's symbols as bitmaps, scaled from a fixed reference background size to the measured
 * view size. Construction runs init, which asks overridable hooks for the reference size, symbol
 * size and game type, then derives the game name and the asset folder from that type. onMeasure
 * computes the width and height ratios, and onDraw hands the canvas to drawGame. drawIcon maps
 * reference coordinates and sizes through those ratios and draws the image centred on the point.
 * The strings to draw are held in symbolData, which is set from outside.
 */
package com.callavio.lastminutead.sorsjegyvilag.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.callavio.lastminutead.sorsjegyvilag.commons.Commons;
import com.callavio.lastminutead.sorsjegyvilag.game.GameType;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SymbolsView extends View {

    /**
     * Static, so every instance shares it. Each init overwrites it with the folder for its own
     * game name, and drawIcon prefixes asset names with whichever value was written last.
     */
    private static String ASSET_PATH = "game_images/";

    private String gameName;
    private GameType gameType;
    public float imageWidthRatio;
    public float imageHeightRatio;
    private Paint iconPaint;
    /**
     * The reference background size is also static and is replaced in init by the hook values. The
     * last view constructed therefore sets the divisor every instance uses in onMeasure.
     */
    private static float ORIGINAL_BG_WIDTH = 720;
    private static float ORIGINAL_BG_HEIGHT = 1040;
    public float parentWidth;
    public float parentHeight;
    private List<String> symbolData;
    private Point gamePlaySymbolSize;


    public SymbolsView(Context context) {
        super(context);
        init();
    }

    public SymbolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Integer setOriginalBGWidth() {
        return 720;
    }

    public Integer setOriginalBGHeight() {
        return 1040;
    }

    public String setAssetPathForGameSymbols() {
        return String.format("game_images/%s/", getGameName());
    }

    /**
     * Runs from both constructors, so hooks overridden in a subclass execute before that
     * subclass's constructor body. The steps run in this order because the asset path needs the
     * game name that initGameType sets.
     */
    public void init() {
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setAntiAlias(true);
        iconPaint.setFilterBitmap(true);
        iconPaint.setDither(true);

        ORIGINAL_BG_WIDTH = setOriginalBGWidth();
        ORIGINAL_BG_HEIGHT = setOriginalBGHeight();

        this.gamePlaySymbolSize = setGamePlaySymbolSize();
        initGameType(setGameType());
        ASSET_PATH = setAssetPathForGameSymbols();
    }

    public GameType setGameType() {
        return GameType.UNKNOWN;
    }

    public Point setGamePlaySymbolSize() {
        return new Point(0, 0);
    }

    public void drawGame(Canvas canvas) {
    }

    public Point getGamePlaySymbolSize() {
        return this.gamePlaySymbolSize;
    }

    public String getGameName() {
        return gameName;
    }

    private void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public GameType getGameType() {
        return gameType;
    }

    /**
     * A null game type throws when apiID is read. The exception is caught and printed, and the
     * name stays unset.
     */
    public void initGameType(GameType gameType) {
        this.gameType = gameType;

        try {
            setGameName(gameType.apiID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGame(canvas);
    }

    /**
     * The ratios come from the spec sizes, not from the final measured size. For example, a 360 by
     * 520 spec with the default 720 by 1040 reference gives 0.5 for both ratios. The height is
     * also published to the shared Commons instance.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        imageWidthRatio = parentWidth / ORIGINAL_BG_WIDTH;
        imageHeightRatio = parentHeight/ ORIGINAL_BG_HEIGHT;


        Commons.getInstance().targetImageHeight = (int) parentHeight;

    }

    /**
     * For a square size both sides use the width ratio, so the icon stays square even when the
     * ratios differ. For example, with ratios 0.5 and 0.4, point (100, 200) and size 60 by 60 give
     * w = h = 30 and a top-left corner of (35, 65). A missing asset gives a null bitmap, scaling
     * it then throws, and the catch logs the asset name.
     */
    public synchronized void drawIcon(Canvas canvas, Point coordinates, String assetPath, Point size) {
        float x = coordinates.x * imageWidthRatio;
        float y = coordinates.y * imageHeightRatio;
        float w = size.x * imageWidthRatio;
        float h = size.y * imageHeightRatio;

        if (size.x == size.y) {
            w = size.x * imageWidthRatio;
            h = w;
        }


        try {
            Bitmap bitmap = getBitmapFromAsset(ASSET_PATH + assetPath);
            bitmap = getScaledBitmap(bitmap, (int) w, (int) h, true);
            canvas.drawBitmap(bitmap, x - w / 2, y - h / 2, iconPaint);


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SymbolsView", "Asset file: "+assetPath);
        }
    }

    /**
     * Maps the point and size the same way as the asset variant but without the square rule, so
     * each side uses its own ratio. Sizes are truncated to whole pixels for scaling, while the
     * offset uses the unrounded values.
     */
    public synchronized void drawIcon(Canvas canvas, Point coordinates, Bitmap bitmap, Point size) {
       float x = coordinates.x * imageWidthRatio;
        float y = coordinates.y * imageHeightRatio;
        float w = size.x * imageWidthRatio;
        float h = size.y * imageHeightRatio;

        int ww = (int) w;
        int hh = (int) h;
        try {
            bitmap = getScaledBitmap(bitmap, ww, hh, true);
            canvas.drawBitmap(bitmap, x - w / 2, y - h / 2, iconPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getScaledBitmap(Bitmap b, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(b, width, height, filter);
    }

    public Bitmap getBitmapFromResource(String resourceName) {
        int resurceId;
        Bitmap bitmap = null;
        Log.i("SymmbolsView", resourceName);
        try {
            resurceId = getResources().getIdentifier(resourceName, "drawable", getContext().getPackageName());
            bitmap = BitmapFactory.decodeResource(getResources(), resurceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null when the asset cannot be opened. Try-with-resources closes the stream either
     * way.
     */
    public Bitmap getBitmapFromAsset(String fileName) {
        AssetManager assetManager = getResources().getAssets();
        Bitmap bitmap = null;
        try (InputStream inputStream = assetManager.open(fileName)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * True for any string Integer.parseInt accepts, including negatives such as -3. Null or empty
     * text gives false.
     */
    public boolean isNumber(String text) {
        boolean isNumber = false;
        try {
            Integer.parseInt(text);
            isNumber = true;
        } catch (NumberFormatException nfe) {
            isNumber = false;
        }
        return isNumber;
    }

    /**
     * True only for integers of 100 or more: 100 gives true, while 99 and non-numeric text give
     * false.
     */
    public boolean isMoney(String text) {
        boolean isMoney = false;
        try {
            int money = Integer.parseInt(text);
            if (money >= 100)
                isMoney = true;

        } catch (NumberFormatException nfe) {
            // not a number, so not money
        }
        return isMoney;
    }

    public List<String> getSymbolData() {
        return symbolData;
    }

    public void setSymbolData(List<String> symbolData) {
        this.symbolData = symbolData;
    }


}
