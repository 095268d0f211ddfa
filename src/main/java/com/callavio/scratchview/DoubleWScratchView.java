/*
 * Shows one of two background images scaled to the measured view size and clears transparent
 * strokes into it wherever the user drags a finger, with a separate stroke list for each page.
 * When the surface is created, a WScratchViewThread starts; it repeatedly locks the surface canvas
 * and calls onDraw while holding the holder's monitor. onTouchEvent, togglePage,
 * setUseAssetSourceForBackground and resetView lock the same holder, so they never run in the
 * middle of a frame. The scaled bitmap is cached in b; setting b to null makes the next frame
 * reload it, either from the stored drawables or by decoding a resource id. Listeners report the
 * first finger movement and each time a bitmap has been loaded and scaled.
 */
package com.callavio.scratchview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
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
 * Implementation of the W Scratch View
 *
 */
@SuppressLint("WrongCall") public class DoubleWScratchView extends SurfaceView implements SurfaceHolder.Callback,IWScratchView {
	protected static final String TAG = "WScratchView";
	public static boolean canPlay;
	protected final int DEFAULT_COLOR = Color.DKGRAY;
	protected final int DEFAULT_REVEAL_SIZE = 30;

	/**
	 * Stroke currently being extended by ACTION_MOVE on page 1; path2 does the same for page 2.
	 * Each is added to its list on ACTION_DOWN, so lineTo calls on it change what the next frame
	 * draws.
	 */
	protected Path path;
	protected Path path2;
	protected Paint mOverlayPaint;
	protected int mImageID;
	protected Context mContext;
	protected WScratchViewThread mThread;
	public View decorView;
	/**
	 * Strokes drawn in order on every frame for page 1; mPathList2 holds those for page 2. Both
	 * are cleared only by resetView, so each page keeps its scratches across togglePage.
	 */
	protected List<Path> mPathList = new ArrayList<Path>();
	protected List<TouchPath> mTouchList = new ArrayList<TouchPath>();
	protected List<Path> mPathList2 = new ArrayList<Path>();
	protected List<TouchPath> mTouchList2 = new ArrayList<TouchPath>();
	protected int mImageID2 = -1;
	protected SurfaceHolder holder;
	/**
	 * A value of 1 selects the first image and stroke list; any other value selects the second.
	 */
	public int currentPage = 1;
	protected TouchPath mTouchPath;
	protected TouchPath mTouchPath2;
	protected int mLastPathSize;
	protected int mLastPathSize2;
	protected Canvas mCanvas;
	protected int mOverlayColor;
	protected int mRevealSize;
	protected int mTrianglePeakShift;
	/**
	 * When true, onDraw only clears the surface and draws neither image nor strokes.
	 */
	protected boolean clearCanvas;
	protected boolean mIsScratchable = true;
	protected boolean mIsAntiAlias = false;
	protected boolean isFirstTouch = true;
	protected float startX = 0,startY = 0;
	/**
	 * Set by the first qualifying move on either page and not cleared anywhere in this class, so
	 * afterwards every move extends the stroke directly.
	 */
	protected boolean mScratchStart = false;
	public int parentWidth;
	public int parentHeight;
	protected boolean created = true;
	protected Drawable mImage;
	protected Drawable mImage2;
	public boolean scratchStarted;
	public boolean clearNumbersOnCanvas;
	public void clearCanvasAndDisableDrawing(boolean b){
		this.clearCanvas = b;
	}
	boolean useAssetSourceForBackground=false;
	/**
	 * Scaled bitmap for the shown page, reused frame after frame; null means reload on the next
	 * onDraw. Writes elsewhere set it to null under the holder lock.
	 */
	protected Bitmap b;
	protected Paint p;
	/**
	 * Flips between pages 1 and 2 and drops the cached bitmap, so the drawing thread decodes and
	 * scales the other page's image on its next frame.
	 */
	public void togglePage(){
		if(currentPage==1){
			currentPage = 2;	
		}else{
			currentPage = 1;
		}
		synchronized (holder) {
			b = null;
		}
		invalidate();
	}
	public OnScratchStartListener getOnScratchStartListener() {
		return onScratchStartListener;
	}

	public void setOnScratchStartListener(
			OnScratchStartListener onScratchStartListener) {
		this.onScratchStartListener = onScratchStartListener;
	}

	public OnReadyListener getOnReadyListener() {
		return onReadyListener;
	}

