package com.brisaro.common.platform.responses.enumerations;

/**
 * What a reward popup gives.
 */
public enum PopupItemType {
	CHIPS_DIAMONDS, FREE_SPIN
}
