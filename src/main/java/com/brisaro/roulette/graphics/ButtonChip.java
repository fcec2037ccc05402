/*
 * A chip button that picks the bet value. It draws as selected, dimmed-unselected or disabled,
 * depending on the player's balance. A press selects the touched chip at once and deselects the
 * others. Release either commits the value to the RouletteScene or restores the chip at the static
 * selectedIndex. setBitmap and setPosition must run before draw or touch.
 */
package com.brisaro.roulette.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.brisaro.common.util.Utilities;
import com.brisaro.roulette.utilities.SpecificUtilities;

public class ButtonChip extends TouchNode {
	public boolean visible;
	public int seat;
	public boolean selected;
	/**
	 * Shared by every chip: the index, in getControlChipButtons, of the last confirmed chip, used
	 * to restore the selection when a press is abandoned.
	 */
	public static int selectedIndex;
	public int index;
	public boolean pressed;
	public float radius;

	public RectF chipRect;
	public PointF selectedPoint;
	public long value;
	public String text;

	public Paint paint_pressed;
	public Paint paint;
	public Paint paintTxt;
	public Paint paintOutStroke;

	public RouletteScene rouletteScene;

	public Bitmap bitmap;
	public Bitmap scaleDownBitmap;

	public float scaleDown;
	public int leftMargin;
	public int topMargin;

	public ButtonChip(int index, RouletteScene rouletteScene) {
		this.rouletteScene = rouletteScene;
		this.selected = false;
		this.index = index;
		visible = false;

		scaleDown = 0.95f;

		paintOutStroke = new Paint();
		paintOutStroke.setStrokeWidth(3);
		paintOutStroke.setStyle(Paint.Style.STROKE);
		paintOutStroke.setColor(Color.YELLOW);
		paintOutStroke.setAntiAlias(true);

		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		// A transparent colour then alpha 150 leaves black at about 59% opacity, which darkens
		// unselected and disabled chips.
		paint_pressed = new Paint();
		paint_pressed.setColor(Color.TRANSPARENT);
		paint_pressed.setStyle(Paint.Style.FILL);
		paint_pressed.setAntiAlias(true);
		paint_pressed.setAlpha(150);

		paintTxt = new Paint();
		paintTxt.setAntiAlias(true);
		paintTxt.setColor(Color.argb(220, 84, 84, 84));

	}

	@Override
	public void draw(Canvas canvas) {
		// A chip that is hidden or has a value of 0 or less draws nothing; otherwise affordability
		// picks the normal or the disabled look.
		if (visible && value > 0 && rouletteScene.getPlayerBalance() >= value) {
			// The scaled-down bitmap is shifted by the margins from setBitmap so both sizes share
			// the same centre.
			canvas.drawBitmap(selected ? bitmap : scaleDownBitmap, selected ? chipRect.left : chipRect.left + leftMargin,
					selected ? chipRect.top : chipRect.top + topMargin, paint);
			Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, canvas, paint, text, chipRect,
					selected ? 14.f : 12.f, true);
			if (selected == false) {
				canvas.drawCircle(chipRect.centerX(), chipRect.centerY(), radius, paint_pressed);
			} else {
				canvas.drawBitmap(RouletteResources.chip_selected_effect, selectedPoint.x, selectedPoint.y, new Paint());
			}
		} else if (visible && value > 0 && rouletteScene.getPlayerBalance() < value) {// disabled
																						// chip
			canvas.drawBitmap(RouletteResources.buttonDisabledChips[seat], chipRect.left, chipRect.top, paint_pressed);
			Utilities.drawCenteredTextStyled(AllPrecomputations.HEIGHT, canvas, paintTxt, text, chipRect, 12.f, true);
		}

	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isVisible() {
		return visible;
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// New touches are ignored when the player has no seat (-1) or cannot afford the chip.
		boolean usable = visible && rouletteScene.getPlayerSeat() != -1 && rouletteScene.getPlayerBalance() >= value;
		// A press already under way is still tracked after the chip becomes unusable, so release
		// can undo its selection.
		if (!usable && !pressed)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (usable && chipRect.contains(event.getX(), event.getY())) {
				pressed = true;
				// Selection moves on touch down for instant feedback; the scene's bet value
				// changes only on release.
				for (ButtonChip chipButton : rouletteScene.getControlChipButtons()) {
					if (chipButton != null)
						chipButton.selected = false;
				}
				selected = true;
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (pressed) {
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pressed) {
				pressed = false;
				if (usable && event.getAction() == MotionEvent.ACTION_UP && chipRect.contains(event.getX(), event.getY())) {
					rouletteScene.setControlChipsBetValue(value);
					selectedIndex = index;
					selected = true;
				} else {
					// After a release outside, a cancel or a loss of usability, this chip drops
					// its selection and the last confirmed chip is selected again, which may be
					// this one.
					selected = false;
					if (rouletteScene.getControlChipButtons()[selectedIndex] != null)
						rouletteScene.getControlChipButtons()[selectedIndex].selected = true;
				}

				return true;
			}
			break;
		}

		return false;
	}

	public Bitmap scaleDownImage(Bitmap image) {
		int scaleWidth = (int) (image.getWidth() * scaleDown);
		int scaleHeight = (int) (image.getHeight() * scaleDown);
		image = Bitmap.createScaledBitmap(image, scaleWidth, scaleHeight, true);
		return image;
	}

	public void setBitmap(int seatPos) {
		seat = seatPos;
		bitmap = RouletteResources.buttonChips[seatPos];
		scaleDownBitmap = scaleDownImage(bitmap);
		// Example: a 100-pixel bitmap scales to 95 pixels, giving a margin of (100 - 95) / 2 = 2
		// after integer division.
		leftMargin = (bitmap.getWidth() - scaleDownBitmap.getWidth()) / 2;
		topMargin = (bitmap.getHeight() - scaleDownBitmap.getHeight()) / 2;
	}

	public void setPosition(RectF rect) {
		this.chipRect = rect;
		// The effect bitmap's top-left sits 0.65 widths left of and 0.64 heights above the centre;
		// for a 100 by 100 rect at the origin that is (-15, -14).
		this.selectedPoint = new PointF(chipRect.centerX() - 0.65f * chipRect.width(), chipRect.centerY() - 0.64f
				* chipRect.height());
		this.radius = AllPrecomputations.get(0.0609375f);

	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setValue(long value) {
		this.value = value;
		text = SpecificUtilities.abbreviateAmount(value);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
