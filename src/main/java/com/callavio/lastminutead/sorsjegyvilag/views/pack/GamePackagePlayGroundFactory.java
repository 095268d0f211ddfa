/*
 * Builds and caches per-page bitmaps for a game package. make loads a page background onto a
 * mutable copy, draws each of that page's symbol images named by the content array, then adds the
 * background language layer. makeCover starts from either that composed background (multi-page) or
 * the plain foreground image, and draws the foreground language layer on top. Both results are
 * kept in page-keyed SparseArrays and returned unchanged on later calls, so the multi-page flag
 * has to be set before a page's first cover is made. Symbol positions and sizes are used in the
 * package's source pixels.
 */
package com.callavio.lastminutead.sorsjegyvilag.views.pack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;

import com.callavio.lastminutead.sorsjegyvilag.commons.Commons;
import com.callavio.lastminutead.sorsjegyvilag.database.gson.GamePackage;
import com.callavio.lastminutead.sorsjegyvilag.database.gson.GamePage;
import com.callavio.lastminutead.sorsjegyvilag.database.gson.GameSymbols;
import com.callavio.lastminutead.sorsjegyvilag.manager.GamePackageManager;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class GamePackagePlayGroundFactory {

	private static final String TAG = "GPPGF";

	private final Context context;
	private final GamePackage gamePackage;
	/**
	 * Symbol names in page order. The i-th symbol of a page uses content[i], so the array needs at
	 * least as many entries as that page has symbols.
	 */
	private final String[] content;
	@SuppressWarnings("unused")
	private final int playgroundWidth;
	private final int playgroundHeight;
	private final int sourceWidth;
	private final int sourceHeight;
	private final float widthRatio;
	private final float heightRatio;
	private SparseArray<Bitmap> foregroundBitmaps;
	private SparseArray<Bitmap> backgroundBitmaps;
	private final Paint iconPaint;
	private boolean isMultiPage;

	/**
	 * Takes the source size from the package. Writes the playground height into the shared Commons
	 * instance, the same field SymbolsView sets in onMeasure.
	 */
	public GamePackagePlayGroundFactory(Context context, int playgroundWidth,
			int playgroundHeight, GamePackage gamePackage, String[] content) {
		this.context = context;
		this.gamePackage = gamePackage;
		this.content = content;
		this.playgroundWidth = playgroundWidth;
		this.playgroundHeight = playgroundHeight;
		this.sourceWidth = gamePackage.getSource_width();
		this.sourceHeight = gamePackage.getSource_height();
		this.widthRatio = playgroundWidth / (float) sourceWidth;
		this.heightRatio = playgroundHeight / (float) sourceHeight;
		this.foregroundBitmaps = new SparseArray<Bitmap>();
		this.backgroundBitmaps = new SparseArray<Bitmap>();
		iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		iconPaint.setAntiAlias(true);
		iconPaint.setFilterBitmap(true);
		iconPaint.setDither(true);
		Commons.getInstance().targetImageHeight = playgroundHeight;
	}

	/**
	 * Cached covers are returned as they are, so a later change to the multi-page flag does not
	 * affect a page already built.
	 */
	public Bitmap makeCover(int page) {

		Bitmap foreground;
		if (foregroundBitmaps.get(page) != null) {
			foreground = foregroundBitmaps.get(page);
		} else if (isMultiPage) {
			// The cover is drawn onto a copy, so the composed background cached by make stays
			// untouched.
			Bitmap backgroundBitmap = make(page);
			foreground = backgroundBitmap
					.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(foreground);

			Bitmap cover = GamePackageManager.getInstance()
					.getGameForegroundImageForPage(context, page);
			canvas.drawBitmap(cover, 0, 0, null);
			// The loaded cover and text layer are recycled once drawn, because the copy now holds
			// their pixels.
			cover.recycle();

			Bitmap coverTextLayer = GamePackageManager.getInstance().getGameForegroundLanguageLayerForPage(context,page);
			if (coverTextLayer!=null){
				canvas.drawBitmap(coverTextLayer, 0, 0, null);
				coverTextLayer.recycle();
			}
			System.gc();

			foregroundBitmaps.put(page, foreground);
		} else {
			Bitmap backgroundBitmap = GamePackageManager.getInstance()
					.getGameForegroundImageForPage(context, page);

			foreground = backgroundBitmap
					.copy(Bitmap.Config.ARGB_8888, true);
			backgroundBitmap.recycle();
			Canvas canvas = new Canvas(foreground);


			Bitmap bgTextLayer = GamePackageManager.getInstance()
					.getGameForegroundLanguageLayerForPage(context, page);

			if (bgTextLayer!=null)
			canvas.drawBitmap(bgTextLayer, 0, 0, null);

			System.gc();

			foregroundBitmaps.put(page, foreground);
		}

		return foreground;
	}

	public Bitmap make(int page) {

		Bitmap background;
		if (backgroundBitmaps.get(page) != null) {
			background = backgroundBitmaps.get(page);
		} else {
			Bitmap backgroundBitmap = GamePackageManager.getInstance()
					.getBackgroundImageForPage(context, page);

			// Canvas needs a mutable bitmap, so the loaded image is copied as mutable ARGB_8888
			// and the original is recycled.
			background = backgroundBitmap
					.copy(Bitmap.Config.ARGB_8888, true);
			backgroundBitmap.recycle();
			Canvas canvas = new Canvas(background);

			// Pages are looked up by list index, so page has to be a valid position in the
			// package's pages.
			GamePage gamePage = (GamePage) gamePackage.getPages().get(page);
			List<GameSymbols> symbols = gamePage.symbols;

			try {
				int i = 0;
				for (GameSymbols symbol : symbols) {
					Point size = new Point(symbol.width, symbol.height);
					Point coordinates = new Point(symbol.x, symbol.y);


					File backgroundFile = new File(gamePage.bg_file);
					// Symbol images sit in a symbols folder beside the page background. For
					// example, a bg_file of a/b/bg.png gives a/b/symbols/<name>.png.
					String symbolsPath = String.format("%s/symbols", backgroundFile.getParent());

					String symbol_file = String.format("%s/%s.png", symbolsPath, content[i]);

					Log.i(TAG,"Draw icon "+symbol_file+" coordinates: "+coordinates.x+" | "+coordinates.y+" ___ w: "+size.x+" h: "+size.y);
					drawIcon(canvas, coordinates,
							 getBitmap(symbol_file), size);
					i++;
				}

			}catch (Exception e){
				e.printStackTrace();

				Fabric.getLogger().d("Symbols",e.getLocalizedMessage());
			}
			Bitmap bgTextLayer = GamePackageManager
					.getInstance().getGameBackgroundLanguageLayerForPage(context, page);

			if (bgTextLayer!=null)
			canvas.drawBitmap(bgTextLayer, 0, 0, null);


			System.gc();

			backgroundBitmaps.put(page, background);
		}

		return background;
	}
	@Nullable
	private Bitmap getBitmap(String file) {
		Bitmap bitmap = null;
		try {
			File f = new File(GamePackageManager.getInstance()
					.getFileFromGamePackage(context, file));
			try (FileInputStream in = new FileInputStream(f)) {
				bitmap = BitmapFactory.decodeStream(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}



	/**
	 * No ratio is applied here: size and centre are in the background's own pixels. For example,
	 * centre (200, 300) with size 81 by 40 draws an 81 by 40 icon at (160, 280).
	 */
	public synchronized void drawIcon(Canvas canvas,
									  Point coordinates,
									  Bitmap bitmap,
									  Point size) {

		int ww = size.x;
		int hh = size.y;
		try {
			if (bitmap != null) {
				bitmap = getScaledBitmap(bitmap, ww, hh, true);
				// integer halves: the icon is centred on whole pixels
				canvas.drawBitmap(bitmap, coordinates.x - size.x / 2, coordinates.y - size.y / 2, iconPaint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Bitmap getScaledBitmap(Bitmap b, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(b, width, height, filter);		
	}

	/**
	 * This and setMultiPage both set the same flag.
	 */
	public void setIsMultiPage(boolean isMultiPage) {
		this.isMultiPage = isMultiPage;
	}

	public boolean isMultiPage() {
		return isMultiPage;
	}

	public void setMultiPage(boolean isMultiPage) {
		this.isMultiPage = isMultiPage;
	}
}
