/*
 * Draws a two-page scratch card on a transparent SurfaceView that sits on top of other views. The
 * current page's background image is drawn first. Then each finger stroke recorded for that page
 * is drawn over it with a CLEAR paint, which erases the image along the stroke. A
 * WScratchViewThread started in surfaceCreated keeps locking the surface canvas and calling
 * onDraw, while onTouchEvent adds strokes to the current page's path list. Both hold the surface
 * holder's lock, so a frame never sees a half-changed list or bitmap. The scaled bitmap b is a
 * cache: setters and togglePage set it to null, and the next frame reloads it, rescales it and
 * fires onReady.
 */
package com.callavio.scratchview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.gamectrl.GameController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @descripiton 涂层刮图View
 */
@SuppressLint("WrongCall")
public class MultiWScratchView extends SurfaceView implements IWScratchView, SurfaceHolder.Callback {
    //画布
    protected Canvas mCanvas;
    //画笔
    protected Paint p;
    //涂层画笔
    protected Paint mOverlayPaint;
    //缩放后的背景图
    protected Bitmap b;
    //背景图片资源
    protected Drawable mImage;

    /**
     * Image for page 2, read in asset mode whenever currentPage is not 1.
     */
    protected Drawable mImage2;
    //默认画笔颜色
    protected final int DEFAULT_COLOR = Color.DKGRAY;
    //默认路径宽度
    protected final int DEFAULT_REVEAL_SIZE = 30;
    /**
     * A new one is created on each ACTION_DOWN for its page.
     */
    protected TouchPath mTouchPath;
    protected TouchPath mTouchPath2;
    protected boolean created=true;

    /**
     * Each page keeps its own stroke list, so scratches on one page are kept while the other page
     * is shown.
     */
    protected List<Path> mPathList = new ArrayList<Path>();
    protected List<TouchPath> mTouchList = new ArrayList<TouchPath>();
    protected List<Path> mPathList2 = new ArrayList<Path>();
    protected List<TouchPath> mTouchList2 = new ArrayList<TouchPath>();
    protected Context mContext;
    protected int mOverlayColor;
    protected int mRevealSize;
    protected int mTrianglePeakShift;

    //Image res id
    protected int mImageID = -1;

    /**
     * Resource id for page 2, decoded when asset mode is off and currentPage is not 1.
     */
    protected int mImageID2 = -1;

    protected boolean mIsScratchable = true;

    //锯齿样式
    protected boolean mIsAntiAlias = false;

    //绘图游标
    protected Path path;
    /**
     * Stroke being drawn on page 2; it is also the last entry of mPathList2, so lineTo on it shows
     * in the next frame.
     */
    protected Path path2;

    //绘图游标路径大小值
    protected int mLastPathSize;

    //绘图游标路径大小值
    protected int mLastPathSize2;


    //开始绘制点x轴
    protected float startX = 0;

    //开始绘制点y轴
    protected float startY = 0;

    /**
     * Once true, every later move extends the current stroke.
     */
    protected boolean mScratchStart = false;

    //自定义控制器
    protected GameController gameController;

    // 生成一个SurfaceHolder用来控制SurfaceView
    protected SurfaceHolder holder;
    /**
     * Exists only after surfaceCreated, and its holder is the lock shared by drawing, touches and
     * resetView.
     */
    protected WScratchViewThread mThread;
    protected boolean isFirstTouch = true;
    public static boolean canPlay;

    WScratchView.OnReadyListener onReadyListener;
    WScratchView.OnScratchStartListener onScratchStartListener;
    protected static final String TAG = "WScratchView";

    /**
     * Selects which image and which stroke list are used; togglePage flips it between 1 and 2.
     */
    public int currentPage = 1;

    public boolean scratchStarted;
    public boolean clearNumbersOnCanvas;
    public View decorView;

    public WScratchView.OnScratchStartListener getOnScratchStartListener() {
        return onScratchStartListener;
    }

    public void setOnScratchStartListener(WScratchView.OnScratchStartListener onScratchStartListener) {
        this.onScratchStartListener = onScratchStartListener;
    }

    public WScratchView.OnReadyListener getOnReadyListener() {
        return onReadyListener;
    }

    public void setOnReadyListener(WScratchView.OnReadyListener onReadyListener) {
        this.onReadyListener = onReadyListener;
    }

    public MultiWScratchView(Context context) {
        super(context);
        init(context, null);
    }