	public void setOnReadyListener(OnReadyListener onReadyListener) {
		this.onReadyListener = onReadyListener;
	}

	OnScratchStartListener onScratchStartListener;
	OnReadyListener onReadyListener;
	public interface OnScratchStartListener{
		void onStart();
	}
	public interface OnReadyListener{
		void onReady();
	}
	public DoubleWScratchView(Context context) {
		super(context);
		init(context, null);
	}

	public DoubleWScratchView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init(ctx, attrs);
	}

	/**
	 * Defaults are assigned before the attribute loop, so any attribute absent from the layout
	 * keeps its default.
	 */
	protected void init(Context context, AttributeSet attrs) {
		mContext = context;
		mImageID = -1;
		
		mOverlayColor = DEFAULT_COLOR;
		mRevealSize = DEFAULT_REVEAL_SIZE;
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WScratchView,0, 0);
		final int indexCount = ta.getIndexCount();
		for (int i = 0; i < indexCount; i++){
			int attr = ta.getIndex(i);
			// indices of the WScratchView styleable attributes
			switch (attr) {
				case 0:
					mOverlayColor = ta.getColor(attr, DEFAULT_COLOR);
					break;
				case 1:
					mRevealSize = ta.getDimensionPixelSize(attr,DEFAULT_REVEAL_SIZE);
					break;
				case 2:
					mTrianglePeakShift = ta.getDimensionPixelSize(attr, 0);
					break;
				case 6:
					mImageID = ta.getResourceId(6, 0);
					mImage = ta.getDrawable(attr);	
					break;
				case 4:
					mIsAntiAlias = ta.getBoolean(attr, false);
					break;
				case 5:
					mIsScratchable = ta.getBoolean(attr, true);
					break;
			}
		}
		// Putting the surface on top with a translucent format makes the pixels cleared by strokes
		// see-through instead of black.
		setZOrderOnTop(true);
		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		mOverlayPaint = new Paint();
		// The CLEAR transfer mode makes each stroke drawn with this paint set pixels to fully
		// transparent, cutting holes into the bitmap rather than adding colour.
		mOverlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mOverlayPaint.setStyle(Paint.Style.STROKE);
		mOverlayPaint.setStrokeCap(Paint.Cap.BUTT);
		mOverlayPaint.setStrokeJoin(Paint.Join.BEVEL);
		// Used only when decoding a resource id in onDraw; ARGB_8888 keeps an alpha channel.
		options = new BitmapFactory.Options();
		options.inSampleSize =1;
		options.inDither = false;options.inPurgeable = true;options.inInputShareable = true;options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		
	}
	public BitmapFactory.Options options;
	/**
	 * Takes effect only at the next decode, which happens after b has been reset to null.
	 */
	public void setBitmapOptionsInPreferredConfig(Bitmap.Config bitmapConfig){
		options.inPreferredConfig = bitmapConfig;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size becomes the target size for scaling in onDraw.
		if (created) {
			parentWidth = MeasureSpec.getSize(widthMeasureSpec);
	        parentHeight = MeasureSpec.getSize(heightMeasureSpec);		
		}
		
	}
	/**
	 * Dropping the cached bitmap forces the next frame to reload it from the newly chosen source.
	 */
	public void setUseAssetSourceForBackground(boolean b){
		synchronized (holder) {
			useAssetSourceForBackground = b;
			this.b = null;
		}
	}
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		if(this.clearCanvas){
			canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		}else{
			// init sets the id to -1 and both image setters replace it, so this branch means no
			// image has been set yet.
			if (mImageID==-1){
				Log.w(TAG, "No image id to load bitmap.");
			}else {
				// The scaled bitmap is cached in b and rebuilt only after togglePage or a new image
				// clears it.
				if (b==null){
					Log.i(TAG, "Load bitmap. parentWidth: " + parentWidth);
					Log.i(TAG, "Load bitmap. parentHeight: " + parentHeight);
					p = new Paint(Paint.ANTI_ALIAS_FLAG);
					
			        p.setAntiAlias(true);
			        p.setFilterBitmap(true);
			        
			        p.setDither(true);
			         
			        p.setFilterBitmap(true);
					if (useAssetSourceForBackground){
						// If the shown page has no drawable, nothing is drawn this frame and b stays
						// null, so loading is retried on the next frame.
						if(mImage==null || (currentPage != 1 && mImage2==null)){
							return;
						}
						// Both drawables must be BitmapDrawable instances, or this cast throws
						// ClassCastException.
						b = currentPage == 1 ? ((BitmapDrawable)mImage).getBitmap() : ((BitmapDrawable)mImage2).getBitmap();
					}else {
						// Decodes the id of the page being shown, using options; a null result is
						// handled just below by returning and retrying on the next frame.
						b = BitmapFactory.decodeResource(getResources(),  currentPage == 1 ? mImageID : mImageID2, options);
					}
					if(b==null){
						return;
					}
					// Scales to exactly the measured size without keeping the aspect ratio: a
					// 400x300 image in an 800x800 view is stretched. onReady fires on every
					// rebuild, including after each togglePage.
					b = getScaledBitmap(b,parentWidth, parentHeight,true);
					if (this.onReadyListener != null) {
						Log.i("ScratchView", "Game layer ready");
						this.onReadyListener.onReady();
					}
				}
				// The bitmap must be drawn before the strokes. Drawn the other way round, the
				// clear strokes would erase nothing visible and the bitmap would cover them.
				canvas.drawBitmap(b, 0, 0, p);
				
				// Width and anti-aliasing are set per stroke from the current fields, so
				// setRevealSize and setAntiAlias show from the next frame on.
				for (Path path : (currentPage == 1) ? mPathList : mPathList2) {
					mOverlayPaint.setAntiAlias(mIsAntiAlias);
					mOverlayPaint.setStrokeWidth(mRevealSize);
					// Draw Paths
					canvas.drawPath(path, mOverlayPaint);
				}
			}
			
		}
		
	}
	/**
	 * Decodes the named asset; the result is null if opening fails or the data can't be decoded,
	 * and try-with-resources closes the stream.
	 */
	public Bitmap getBitmapFromAsset(String strName)
	{
	       AssetManager assetManager = getResources().getAssets();

	       Bitmap bitmap = null;
	       try (InputStream istr = assetManager.open(strName)) {
	         bitmap = BitmapFactory.decodeStream(istr);
	      } catch (IOException e) {
	          e.printStackTrace();
	      }
	       return bitmap;
	}
	public Bitmap getScaledBitmap(Bitmap b,int width,int height,boolean antialiasing){
		return Bitmap.createScaledBitmap(b, width, height, antialiasing);
	}
	@SuppressLint({ "UseValueOf", "ClickableViewAccessibility" })
	@Override
	public boolean onTouchEvent(MotionEvent me) {
	   if (!mIsScratchable) {
		   return true;
	   }
	   synchronized (mThread.getSurfaceHolder()) {
		  
		   if (currentPage==1){
		       switch (me.getAction()) {
		       case MotionEvent.ACTION_DOWN:
				   
			       // Starts a new stroke at the touch point and adds it to the list at once; the
			       // start point is kept for the distance threshold below.
			       mLastPathSize = new Integer(mPathList.size());
			       mTouchPath = new TouchPath();
			       path  = new Path();
			       path.moveTo(me.getX(), me.getY());
			       startX = me.getX();
			       startY = me.getY();
			       mPathList.add(path);
			       break;
			       
		       case MotionEvent.ACTION_MOVE:
			 	  // With a listener registered, the first move sets mScratchStart here, so the
			 	  // distance threshold below applies only when no listener is set.
			 	  if ( (onScratchStartListener != null) && (!mScratchStart) ) {
					    mScratchStart = true;
					    Log.i("ScratchView", "Game Started");
					    onScratchStartListener.onStart();
				  }
				  // once scratching has started the path follows the finger,
				  // before that only a move longer than a third of the reveal size starts it
				  if (mScratchStart == true){
					  path.lineTo(me.getX(), me.getY());
				  } else {
					  if (isScratch(startX, me.getX(), startY, me.getY())){
						  mScratchStart = true;
						  path.lineTo(me.getX(), me.getY());
					  }
			      }
			      break;
				   
		       default:
		    	   break;
		       }
		   } else {
			   
			   // Same handling for page 2; startX, startY and mScratchStart are shared between
			   // both pages.
			   switch (me.getAction()) {
			       case MotionEvent.ACTION_DOWN:
					   
				       mLastPathSize2 = new Integer(mPathList2.size());
				       mTouchPath2 = new TouchPath();
				       path2  = new Path();
				       path2.moveTo(me.getX(), me.getY());
				       startX = me.getX();
				       startY = me.getY();
				       mPathList2.add(path2);
				       break;
				       
			       case MotionEvent.ACTION_MOVE:
				 	   if ( (onScratchStartListener != null) && (!mScratchStart) ) {
						    mScratchStart = true;
						    Log.i("ScratchView", "Game Started");
						    onScratchStartListener.onStart();
					   }
					   if (mScratchStart == true){
						   path2.lineTo(me.getX(), me.getY());
					  } else {
					      if (isScratch(startX, me.getX(), startY, me.getY())){
						      mScratchStart = true;
							  path2.lineTo(me.getX(), me.getY());
						  }
					  }
				       break;
						   
			       default:
			    	   break;
		       }
		   }
		   
		   
	   }
	   return true;
	}

	protected boolean outOfCoins() {
		// Delegates to the controller given to setController; gameController is null until then.
		return gameController.isPlayable();
	}

	protected GameController gameController;
	
	public void setController(GameController gameController) {
		Log.i(TAG,"setController");
		if(gameController==null){
			// Rejecting null here keeps later calls through gameController from failing far from
			// the cause.
			throw new NullPointerException("GAME CONTROLLER IS NULL"); 
		}
		this.gameController = gameController;
	}

	public List<TouchPath> getPathList() {
		return mTouchList;
	}

	/**
	 * Euclidean distance compared with mRevealSize / 3 in integer division. With the default size
	 * 30 the limit is 10 px, so a 10 px move doesn't count and 10.5 px does; with size 2 the limit
	 * is 0, so any movement counts.
	 */
	protected boolean isScratch(float oldX, float x, float oldY, float y) {
		float distance = (float) Math.sqrt(Math.pow(oldX - x, 2)
				+ Math.pow(oldY - y, 2));

		if (distance > mRevealSize / 3)
			return true;

		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		// not do here
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// A new drawing thread is created each time the surface is created, because the old one
		// ends in surfaceDestroyed.
		mThread = new WScratchViewThread(getHolder(), this);
		mThread.setRunning(true);
		mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// close thread
		boolean retry = true;
		// Ending the loop and then joining, retrying on interrupt, ensures no frame is drawn to
		// the surface after this method returns.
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
	 * Returns false if the first id can't be loaded. A failure on the second id is only logged and
	 * leaves mImage2 as it was. On success, drawables become the background source and the cache
	 * is cleared.
	 */
	public boolean setImageResource(int ImageResId, int ImageResId2) {
		boolean result = true;
		mImageID = ImageResId;
		mImageID2 = ImageResId2;
		try {
			mImage = getResources().getDrawable(ImageResId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return false;
		}
		if (mImage==null) {
			result = false;
		}else{
			try {
				mImage2 = getResources().getDrawable(ImageResId2);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			this.setUseAssetSourceForBackground(true);
			invalidate();
		}
		return result;
	}
	public boolean setImageAsset(Drawable image,Drawable image2) {
		// mImageID is set to 0 so onDraw doesn't treat the view as having no image. It and mImage
		// are replaced even when image is null, in which case false is returned.
		boolean result = false;
		mImageID = 0;
		mImage = image;
		if (mImage!=null) {
			result = true;
			mImageID2 = 0;
			mImage2 = image2;
			this.setUseAssetSourceForBackground(true);
			invalidate();
		}
		return result;
	}
	/**
	 * Draws frames in a tight loop for as long as mRun is true. It holds the holder's monitor
	 * during each onDraw, which serialises it with touch handling and the cache resets.
	 */
	public class WScratchViewThread extends Thread {
		protected SurfaceHolder mSurfaceHolder;
		protected boolean mRun = false;
		protected DoubleWScratchView mView;

		public WScratchViewThread(SurfaceHolder surfaceHolder, DoubleWScratchView view) {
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
			while (mRun) {
				Canvas c = null;
				try {
					// lockCanvas returns null when the surface isn't available; the canvas is
					// posted only if it was actually locked.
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

	@Override
	public void resetView() {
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
	public void setOverlayColor(int ResId) {
		mOverlayColor = ResId;
	}

	@Override
	public void setRevealSize(int size) {
		mRevealSize = size;
	}

	@Override
	public void setAntiAlias(boolean flag) {
		mIsAntiAlias = flag;
	}

	public void setDecorView(View decorView) {
		this.decorView = decorView;		
	}
}
