/*
 * Draws the roulette betting layout and turns touches on it into highlighted cells and a request
 * to place a chip. The constructor sizes four boolean highlight arrays from the AllPrecomputations
 * geometry and builds the red and black diamonds. draw paints cells, labels and the European zero
 * each frame, then tints any cell whose flag is set. onTouch and highlightPositions both translate
 * a BETTING_SQUARES index into flags: the bet's own cells plus the numbers it covers. A touch runs
 * DOWN/MOVE (highlight, zoom the scene toward the finger, remember the square) then UP (add a chip
 * if a square was hit, unzoom, clear the flags).
 */
package com.brisaro.roulette.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Utilities;
import com.brisaro.roulette.engine.structures.BettingRound;
import com.brisaro.roulette.engine.structures.GameRouletteType;
import com.brisaro.tango.roulette.R;

public class BettingTable extends TouchNode {
	
	public RouletteScene rouletteScene;
	public GameRouletteType gameRouletteType;
	
	public int goldColor = 0xffeec900;
	public int whiteColor = 0xffffffff;
	
	public Path redPath;
	public Path blackPath;
	
	public Paint paint;
	public Paint paintOverlay;
	public Paint fontPaint;
	public Paint touchPaint;
	public Paint inPaint;
	
	public Paint paintFillRedBlack;
	
	/**
	 * Index i stands for number i + 1 for i below 36; indices from 36 up are the 2-to-1 column
	 * cells, as draw labels them.
	 */
	public boolean bet_single_positions_clicked[];
	/**
	 * One flag per dozen cell, in the order first, second, third 12.
	 */
	public boolean bet_douzin_positions_clicked[];
	/**
	 * Order follows the labels in draw: 1-18, even, red, black, odd, 19-36.
	 */
	public boolean bet_half_positions_clicked[];
	/**
	 * The European table uses entry 0; the American table uses entries 1 and 2, plus whatever
	 * COMBINATION_MAP lists for index 3.
	 */
	public boolean bet_zero_clicked[];
	
	/**
	 * True from a DOWN or MOVE that lands on a betting square until the next UP, which then asks
	 * the scene for a chip.
	 */
	public boolean isSquare = false;
	/**
	 * Index into BETTING_SQUARES of the square last hit; it is left unchanged after UP.
	 */
	public int positionIndex;
	