    public MultiWScratchView(final Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx, attrs);
    }

    /**
     * Sets defaults, then overrides them with any XML attributes present. The case values are
     * positions in the WScratchView styleable array, and index 3 is not read here. Also registers
     * this view as the holder callback so that surfaceCreated starts drawing, and builds the
     * erasing paint and the decode options.
     */
    protected void init(final Context context, AttributeSet attrs) {
        mContext = context;
        mOverlayColor = DEFAULT_COLOR;
        mRevealSize = DEFAULT_REVEAL_SIZE;
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Loads attributes from xml
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.WScratchView, 0, 0);

        final int N = ta.getIndexCount();//获取元素总数
        for (int i = 0; i < N; i++) {
            int index = ta.getIndex(i);
            switch (index) {
                case 0:
                    mOverlayColor = ta.getColor(index, DEFAULT_COLOR);
                    break;

                case 4:
                    mIsAntiAlias = ta.getBoolean(index, false);
                    break;

                case 1:
                    mRevealSize = ta.getDimensionPixelSize(index, DEFAULT_REVEAL_SIZE);//device pixel to window pixel
                    break;
                case 2:
                    mTrianglePeakShift = ta.getDimensionPixelSize(index, 0);
                    break;
                case 5:
                    mIsScratchable = ta.getBoolean(index, true);
                    break;

                case 6:
                    // The id and the drawable come from the same attribute; once an id is read,
                    // mImageID is no longer -1, so onDraw will load the image.
                    mImageID = ta.getResourceId(6, 0);
                    mImage = ta.getDrawable(6);
                    break;
            }
        }

        // Top Z order plus a transparent pixel format lets cleared pixels show whatever lies
        // behind the surface.
        setZOrderOnTop(true);// 设置画布  背景透明
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);

        //Paint set up
        mOverlayPaint = new Paint();
        //将要绘制的图像指定为透明，这样就可以看到SurfaceView下面的背景，也叫“关键色”
        mOverlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Width and anti-aliasing are applied in onDraw from mRevealSize and mIsAntiAlias, so
        // setRevealSize and setAntiAlias take effect on the next frame.
        mOverlayPaint.setStyle(Paint.Style.STROKE);
        mOverlayPaint.setStrokeCap(Paint.Cap.BUTT);
        mOverlayPaint.setStrokeJoin(Paint.Join.BEVEL);

        // Used only when onDraw decodes by resource id, that is, when asset-source mode is off.
        options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Config.ARGB_8888;
    }


    public BitmapFactory.Options options;

    /**
     * Affects only the next decode, and b is reloaded only after something sets it to null, such
     * as togglePage or setUseAssetSourceForBackground.
     */
    public void setBitmapOptionsInPreferredConfig(Config bitmapConfig) {
        options.inPreferredConfig = bitmapConfig;
    }


    public int parentWidth;
    public int parentHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured sizes become the target size when onDraw scales the background.
        if(created) {
            parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
    }

    public void setUseAssetSourceForBackground(boolean use){
        // Holding the draw lock keeps the thread from seeing the flag change mid-frame, and
        // clearing b makes the next frame reload from the new source.
        synchronized (holder) {
            this.useAssetSourceForBackground = use;
            this.b = null;
        }
    }

    boolean useAssetSourceForBackground;
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // While clearCanvas is set, the whole surface is wiped and neither the image nor the
        // strokes are drawn.
        if(clearCanvas) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清空画布
        } else {
            // mImageID stays -1 until init reads an image attribute or a setter runs; the drawable
            // and bitmap setters store 0.
            if (mImageID == -1) {
                Log.w(TAG, "No image id to load bitmap.");
            } else {
                // The image is loaded once per cached bitmap, and later frames reuse b.
                if (b == null) {
                    Log.i(TAG, "Load bitmap. parentWidth: "+parentWidth);
                    Log.i(TAG, "Load bitmap. parentHeight: "+parentHeight);
                    p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setAntiAlias(true);
                    p.setFilterBitmap(true);
                    p.setDither(true);
                    p.setFilterBitmap(true);

                    if(useAssetSourceForBackground) {
                        // Page 2 needs mImage2; when it is missing, the frame is left undrawn and
                        // loading is retried on the next frame.
                        if (mImage == null || (currentPage != 1 && mImage2 == null))
                            return;
                        // The drawable must be a BitmapDrawable, otherwise this cast throws.
                        b = ((BitmapDrawable) (currentPage == 1 ? mImage : mImage2)).getBitmap();
                    } else {
                        // Non-asset mode decodes the page's resource id with the shared options.
                        b = BitmapFactory.decodeResource(getResources(),
                                currentPage == 1 ? mImageID : mImageID2, options);
                    }
                    // Nothing to draw yet: b stays null and loading is retried on the next frame.
                    if (b == null)
                        return;

                    // Stretches the image to exactly the measured size without keeping the aspect
                    // ratio; createScaledBitmap rejects a width or height of zero, so the view
                    // must be measured before the first frame.
                    b = getScaledBitmap(b, parentWidth, parentHeight, true);

                    // Fires every time b is reloaded, so after each page toggle or source change
                    // as well as on the first frame.
                    if(onReadyListener != null){
                        Log.i("ScratchView", "Game layer ready");
                        onReadyListener.onReady();
                    }

                }

                // Drawn at the origin because it was scaled to the full view size.
                canvas.drawBitmap(b, 0, 0, p);

                //Draw scratching effect
                for (Path scratchPath : currentPage == 1 ? mPathList : mPathList2) {
                    // Each stored path for the current page is stroked with the CLEAR paint,
                    // erasing the image along it; with mRevealSize 30, each stroke removes a band
                    // 30 pixels wide.
                    mOverlayPaint.setAntiAlias(mIsAntiAlias);
                    mOverlayPaint.setStrokeWidth(mRevealSize);
                    canvas.drawPath(scratchPath, mOverlayPaint);
                }
            }
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded; try-with-resources closes the
     * stream either way.
     */
    public Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = getResources().getAssets();
        Bitmap bitmap = null;
        try (InputStream istr = assetManager.open(strName)) {
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public Bitmap getScaledBitmap(Bitmap source, int width, int height, boolean filter){
        return Bitmap.createScaledBitmap(source, width, height, filter);
    }

    /**
     * Only sets the flag read in onDraw; recorded strokes are kept and are drawn again once the
     * flag is false.
     */
    public void clearCanvasAndDisableDrawing(boolean clearCanvas) {
        this.clearCanvas = clearCanvas;
    }

    public void togglePage(){
        // Any value other than 1 switches to 1.
        if(currentPage == 1)
            currentPage = 2;
        else
            currentPage = 1;
        // Clearing b under the draw lock makes the next frame load the other page's image.
        synchronized (holder) {
            this.b = null;
        }
        invalidate();
    }


    protected boolean clearCanvas;

    @SuppressLint({"UseValueOf", "ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // A view that is not scratchable still consumes the event.
        if (!mIsScratchable)
            return true;
        // 通过同步锁解决“不同步问题”
        synchronized (mThread.getSurfaceHolder()) {

            // Strokes go to the page shown now: page 1 uses path and mPathList, and any other page
            // uses path2 and mPathList2.
            if (currentPage == 1) {
                switch (me.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //Init touch path.
                        mLastPathSize = new Integer(mPathList.size());
                        mTouchPath = new TouchPath();
                        path = new Path();
                        path.moveTo(me.getX(), me.getY());
                        startX = me.getX();
                        startY = me.getY();

                        // The path is added on touch-down, so it is drawn from the next frame
                        // while later moves extend it.
                        mPathList.add(path);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // onStart fires only once, because no method here sets mScratchStart back
                        // to false; with a listener set, every move from the first one on is added
                        // to the path.
                        if (onScratchStartListener != null && !mScratchStart) {
                            mScratchStart = true;
                            Log.i("ScratchView", "Game Started");
                            onScratchStartListener.onStart();
                        }
                        // Without a listener, moves are dropped until one lands more than
                        // mRevealSize/3 from the down point; after that, all moves of every later
                        // stroke are drawn.
                        if (mScratchStart) {
                            path.lineTo(me.getX(), me.getY());
                        } else if (isScratch(startX, me.getX(), startY, me.getY())) {

                            mScratchStart = true;
                            path.lineTo(me.getX(), me.getY());
                        }
                        break;
                    // Any other action value, including ACTION_UP, leaves the finished path in the
                    // list.
                    default:
                        break;
                }
            } else {
                // Mirrors the page 1 branch, sharing startX, startY and mScratchStart with it.
                switch (me.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //Init touch path.
                        mLastPathSize2 = new Integer(mPathList2.size());
                        mTouchPath2 = new TouchPath();
                        path2 = new Path();
                        path2.moveTo(me.getX(), me.getY());
                        startX = me.getX();
                        startY = me.getY();

                        mPathList2.add(path2);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (onScratchStartListener != null && !mScratchStart) {
                            mScratchStart = true;
                            Log.i("ScratchView", "Game Started");
                            onScratchStartListener.onStart();
                        }
                        if (mScratchStart) {
                            path2.lineTo(me.getX(), me.getY());
                        } else if (isScratch(startX, me.getX(), startY, me.getY())) {

                            mScratchStart = true;
                            path2.lineTo(me.getX(), me.getY());
                        }
                        break;
                    default:
                        break;
                }

            }
            return true; // 独立处理此事件
        }
    }


    /**
     * Delegates to the controller given to setController; calling it before then throws
     * NullPointerException.
     */
    protected boolean outOfCoins() {
        return gameController.isPlayable();
    }


    public void setController(GameController controller) {
        Log.i(TAG, "setController");
        // Rejecting null here ensures that outOfCoins always has a controller once one has been
        // set.
        if (controller == null)
            throw new NullPointerException("GAME CONTROLLER IS NULL");
        gameController = controller;
    }



    /**
     * Returns the list itself, not a copy.
     */
    public List<TouchPath> getPathList() {
        return mTouchList;
    }

    //Return true if the touch moved farther than a third of the reveal size from its start point.
    protected boolean isScratch(float oldX, float x, float oldY, float y) {
        float distance = (float) Math.sqrt(Math.pow(oldX - x, 2) + Math.pow(oldY - y, 2));
        // mRevealSize / 3 is integer division, so a size of 30 gives 10: a move from (0,0) to
        // (6,8), distance 10, does not count, but (6,9), about 10.8, does.
        return distance > mRevealSize / 3;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made on each surface creation, since a Java Thread cannot be started
        // twice.
        mThread = new WScratchViewThread(getHolder(), this);
        mThread.setRunning(true);
        mThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // Stops the loop, then waits for the thread to end, retrying after any interruption, so no
        // frame is drawn after the surface is gone.
        mThread.setRunning(false);
        while (retry) {
            try {
                mThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Both ids are stored before loading, so they change even when this returns false. A missing
     * first drawable returns false; a missing second one is only logged, and mImage2 keeps its
     * earlier value.
     */
    public boolean setImageResource(int resource, int resource2) {
        boolean result = true;
        mImageID = resource;
        mImageID2 = resource2;
        try {
            mImage = getResources().getDrawable(resource);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return false;
        }

        if (mImage == null) {
            result = false;
        } else {
            try {
                mImage2 = getResources().getDrawable(resource2);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // Asset mode makes onDraw read mImage and mImage2 instead of decoding the ids.
            setUseAssetSourceForBackground(true);
            invalidate();
        }
        return result;
    }


    public void setImage(Bitmap bitmap, Bitmap bitmap2) {
        // An id of 0 gets onDraw past its -1 check, while asset mode makes it read the drawables.
        mImageID = 0;
        mImage = new BitmapDrawable(getResources(), bitmap);
        if (mImage != null) {
            mImageID2 = 0;
            mImage2 = new BitmapDrawable(getResources(), bitmap2);
            setUseAssetSourceForBackground(true);
            invalidate();
        }
    }

    /**
     * Returns false and skips the mode switch when the first drawable is null, though mImageID and
     * mImage are still overwritten; a null second drawable leaves page 2 undrawn.
     */
    public boolean setImageAsset(Drawable drawable, Drawable drawable2) {
        boolean result = false;
        mImageID = 0;
        mImage = drawable;
        if (mImage != null) {
            mImageID2 = 0;
            mImage2 = drawable2;
            setUseAssetSourceForBackground(true);
            invalidate();
            result = true;
        }
        return result;
    }

    @Override
    public void resetView() {
        // Runs under the draw lock so that no frame iterates a list while it is being cleared;
        // mScratchStart and currentPage are left as they are.
        synchronized (mThread.getSurfaceHolder()) {
            mPathList.clear();
            mPathList2.clear();
        }
    }

    @Override
    public boolean isScratchable() {
        return mIsScratchable;
    }

    @Override
    public void setScratchable(boolean flag) {
        mIsScratchable = flag;
    }

    @Override
    public void setOverlayColor(int color) {
        mOverlayColor = color;
    }

    @Override
    public void setRevealSize(int size) {
        this.mRevealSize = size;
    }

    @Override
    public void setAntiAlias(boolean flag) {
        mIsAntiAlias = flag;
    }

    /**
     * @description 刷新线程, 保证画布不断刷新确保绘制
     */
    public class WScratchViewThread extends Thread {
        //抽象View

        protected MultiWScratchView mView;

        /**
         * Holder whose canvas is locked each frame; its object is also the lock for touches and
         * setters.
         */
        protected SurfaceHolder mSurfaceHolder;

        /**
         * Read on each loop pass; setRunning(false) ends the loop after the current frame.
         */
        protected boolean mRun = false;

        public WScratchViewThread(SurfaceHolder surfaceHolder, MultiWScratchView view) {
            mSurfaceHolder = surfaceHolder;
            mView = view;
        }

        public void setRunning(boolean run) {
            mRun = run;
        }

        public SurfaceHolder getSurfaceHolder() {
            return mSurfaceHolder;
        }

        @Override
        public void run() {
            Canvas c;
            // Each pass locks the canvas, draws while holding the holder lock, and posts in
            // finally. lockCanvas returns null while no surface is available, and then the loop
            // retries at once without drawing.
            while (mRun) {
                c = null;
                try {
                    c = mSurfaceHolder.lockCanvas(null);
                    synchronized (mSurfaceHolder) {
                       if (c != null) {
                            mView.onDraw(c);
                        }
                    }
                } finally {
                    if (c != null) {
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }

    public void setDecorView(View decorView) {
        this.decorView = decorView;
    }

}
