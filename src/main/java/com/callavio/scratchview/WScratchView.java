/*
 * A SurfaceView that draws a cover picture and lets the finger erase it. Touches on the UI thread
 * append Paths to mPathList; a render thread started in surfaceCreated locks a canvas, takes the
 * holder's monitor and calls onDraw, which scales the cover to the measured size on first need,
 * tells the ready listener, and draws every path with a CLEAR stroke. The holder object is the
 * lock the two threads share, and surfaceDestroyed stops and joins the thread before the surface
 * goes away.
 */
package com.callavio.scratchview;

import android.annotation.SuppressLint;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * One-page scratch layer: the cover image is drawn on a transparent surface, and every stroke of
 * the finger erases it along a line mRevealSize wide. MultiWScratchView is the two-page variant.
 */
@SuppressLint("WrongCall")
public class WScratchView extends SurfaceView implements IWScratchView, SurfaceHolder.Callback {

    public interface OnScratchStartListener {
        void onStart();
    }

    public interface OnReadyListener {
        void onReady();
    }

    protected static final String TAG = "WScratchView";
    /**
     * Default for mOverlayColor when the layout gives none.
     */
    protected final int DEFAULT_COLOR = Color.DKGRAY;
    /**
     * Stroke width in pixels when the layout gives no reveal size.
     */
    protected final int DEFAULT_REVEAL_SIZE = 30;

    /**
     * Paint for the cover; made anew each time the scaled cover is rebuilt.
     */
    protected Paint p;
    /**
     * Its CLEAR transfer mode turns the pixels under a stroke fully transparent instead of
     * painting a colour.
     */
    protected Paint mOverlayPaint;
    /**
     * The cover scaled to the view; null until the first draw, or after a new image is set.
     */
    protected Bitmap b;
    protected Drawable mImage;
    /**
     * -1 means no image was ever set; the image setters store 0 to get past that check.
     */
    protected int mImageID = -1;
    protected int mOverlayColor;
    protected int mRevealSize;
    protected boolean mIsScratchable = true;
    protected boolean mIsAntiAlias = false;

    /**
     * The render thread reads this list while touch handling adds to it, so both lock on the
     * surface holder.
     */
    protected List<Path> mPathList = new ArrayList<Path>();
    /**
     * The stroke in progress; it is also in mPathList, so extending it changes what the next frame
     * erases.
     */
    protected Path path;
    /**
     * Where the current touch began, for the distance test in isScratch.
     */
    protected float startX = 0;
    protected float startY = 0;
    /**
     * While false, a move must pass isScratch before it extends the path.
     */
    protected boolean mScratchStart = false;

    protected SurfaceHolder holder;
    /**
     * Null between surfaceDestroyed and the next surfaceCreated.
     */
    protected WScratchViewThread mThread;
    /**
     * While true, onDraw only wipes the surface; the cover and strokes stay stored.
     */
    protected boolean clearCanvas;
    /**
     * Chooses mImage's bitmap over decoding mImageID as the cover source.
     */
    boolean useAssetSourceForBackground;

    OnReadyListener onReadyListener;
    OnScratchStartListener onScratchStartListener;

    public BitmapFactory.Options options;
    public int parentWidth;
    public int parentHeight;
    /**
     * Read by subclasses that draw texts over the layer: true hides them.
     */
    public boolean clearNumbersOnCanvas;

    public WScratchView(Context context) {
        super(context);
        init(context, null);
    }

