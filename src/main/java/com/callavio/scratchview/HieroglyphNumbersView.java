/*
 * Lays out a list of integers as black text on a grid of 4 columns by 5 rows, sized from the
 * measured dimensions, one number per cell in row-major order. While drawing, it records each
 * number's text bounds, baseline point and centre in hieroglyphNumberList. That list is rebuilt on
 * every draw, so it describes the last frame and is empty before the first one. Numbers after the
 * twentieth continue into rows below the measured area.
 */
package com.callavio.scratchview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HieroglyphNumbersView extends View {
	private final int ROWS = 5;
	private final int COL = 4;
	private int columnWidth;
	private int rowHeight;
	private int parentWidth;
	private int parentHeight;
	private Rect hiearoglyphTableSize;
	private List<Integer> mNumbers = new ArrayList<Integer>();
	public List<HieroglyphNumber> hieroglyphNumberList;
	public boolean checkPyramid;
	
	public void setNumbers(List<Integer> numbers){
		// Keeps the caller's list itself and requests no redraw; changes appear on the next draw.
		this.mNumbers = numbers;
	} 
	
	public List<Integer> getNumbers(){
		return this.mNumbers;
	}
	
	public HieroglyphNumbersView(Context ctx) {
		super(ctx);
		hieroglyphNumberList = new ArrayList<HieroglyphNumber>();
		checkPyramid = false;
	}
	public HieroglyphNumbersView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		hieroglyphNumberList = new ArrayList<HieroglyphNumber>();
		checkPyramid = false;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawNumbers(canvas);
	}	
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		hiearoglyphTableSize = new Rect(0, 0, parentWidth, parentHeight);
		
		// Integer division: with a 410 px width each column is 102 px and the last 2 px stay
		// unused.
		columnWidth = parentWidth / COL;
		rowHeight = parentHeight / ROWS;
	}

	private void drawNumbers(Canvas canvas){
		hieroglyphNumberList.clear();
		if(mNumbers.size()!=0){
			Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
			paintText.setColor(Color.BLACK);
			// Text height is two thirds of a row.
			paintText.setTextSize(rowHeight / 1.5f);
			paintText.setStyle(Paint.Style.FILL);
			paintText.setAntiAlias(true);
			
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			p.setColor(Color.RED);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(3);

			int row = 1;
			float rowY = rowHeight; 
			float colStartX = 0; 
			for(int i = 0; i < mNumbers.size(); i++){
				String numberString = String.valueOf(mNumbers.get(i));
				Rect rectText = new Rect();
				paintText.getTextBounds(numberString, 0, numberString.length(), rectText);	
				// Centers the text in its cell. Example with 100 px cells and text 40x30 in the
				// first cell: x = 50 - 20 = 30, y = 100 - 50 + 15 = 65 (baseline).
				Point point = new Point((int)((columnWidth/2 + colStartX) - rectText.width()/2),((int)((rowY-(rowHeight/2)))) + rectText.height()/2);
				canvas.drawText(numberString,  point.x, point.y, paintText);
				
				HieroglyphNumber number = new HieroglyphNumber();
				number.number = mNumbers.get(i);
				number.rect = rectText;
				number.target = point;
				// target is the left end of the baseline, so the centre is half the text width to
				// the right and half its height up. With target (30, 65) and text 40x30 this gives
				// (50, 50), the middle of a 100 px cell.
				number.center = new Point(number.target.x + number.rect.width() / 2, number.target.y - number.rect.height()/2);
				// The list is cleared at the start of each draw: one entry per shown number.
				hieroglyphNumberList.add(number);
				
				colStartX += columnWidth;
				// Wraps after every fourth number: at i = 3 the row becomes 2 and rowY becomes
				// twice rowHeight.
				if((i+1) % COL == 0){
					colStartX = 0;
					row++;
					rowY = rowHeight * row;
				}
			}
			
		}
	}
	
	public class HieroglyphNumber{
		Rect rect;
		int number;
		public Point center;
		public boolean marked;
		Point target;
	}

	public boolean checkFieldsAreScratched() {
			for (HieroglyphNumber hieroglyphNumber : hieroglyphNumberList) {
					
			}
		return true;
	}
}
