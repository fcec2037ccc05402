/*
 * Four plain constants with no id field, unlike the enums that carry ids.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum FavoriteStatus {
	NOT_COMPUTED, MYSELF, FAVORITE, NO_FAVORITE
}
