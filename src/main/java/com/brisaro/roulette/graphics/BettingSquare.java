/*
 * Pairs a betting-table area type with its rectangle and an inner rectangle inset on every side by
 * a screen-scaled border.
 */
package com.brisaro.roulette.graphics;

import android.graphics.RectF;

public class BettingSquare {
	public enum BettingType{
		NUMBER,
		COMBINATION,
		ZERO,
		ZERO_I,
		ZERO_II,
		FIRST_ROW,
		SECOND_ROW,
		THIRD_ROW,
		FIRST_DOUZIN,
		SECOND_DOUZIN,
		THIRD_DOUZIN,
		FIRST_HALF,
		SECOND_HALF,
		RED,
		BLACK,
		ODD,
		EVEN;
	}
	
	public	RectF numberRect;
	public RectF numberRect2;
	public BettingType bettingType;
	
	public BettingSquare(BettingType bettingType,RectF numberRect){
		this.bettingType = bettingType;
		this.numberRect = numberRect;
		
		float border = 2f *AllPrecomputations.get(0.00625f); 
		// numberRect2 is computed once, so later changes to numberRect do not move it; with a
		// border of 3, a 40-wide rect gives a 34-wide inner one.
		numberRect2 = new RectF();
		numberRect2.left = numberRect.left+border;
		numberRect2.top = numberRect.top+border;
		numberRect2.right = numberRect.right-border;
		numberRect2.bottom = numberRect.bottom-border;
	}
	
}
