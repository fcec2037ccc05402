/*
 * Receives a review: the rating, options, comment, and whether to open the store.
 */
package com.brisaro.common.interfaces;

public interface ReviewGameListener {
	void onReviewSubmitted(int rating, String options, String comment, boolean goToStore);
}