	/**
	 * Sizes each flag array to its rectangle array so every index used by the draw loops has a
	 * flag. paint outlines cells in white, touchPaint is a translucent white overlay (alpha 170 of
	 * 255) and inPaint fills the number discs.
	 */
	public BettingTable(GameRouletteType gameRouletteType,RouletteScene rouletteScene) {
		
		this.gameRouletteType = gameRouletteType;
		this.rouletteScene = rouletteScene;
		this.bet_single_positions_clicked = new boolean[AllPrecomputations.BET_SINGLE_POSITIONS.length];
		this.bet_douzin_positions_clicked = new boolean[AllPrecomputations.BET_DOUZIN_POSITIONS.length];
		this.bet_half_positions_clicked = new boolean[AllPrecomputations.BET_HALF_POSITIONS.length];
		this.bet_zero_clicked = new boolean[AllPrecomputations.BET_ZERO_POSITIONS.length];
		
		this.paint = new Paint();
		this.paint.setColor(whiteColor);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(AllPrecomputations.GENERAL_STROKE);
		this.paint.setAntiAlias(true);
		
		this.fontPaint = new Paint();
		this.fontPaint.setColor(0xffffffff);
		this.fontPaint.setStyle(Paint.Style.FILL);
		this.fontPaint.setAntiAlias(true);
		
		this.touchPaint = new Paint();
		this.touchPaint.setColor(0xffffffff);
		this.touchPaint.setAlpha(170);
		
		this.inPaint = new Paint();
		this.inPaint.setColor(0xff000000);
		this.inPaint.setAntiAlias(true);
		
		this.paintFillRedBlack = new Paint();
		this.paintFillRedBlack.setColor(0xffff0000);
		this.paintFillRedBlack.setStyle(Paint.Style.FILL);
		this.paintFillRedBlack.setAntiAlias(true);
		 
		
		final RectF redHalfRect = AllPrecomputations.BET_HALF_POSITIONS[2];
		// Inset of the diamond from its cell edges, 8% of the red cell's width; a 100-wide cell
		// gives 8, so all four points sit 8 in from the sides or from the top and bottom.
		float diff = 0.08f*(redHalfRect.right - redHalfRect.left);
		
		// diamond shapes marking the red and black bets
		this.redPath = new Path();
	    this.redPath.reset(); 
	    // Starts at the top middle, runs clockwise through the right, bottom and left midpoints
	    // and returns to the top, closing the shape so it can be filled.
	    this.redPath.moveTo(redHalfRect.left + (redHalfRect.right - redHalfRect.left)/2 , redHalfRect.top + diff);
	    this.redPath.lineTo(redHalfRect.right - diff, redHalfRect.top + (redHalfRect.bottom - redHalfRect.top)/2);
	    this.redPath.lineTo(redHalfRect.left + (redHalfRect.right - redHalfRect.left)/2, redHalfRect.bottom - diff);
	    this.redPath.lineTo(redHalfRect.left + diff, redHalfRect.top + (redHalfRect.bottom - redHalfRect.top)/2);
	    this.redPath.lineTo(redHalfRect.left + (redHalfRect.right - redHalfRect.left)/2, redHalfRect.top + diff);
	    
	    // The same diamond is built in the black cell, reusing the inset taken from the red cell's
	    // width.
	    final RectF blackHalfRect = AllPrecomputations.BET_HALF_POSITIONS[3];
	    
	    blackPath = new Path();
	    blackPath.reset(); 
	    blackPath.moveTo(blackHalfRect.left + (blackHalfRect.right - blackHalfRect.left)/2 , blackHalfRect.top + diff);
	    blackPath.lineTo(blackHalfRect.right - diff, blackHalfRect.top + (blackHalfRect.bottom - blackHalfRect.top)/2);
	    blackPath.lineTo(blackHalfRect.left + (blackHalfRect.right - blackHalfRect.left)/2, blackHalfRect.bottom - diff);
	    blackPath.lineTo(blackHalfRect.left + diff, blackHalfRect.top + (blackHalfRect.bottom - blackHalfRect.top)/2);
	    blackPath.lineTo(blackHalfRect.left + (blackHalfRect.right - blackHalfRect.left)/2, blackHalfRect.top + diff);
		
	}
	
	/**
	 * Paints in layers: the number discs, then the single, dozen and half cells with their labels
	 * and overlays, then the European zero. Any exception silently ends the rest of the frame.
	 */
	@Override
	public void draw(Canvas canvas) {
		try {
			
			RectF oval;
			
			// The black discs rely on inPaint already being black: it starts black, and the
			// half-cell loop sets it back to black at case 3 in every frame.
			for(int i : AllPrecomputations.BLACK_SQUARES) {
				
				// Copies the cell rectangle before shrinking it by BET_OVAL on every side, so the
				// shared precomputed rectangle is left as it is.
				oval = new RectF(AllPrecomputations.BET_SINGLE_POSITIONS[i - 1]);
				oval.set(oval.left + AllPrecomputations.BET_OVAL, 
						 oval.top + AllPrecomputations.BET_OVAL, 
						 oval.right - AllPrecomputations.BET_OVAL, 
						 oval.bottom - AllPrecomputations.BET_OVAL);
				 
				// A full 360-degree sweep gives a whole oval inside the cell.
				canvas.drawArc(oval, 0, 360, false, inPaint);
			}
			
			inPaint.setColor(0xffff0000);
			
			for(int i : AllPrecomputations.RED_SQUARES) {
				
				oval = new RectF(AllPrecomputations.BET_SINGLE_POSITIONS[i - 1]);
				oval.set(oval.left + AllPrecomputations.BET_OVAL, 
						 oval.top + AllPrecomputations.BET_OVAL, 
						 oval.right - AllPrecomputations.BET_OVAL, 
						 oval.bottom - AllPrecomputations.BET_OVAL);
				 
				canvas.drawArc(oval, 0, 360, false, inPaint);
			}
			 
			// Numbers are labelled i + 1; from index 36 on, the cells carry the 2-to-1 text at a
			// smaller size.
			for(int i = 0;i < AllPrecomputations.BET_SINGLE_POSITIONS.length;i++) {
			
				canvas.drawRect(AllPrecomputations.BET_SINGLE_POSITIONS[i], paint);
				
				if(i < 36) {
					Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT,canvas,fontPaint, String.valueOf(i + 1),AllPrecomputations.BET_SINGLE_POSITIONS[i],20f, false);
					
				}else            									
					Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT,canvas,fontPaint, CommonApplication.getInstance().getString(R.string.twoTo1),AllPrecomputations.BET_SINGLE_POSITIONS[i],15f, false);
				
				
				// The overlay is drawn after the label, so a highlighted cell is tinted over its
				// text.
				if(bet_single_positions_clicked[i])
					canvas.drawRect(AllPrecomputations.BET_SINGLE_POSITIONS[i], touchPaint);
					
			}
		