    public WScratchView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx, attrs);
    }

    public void setOnScratchStartListener(OnScratchStartListener onScratchStartListener) {
        this.onScratchStartListener = onScratchStartListener;
    }

    public void setOnReadyListener(OnReadyListener onReadyListener) {
        this.onReadyListener = onReadyListener;
    }

    /**
     * Safe to run twice (subclasses call it again): the holder keeps a callback only once.
     */
    protected void init(Context context, AttributeSet attrs) {
        mOverlayColor = DEFAULT_COLOR;
        mRevealSize = DEFAULT_REVEAL_SIZE;
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // With null attrs, from the one-argument constructor, the array holds no indices and the
        // loop does nothing.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WScratchView, 0, 0);
        // The case labels are positions within R.styleable.WScratchView; absent attributes keep
        // the defaults above.
        final int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = ta.getIndex(i);
            switch (index) {
                case 0:
                    mOverlayColor = ta.getColor(index, DEFAULT_COLOR);
                    break;
                case 1:
                    // Dimensions become whole pixels: 12 dp at density 2.0 gives 24.
                    mRevealSize = ta.getDimensionPixelSize(index, DEFAULT_REVEAL_SIZE);
                    break;
                case 4:
                    mIsAntiAlias = ta.getBoolean(index, false);
                    break;
                case 5:
                    mIsScratchable = ta.getBoolean(index, true);
                    break;
                case 6:
                    mImageID = ta.getResourceId(index, 0);
                    // Sets both the id and the drawable, so either cover source works.
                    mImage = ta.getDrawable(index);
                    break;
            }
        }
        ta.recycle();

        // A transparent surface on top lets the pixels erased by the CLEAR paint show what lies
        // behind this view.
        setZOrderOnTop(true);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);

        mOverlayPaint = new Paint();
        mOverlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mOverlayPaint.setStyle(Paint.Style.STROKE);
        mOverlayPaint.setStrokeCap(Paint.Cap.BUTT);
        mOverlayPaint.setStrokeJoin(Paint.Join.BEVEL);

        // Used only when the cover is decoded from a resource id.
        options = new BitmapFactory.Options();
        // Sample size 1 decodes at full size, and ARGB_8888 keeps an alpha channel and full colour
        // depth before scaling.
        options.inSampleSize = 1;
        options.inDither = false;
        options.inPreferredConfig = Config.ARGB_8888;
    }

    /**
     * The measured sizes become the exact size of the scaled cover.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the spec sizes, not the measured result; with an AT_MOST spec they are the
        // parent's limit.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Also drops the scaled cover, so that a newly set mImage is drawn.
     */
    public void setUseAssetSourceForBackground(boolean use) {
        // Locked, so the render thread never draws a frame between the flag change and the cover
        // reset.
        synchronized (holder) {
            this.useAssetSourceForBackground = use;
            this.b = null;
        }
    }

    /**
     * Runs on the render thread with the surface holder locked, once per loop pass.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (clearCanvas) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }
        // -1 remains when neither the attribute nor an image setter gave a cover; nothing is drawn
        // then.
        if (mImageID == -1) {
            Log.w(TAG, "No image id to load bitmap.");
            return;
        }
        if (b == null) {
            // Before the first measure both sizes are 0 and the frame is skipped; the next pass
            // tries again.
            if (parentWidth <= 0 || parentHeight <= 0) {
                return;
            }
            // Anti-aliasing, filtering and dithering smooth the stretched cover.
            p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setFilterBitmap(true);
            p.setDither(true);

            Bitmap source;
            if (useAssetSourceForBackground) {
                // Asset mode needs a bitmap-backed drawable; any other drawable leaves the cover
                // unbuilt, and every frame returns here.
                if (!(mImage instanceof BitmapDrawable))
                    return;
                source = ((BitmapDrawable) mImage).getBitmap();
            } else {
                // Decoded anew each time the cover is rebuilt; a null result skips the frame.
                source = BitmapFactory.decodeResource(getResources(), mImageID, options);
            }
            if (source == null)
                return;

            // Stretched to exactly parentWidth by parentHeight, ignoring the aspect ratio.
            b = getScaledBitmap(source, parentWidth, parentHeight, true);

            if (onReadyListener != null) {
                Log.i("ScratchView", "Game layer ready");
                // Runs on the render thread, not the UI thread, once per rebuild of the cover.
                onReadyListener.onReady();
            }
        }

        // The cover is drawn first, then the strokes punch transparent holes in it.
        canvas.drawBitmap(b, 0, 0, p);
        mOverlayPaint.setAntiAlias(mIsAntiAlias);
        // The width is read each frame, so setRevealSize also changes strokes already drawn.
        mOverlayPaint.setStrokeWidth(mRevealSize);
        for (Path scratchPath : mPathList) {
            canvas.drawPath(scratchPath, mOverlayPaint);
        }
    }

    public Bitmap getScaledBitmap(Bitmap source, int width, int height, boolean filter) {
        // filter true smooths the pixels while scaling.
        return Bitmap.createScaledBitmap(source, width, height, filter);
    }

    public void clearCanvasAndDisableDrawing(boolean clearCanvas) {
        this.clearCanvas = clearCanvas;
    }

    /**
     * A disabled or not scratchable view takes the touches but draws no stroke.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        synchronized (holder) {
            switch (me.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch becomes a separate stroke.
                    path = new Path();
                    // A path holding only this moveTo draws nothing, so a tap without movement
                    // erases nothing.
                    path.moveTo(me.getX(), me.getY());
                    startX = me.getX();
                    startY = me.getY();
                    // Added at once, not copied later, so the render thread erases the stroke
                    // while it grows.
                    mPathList.add(path);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // With a start listener, the first move starts the scratch at once.
                    if (onScratchStartListener != null && !mScratchStart) {
                        mScratchStart = true;
                        Log.i("ScratchView", "Game Started");
                        onScratchStartListener.onStart();
                    }
                    // mScratchStart stays true for later touches, so only the first scratch waits
                    // for the distance test.
                    if (mScratchStart) {
                        path.lineTo(me.getX(), me.getY());
                    } else if (isScratch(startX, me.getX(), startY, me.getY())) {
                        mScratchStart = true;
                        path.lineTo(me.getX(), me.getY());
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * True if the touch moved farther than a third of the reveal size from its start point.
     */
    protected boolean isScratch(float oldX, float x, float oldY, float y) {
        float distance = (float) Math.sqrt(Math.pow(oldX - x, 2) + Math.pow(oldY - y, 2));
        // Integer division: a reveal size of 31 also gives 10.
        return distance > mRevealSize / 3;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A new drawing thread is started each time the surface is created.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // getHolder() is the holder passed in, the same object the touch code locks.
        mThread = new WScratchViewThread(getHolder(), this);
        mThread.setRunning(true);
        mThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mThread == null)
            return;
        // Clearing the flag lets the loop end after its current pass.
        mThread.setRunning(false);
        boolean retry = true;
        // The surface must not go while a canvas is still locked.
        while (retry) {
            // An interrupt only repeats the join, so this returns only after the thread has ended.
            try {
                mThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
        mThread = null;
    }

    /**
     * Removes the strokes; the scratch-start state is kept.
     */
    @Override
    public void resetView() {
        synchronized (holder) {
            // The lock keeps the render thread from iterating the list while it is cleared, which
            // would throw ConcurrentModificationException.
            mPathList.clear();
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
     * Redraws the surface as fast as a canvas can be locked.
     */
    public class WScratchViewThread extends Thread {

        protected WScratchView mView;
        protected SurfaceHolder mSurfaceHolder;
        /**
         * volatile, so the loop sees setRunning(false) made on the UI thread.
         */
        protected volatile boolean mRun = false;

        public WScratchViewThread(SurfaceHolder surfaceHolder, WScratchView view) {
            mSurfaceHolder = surfaceHolder;
            mView = view;
        }

        public void setRunning(boolean run) {
            mRun = run;
        }

        @Override
        public void run() {
            Canvas c;
            while (mRun) {
                c = null;
                try {
                    // null when no surface is available: that frame is skipped.
                    c = mSurfaceHolder.lockCanvas(null);
                    // The same lock as in onTouchEvent and resetView, so each frame draws a
                    // consistent set of paths.
                    synchronized (mSurfaceHolder) {
                        if (c != null) {
                            mView.onDraw(c);
                        }
                    }
                } finally {
                    if (c != null) {
                        // Posted in finally, so the canvas is released even when onDraw throws.
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }
}
