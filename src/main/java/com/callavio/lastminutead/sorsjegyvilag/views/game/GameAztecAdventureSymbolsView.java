/*
 * Draws the symbols of a two-page game on top of DoubleSymbolsView. Each entry of the symbol data
 * is placed at a fixed point on a 1080 by 1560 reference background. The first page shows entries
 * 0 to 25 and the second page shows entries from 26 onwards. Each entry chooses both its image
 * file and its drawn size.
 */
package com.callavio.lastminutead.sorsjegyvilag.views.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;

import com.callavio.lastminutead.sorsjegyvilag.game.GameType;
import com.callavio.lastminutead.sorsjegyvilag.views.DoubleSymbolsView;

public class GameAztecAdventureSymbolsView extends DoubleSymbolsView {

	static final Point GAME_PLAY_MONEY_SIZE = new Point(110, 67);
	/**
	 * Reference-space centres, indexed by position in the symbol data. The first 26 serve page one
	 * and the next 39 serve page two, 65 in all.
	 */
	static final Point GAME_PLAY_ICONS[] = { 
		new Point(308, 733), new Point(470, 733), new Point(632, 733),
		new Point(308, 855), new Point(470, 855), new Point(632, 855),
		new Point(845, 929), new Point(797, 663), new Point(797, 753),
		new Point(797, 843), new Point(893, 663), new Point(893, 753),
		new Point(893, 843), new Point(236, 1145), new Point(398, 1145),
		new Point(560, 1145), new Point(236, 1267), new Point(398, 1267),
		new Point(560, 1267), new Point(773, 1341), new Point(725, 1075),
		new Point(725, 1165), new Point(725, 1255), new Point(821, 1075),
		new Point(821, 1165), new Point(821, 1255),
		
		
		new Point(308, 303), new Point(470, 303), new Point(632, 303),
		new Point(308, 425), new Point(470, 425), new Point(632, 425),
		new Point(845, 499), new Point(797, 233), new Point(797, 323),
		new Point(797, 413), new Point(893, 233), new Point(893, 323),
		new Point(893, 413), 
		new Point(233, 733), new Point(395, 733),
		new Point(557, 733), new Point(233, 855), new Point(395, 855),
		new Point(557, 855), new Point(770, 929), new Point(722, 663),
		new Point(722, 753), new Point(722, 843), new Point(818, 663),
		new Point(818, 753), new Point(818, 843), new Point(316, 1158),
		new Point(478, 1158), new Point(640, 1158), new Point(316, 1280),
		new Point(478, 1280), new Point(640, 1280), new Point(853, 1354),
		new Point(805, 1088), new Point(805, 1178), new Point(805, 1268),
		new Point(901, 1088), new Point(901, 1178), new Point(901, 1268) };

	public GameAztecAdventureSymbolsView(Context context) {
		super(context);
	}

	public GameAztecAdventureSymbolsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GameType setGameType() {
		return GameType.AZTEC_ADVENTURE;
	}

	public Point setGamePlaySymbolSize() {
		return new Point(120, 90);
	}

	public Integer setOriginalBGWidth() {
		return 1080;
	}

	public Integer setOriginalBGHeight() {
		return 1560;
	}

	public void drawGame(Canvas canvas) {

		// For example, page one draws indices 0 to 25. Page two draws from 26 up to the data size,
		// and the table holds positions only up to index 64.
		int start = 0, end = 26;

		try {

			if (getSymbolData() == null || getSymbolData().size() == 0)
				return;

			if (currentPage == 2) {
				start = 26;
			}

			if (currentPage == 2) {
				end = getSymbolData().size();

			}

			Point symbolSize = GAME_PLAY_MONEY_SIZE;

			for (int i = start; i < end; i++) {

				// Numeric entries are drawn at the 120 by 90 game-play size, and any other text at
				// the 110 by 67 size.
				boolean symbolsDraw = isNumber(getSymbolData().get(i));

				if (symbolsDraw) {
					symbolSize = getGamePlaySymbolSize();
				} else {
					symbolSize = GAME_PLAY_MONEY_SIZE;
				}

				// The file name embeds the game name and the raw entry, and drawIcon prepends the
				// game's asset folder. An exception from any entry, such as data shorter than the
				// range, ends the loop, so later symbols are not drawn.
				String assetPath = String.format("game_%s_%s.png",getGameName(),getSymbolData().get(i));
				drawIcon(canvas, GAME_PLAY_ICONS[i],assetPath,symbolSize);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
