/*
 * A single callback for when a page like is done.
 */
package com.brisaro.common.interfaces;

public interface FacebookLikePageListener {
	void onLike();
}