			for(int i = 0;i < AllPrecomputations.BET_DOUZIN_POSITIONS.length;i++) {
				
				canvas.drawRect(AllPrecomputations.BET_DOUZIN_POSITIONS[i], paint);
				// A dozen cell past index 2 would get an outline but no label.
				switch(i) {
					case 0:
						Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT,canvas,fontPaint, CommonApplication.getInstance().getString(R.string.first12),AllPrecomputations.BET_DOUZIN_POSITIONS[i],25f, false);
						break;
					case 1:
						Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT,canvas,fontPaint, CommonApplication.getInstance().getString(R.string.second12),AllPrecomputations.BET_DOUZIN_POSITIONS[i],25f, false);
						break;
					case 2:	
						Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT,canvas,fontPaint, CommonApplication.getInstance().getString(R.string.third12),AllPrecomputations.BET_DOUZIN_POSITIONS[i],25f, false);
						break;
				}
					
				if(bet_douzin_positions_clicked[i])
					canvas.drawRect(AllPrecomputations.BET_DOUZIN_POSITIONS[i], touchPaint);
			}
		
		
			for(int i = 0;i < AllPrecomputations.BET_HALF_POSITIONS.length;i++) {
				
				canvas.drawRect(AllPrecomputations.BET_HALF_POSITIONS[i], paint);
				
				// Cells 2 and 3 show filled diamonds instead of text: the fill color is switched
				// per cell, then the diamond is outlined with the white stroke paint.
				switch(i) {
					case 0:
						Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT,canvas,fontPaint, CommonApplication.getInstance().getString(R.string.oneTo18),AllPrecomputations.BET_HALF_POSITIONS[i],20f, false);
						break;
					case 1:
		  				Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT,canvas,fontPaint, CommonApplication.getInstance().getString(R.string.even),AllPrecomputations.BET_HALF_POSITIONS[i],20f, false);
		  				break;
					case 2:
						paintFillRedBlack.setColor(0xffff0000);
						canvas.drawPath(redPath, paintFillRedBlack);
				 	    canvas.drawPath(redPath, paint);
						// After case 3 has run, these inPaint changes leave it black, which is the
						// color the black-disc loop at the start of the next frame expects.
						inPaint.setColor(0xffff0000);
						break;
					case 3:
						paintFillRedBlack.setColor(0xff000000);
						canvas.drawPath(blackPath, paintFillRedBlack);
				 	    canvas.drawPath(blackPath, paint);
						inPaint.setColor(0xff000000);
						break;
					case 4:
						Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT,canvas,fontPaint, CommonApplication.getInstance().getString(R.string.odd),AllPrecomputations.BET_HALF_POSITIONS[i],20f, false);
						break;
					case 5:
						Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT,canvas,fontPaint, CommonApplication.getInstance().getString(R.string.nineteenTo36),AllPrecomputations.BET_HALF_POSITIONS[i],20f, false);
						
						break;		
				}
				
				if(bet_half_positions_clicked[i])
					canvas.drawRect(AllPrecomputations.BET_HALF_POSITIONS[i], touchPaint);
				 
			}
			
			// Only the European layout gets a zero drawn here: a green path, its outline, the 0
			// label and a ring around the label.
			if(gameRouletteType == GameRouletteType.EUROPEAN) {
				paintFillRedBlack.setColor(0xff2eb82e);
				canvas.drawPath(AllPrecomputations.BET_ZERO_PATHS[0], paintFillRedBlack);
		 	    canvas.drawPath(AllPrecomputations.BET_ZERO_PATHS[0], paint);
		 	    Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT,canvas,fontPaint, String.valueOf(0),AllPrecomputations.BET_ZERO_POSITIONS[0],25f, false);
		 	    
		 	   	// fontPaint is switched to stroke for the ring and must be set back to FILL
		 	   	// afterwards; otherwise the next frame's labels would be drawn as outlines.
		 	   	fontPaint.setStyle(Paint.Style.STROKE);
		 	   	fontPaint.setStrokeWidth(2*AllPrecomputations.GENERAL_STROKE);
		 	   	
		 	    // The ring radius is 8.9% of the zero cell's height, truncated to int; a 200-high
		 	    // cell gives 17.8, drawn as 17.
		 	    canvas.drawCircle(AllPrecomputations.BET_ZERO_POSITIONS[0].centerX(),
		 	    				  AllPrecomputations.BET_ZERO_POSITIONS[0].centerY(),
		 	    				  (int)(0.089f*AllPrecomputations.BET_ZERO_POSITIONS[0].height()),fontPaint);
		 	    
		 	    
		 	    
		 	   fontPaint.setStyle(Paint.Style.FILL);
		 	    
		 	    // The zero overlay follows the zero path rather than the bounding rectangle.
		 	    if(bet_zero_clicked[0])
					canvas.drawPath(AllPrecomputations.BET_ZERO_PATHS[0], touchPaint);
			}
		} catch(Exception e) {
		}
	}
	
	/**
	 * Lights the cells for a list of BETTING_SQUARES indices using the same mapping as onTouch, so
	 * the two copies must change together. Earlier highlights are dropped first. Each index in the
	 * single, dozen and half ranges needs a COMBINATION_MAP entry, as does American index 3,
	 * because the result is iterated without a check.
	 */
	public void highlightPositions(int[] positions) {
		
		this.bet_single_positions_clicked = new boolean[AllPrecomputations.BET_SINGLE_POSITIONS.length];
		this.bet_douzin_positions_clicked = new boolean[AllPrecomputations.BET_DOUZIN_POSITIONS.length];
		this.bet_half_positions_clicked = new boolean[AllPrecomputations.BET_HALF_POSITIONS.length];
		this.bet_zero_clicked = new boolean[AllPrecomputations.BET_ZERO_POSITIONS.length];
		
		for(int k = 0;k < positions.length;k++) {
			
			// Holds the last cell of the combination, which decides whether an outside bet spreads
			// to the numbers it covers.
			int last = 0;
			
			// The OFFSET constants split the index ranges: below the single offset is the zero
			// area, then the single-layout bets, then the dozens, then the halves.
			if(positions[k] < AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET) {
				
				// A plain zero cell maps to the zero flag of the same index; other indices below
				// the offset light nothing on either layout.
				if((this.gameRouletteType == GameRouletteType.EUROPEAN && positions[k] == 0) || 
						(this.gameRouletteType == GameRouletteType.AMERICAN && (positions[k] == 1 || positions[k] == 2))) {
					this.bet_zero_clicked[positions[k]] = true;
				}
				else if(this.gameRouletteType == GameRouletteType.AMERICAN && positions[k] == 3) {
					
					// American index 3 covers several zero cells, which COMBINATION_MAP lists.
					int combs[] = AllPrecomputations.COMBINATION_MAP.get(new Integer(positions[k]));
					
					for(int aux_index : combs) {
						this.bet_zero_clicked[aux_index] = true;
					}
				}
			}
			else if(positions[k] < AllPrecomputations.BET_DOUZIN_POSITIONS_OFFSET) {
				
				// Entries are bet_single indices, so a bet spanning several numbers lights each
				// listed cell.
				int combs[] = AllPrecomputations.COMBINATION_MAP.get(new Integer(positions[k]));
			
				for(int i = 0;i < combs.length;i++) {
					last = combs[i];
	 				this.bet_single_positions_clicked[last] = true;
				}
			
				// 36..38 are the 2-to-1 column bets
				switch(last) {
				
					// Only the last entry is tested, so a column bet's cell must come last in its
					// combination. Column 36 lights indices 0, 3, ... 33, which are numbers 1, 4,
					// ... 34; 37 and 38 start one and two places further on.
					case 36:
						for(int j = 0;j < 36;j+=3)
							this.bet_single_positions_clicked[j] = true;
						break;
						
					case 37:
						for(int j = 1;j < 36;j+=3)
							this.bet_single_positions_clicked[j] = true;
						break;
						
					case 38:
						for(int j = 2;j < 36;j+=3)
							this.bet_single_positions_clicked[j] = true;
						break;
						
					default:
						
						// Bets at the listed offsets past BET_SINGLE_POSITIONS_OFFSET also light
						// the zero cell; these offsets depend on the layout's index order.
						if(this.gameRouletteType == GameRouletteType.EUROPEAN) {
							
							if(positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET || 
							   positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 4 ||
							   positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 5 ||
							   positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 6 ||
							   positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 9 || 
							   positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 10)
								this.bet_zero_clicked[0] = true;
						}
						else if(this.gameRouletteType == GameRouletteType.AMERICAN) {
							
							// Offsets 4 and 9 appear in both tests, so those bets light both
							// American zero cells; offsets 6 and 11 light only entry 1, and
							// offsets 0 and 5 only entry 2.
							if(positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 4 ||
							   positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 6 ||
							   positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 9)
								this.bet_zero_clicked[1] = true;
							else if(positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 11) 
								this.bet_zero_clicked[1] = true;
							
							if(positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET ||
							   positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 4 ||
							   positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 5)
								this.bet_zero_clicked[2] = true;
							else if(positions[k] == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 9) 
								this.bet_zero_clicked[2] = true;
						}
						break;
				}
				  
			}
			else if(positions[k] < AllPrecomputations.BET_HALF_POSITIONS_OFFSET) {
				
				// Entries are bet_douzin indices, and the last one picks the twelve numbers: 0
				// gives indices 0-11 (numbers 1-12), 1 gives 12-23 and 2 gives 24-35.
				int combs[] = AllPrecomputations.COMBINATION_MAP.get(new Integer(positions[k]));
				
				for(int i = 0;i < combs.length;i++) {
					last = combs[i];
	 				this.bet_douzin_positions_clicked[last] = true;
				}
				
				switch(last) {
				
					case 0:
						for(int j = 0;j < 12;j++)
							this.bet_single_positions_clicked[j] = true;
						break;
					case 1:
						
						for(int j = 12; 
								j < 24;j++)
							this.bet_single_positions_clicked[j] = true;
						break;
				
					case 2:
						for(int j = 24;j < 36;j++)
							this.bet_single_positions_clicked[j] = true;
						break;
						
				}
				  
			}
			else {
				
				// Entries follow the half-cell order in draw, and the last one picks the numbers
				// covered.
				int combs[] = AllPrecomputations.COMBINATION_MAP.get(new Integer(positions[k]));
											
				for(int i = 0;i < combs.length;i++) {
					last = combs[i];
	 				this.bet_half_positions_clicked[last] = true;
				}
				
				switch(last) {
				
					case 0:
						for(int j = 0;j < 18;j++)
							this.bet_single_positions_clicked[j] = true;
						break;
					case 1:
						// Because index j is number j + 1, the odd indices 1, 3, ... 35 are the
						// even numbers 2 to 36, matching the even label; case 4 uses even indices
						// and so gives the odd numbers.
						for(int j = 1;j < 36;j+=2)
							this.bet_single_positions_clicked[j] = true;
						break;
					
					case 2:
						// RED_SQUARES and BLACK_SQUARES hold numbers, so one is subtracted to
						// reach the cell index.
						for(int j = 0;j < AllPrecomputations.RED_SQUARES.length;j++) 
							this.bet_single_positions_clicked[AllPrecomputations.RED_SQUARES[j] - 1] = true;
						break;
						
					case 3:
						for(int j = 0;j < AllPrecomputations.BLACK_SQUARES.length;j++) 
							this.bet_single_positions_clicked[AllPrecomputations.BLACK_SQUARES[j] - 1] = true;
						break;
						
					case 4:
						for(int j = 0;j < 36;j+=2)
							this.bet_single_positions_clicked[j] = true;
						break;
						
					case 5:
						for(int j = 18;j < 36;j++)
							this.bet_single_positions_clicked[j] = true;
						break;
				}
				  
			}
		}
		
		
	}
	
	/**
	 * Ends any zoom on the scene and drops all highlights by allocating fresh arrays, the same
	 * clearing the touch handler does on release.
	 */
	public void reset() {
		
		rouletteScene.setZoom(false);
		
		this.bet_single_positions_clicked = new boolean[AllPrecomputations.BET_SINGLE_POSITIONS.length];
		this.bet_douzin_positions_clicked = new boolean[AllPrecomputations.BET_DOUZIN_POSITIONS.length];
		this.bet_half_positions_clicked = new boolean[AllPrecomputations.BET_HALF_POSITIONS.length];
		this.bet_zero_clicked = new boolean[AllPrecomputations.BET_ZERO_POSITIONS.length];
	}
	 
	/**
	 * Returns true for every event. Betting touches need a seat other than -1, the BETTING round
	 * and a point inside BETTING_TABLE_RECT; if any of these fails, only an UP acts, clearing zoom
	 * and highlights.
	 */
	@Override
	public boolean onTouch(MotionEvent motionEvent) {
		
		if((this.rouletteScene.getPlayerSeat() == -1 || this.rouletteScene.getBettingRound() != BettingRound.BETTING || 
				!AllPrecomputations.BETTING_TABLE_RECT.contains(motionEvent.getX(), motionEvent.getY()))) {
			
			if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
				rouletteScene.setZoom(false);
				
				this.bet_single_positions_clicked = new boolean[AllPrecomputations.BET_SINGLE_POSITIONS.length];
				this.bet_douzin_positions_clicked = new boolean[AllPrecomputations.BET_DOUZIN_POSITIONS.length];
				this.bet_half_positions_clicked = new boolean[AllPrecomputations.BET_HALF_POSITIONS.length];
				this.bet_zero_clicked = new boolean[AllPrecomputations.BET_ZERO_POSITIONS.length];
			}
			
			return true;
		}
		
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
			rouletteScene.setTouchTime(System.currentTimeMillis());
	
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN || 
				motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

			// Each DOWN or MOVE starts from cleared flags, so dragging replaces the previous
			// highlight instead of adding to it.
			this.bet_single_positions_clicked = new boolean[AllPrecomputations.BET_SINGLE_POSITIONS.length];
			this.bet_douzin_positions_clicked = new boolean[AllPrecomputations.BET_DOUZIN_POSITIONS.length];
			this.bet_half_positions_clicked = new boolean[AllPrecomputations.BET_HALF_POSITIONS.length];
			this.bet_zero_clicked = new boolean[AllPrecomputations.BET_ZERO_POSITIONS.length];
			
			// A touch at (400, 300) gives zx = -114 and zy = -85.5; the scene receives them only
			// when a square is hit.
			float x = motionEvent.getX();
			float y = motionEvent.getY();
		
			// zoom offset towards the touched point
			float zx = -x * 0.285f;
			float zy = -y * 0.285f;
		
			// The first square that contains the point wins; null entries are skipped.
			for(int i = 0;i < AllPrecomputations.BETTING_SQUARES.length;i++) {
			
				if(AllPrecomputations.BETTING_SQUARES[i] != null && 
						AllPrecomputations.BETTING_SQUARES[i].contains(x,y)) {
					
					int last = 0;
					// The hit is marked before the range checks so that an UP can add a chip; if
					// this square's branch doesn't return, the flag is cleared again below and the
					// search goes on.
					this.isSquare = true;
					this.positionIndex = i;
					
					// Per range this is the same mapping as highlightPositions; each branch that
					// matches turns zoom on, passes the offsets and returns at once.
					if(i < AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET) {
						if((this.gameRouletteType == GameRouletteType.EUROPEAN && i == 0) || 
								(this.gameRouletteType == GameRouletteType.AMERICAN && (i == 1 || i == 2))) {
							this.bet_zero_clicked[i] = true;
							rouletteScene.setZoom(true);
							rouletteScene.setZx(zx);
							rouletteScene.setZy(zy);
							return true;
						}
						else if(this.gameRouletteType == GameRouletteType.AMERICAN && i == 3) {
							
							int combs[] = AllPrecomputations.COMBINATION_MAP.get(new Integer(i));
							
							for(int aux_index : combs) {
								this.bet_zero_clicked[aux_index] = true;
							}
							 
							rouletteScene.setZoom(true);
							rouletteScene.setZx(zx);
							rouletteScene.setZy(zy);
							return true;
						}
					}
					else if(i < AllPrecomputations.BET_DOUZIN_POSITIONS_OFFSET) {
						
						int combs[] = AllPrecomputations.COMBINATION_MAP.get(new Integer(i));
						
						for(int j = 0;j < combs.length;j++) {
							last = combs[j];
			 				this.bet_single_positions_clicked[last] = true;
						}
						
						switch(last) {
						
							case 36:
								for(int j = 0;j < 36;j+=3)
									this.bet_single_positions_clicked[j] = true;
								break;
								
							case 37:
								for(int j = 1;j < 36;j+=3)
									this.bet_single_positions_clicked[j] = true;
								break;
								
							case 38:
								for(int j = 2;j < 36;j+=3)
									this.bet_single_positions_clicked[j] = true;
								break;
								
							default:
							
								if(this.gameRouletteType == GameRouletteType.EUROPEAN) {
									
									if(i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET || 
									   i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 4 ||
									   i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 5 ||
									   i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 6 ||
									   i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 9 || 
									   i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 10)
										this.bet_zero_clicked[0] = true;
								}
								else if(this.gameRouletteType == GameRouletteType.AMERICAN) {
									
									if(i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 4 ||
									   i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 6 ||
									   i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 9)
										this.bet_zero_clicked[1] = true;
									else if(i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 11) 
										this.bet_zero_clicked[1] = true;
									
									if(i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET ||
									   i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 4 ||
									   i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 5)
										this.bet_zero_clicked[2] = true;
									else if(i == AllPrecomputations.BET_SINGLE_POSITIONS_OFFSET + 9) 
										this.bet_zero_clicked[2] = true;
								}
								break;
						}
						
						rouletteScene.setZoom(true);
						rouletteScene.setZx(zx);
						rouletteScene.setZy(zy);
						
						return true;
						
					}
					else if(i < AllPrecomputations.BET_HALF_POSITIONS_OFFSET) {
						
						int combs[] = AllPrecomputations.COMBINATION_MAP.get(new Integer(i));
						
						for(int j = 0;j < combs.length;j++) {
							last = combs[j];
			 				this.bet_douzin_positions_clicked[last] = true;
						}
						
						switch(last) {
						
							case 0:
								for(int j = 0;j < 12;j++)
									this.bet_single_positions_clicked[j] = true;
								break;
							case 1:
								
								for(int j = 12; 
										j < 24;j++)
									this.bet_single_positions_clicked[j] = true;
								break;
						
							case 2:
								for(int j = 24;j < 36;j++)
									this.bet_single_positions_clicked[j] = true;
								break;
								
						}  
						
						rouletteScene.setZoom(true);
						rouletteScene.setZx(zx);
						rouletteScene.setZy(zy);
						
						return true;
					}
					else {
						
						int combs[] = AllPrecomputations.COMBINATION_MAP.get(new Integer(i));
						
						for(int j = 0;j < combs.length;j++) {
							last = combs[j];
			 				this.bet_half_positions_clicked[last] = true;
						}
						
						switch(last) {
						
							case 0:
								for(int j = 0;j < 18;j++)
									this.bet_single_positions_clicked[j] = true;
								break;
							case 1:
								for(int j = 1;j < 36;j+=2)
									this.bet_single_positions_clicked[j] = true;
							
								break;
							
							case 2:
								for(int j = 0;j < AllPrecomputations.RED_SQUARES.length;j++) 
									this.bet_single_positions_clicked[AllPrecomputations.RED_SQUARES[j] - 1] = true;
								
								break;
								
							case 3:
								for(int j = 0;j < AllPrecomputations.BLACK_SQUARES.length;j++) 
									this.bet_single_positions_clicked[AllPrecomputations.BLACK_SQUARES[j] - 1] = true;
								
								break;
								
							case 4:
								for(int j = 0;j < 36;j+=2)
									this.bet_single_positions_clicked[j] = true;
								break;
								
							case 5:
								for(int j = 18;j < 36;j++)
									this.bet_single_positions_clicked[j] = true;
								break;
						}
						 
						rouletteScene.setZoom(true);
						rouletteScene.setZx(zx);
						rouletteScene.setZy(zy);
						
						return true;
					}
				}
				// Runs for every square that didn't return, so a point that misses every square
				// leaves isSquare false and the scene's zoom unchanged.
				this.isSquare = false;
			}
		}
		// On release a chip is added only if the last DOWN or MOVE landed on a square; zoom and
		// highlights are cleared either way.
		if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
			if(this.isSquare) {
				this.isSquare = false;
				// Called while positionIndex still names the hit square and before the flags are
				// cleared.
				this.rouletteScene.addBetChip();
			}
			
			rouletteScene.setZoom(false);
			
			this.bet_single_positions_clicked = new boolean[AllPrecomputations.BET_SINGLE_POSITIONS.length];
			this.bet_douzin_positions_clicked = new boolean[AllPrecomputations.BET_DOUZIN_POSITIONS.length];
			this.bet_half_positions_clicked = new boolean[AllPrecomputations.BET_HALF_POSITIONS.length];
			this.bet_zero_clicked = new boolean[AllPrecomputations.BET_ZERO_POSITIONS.length];
		}
		
		return true;
	}
}
