/*
 * A drawable node with a touchable flag that it reports and updates through Touchable's methods.
 */
package com.brisaro.roulette.graphics;

public abstract class TouchNode extends GraphicsNode implements Touchable {
	public boolean touchable;

	@Override
	public boolean isTouchable() {
		return touchable;
	}

	@Override
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}
}
