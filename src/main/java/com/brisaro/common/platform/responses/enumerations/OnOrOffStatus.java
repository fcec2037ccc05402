package com.brisaro.common.platform.responses.enumerations;

/**
 * OFF comes first: callers read ordinal 1 as on.
 */
public enum OnOrOffStatus {
	OFF, ON
}
