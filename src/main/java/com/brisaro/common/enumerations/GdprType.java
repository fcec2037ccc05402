package com.brisaro.common.enumerations;

/**
 * What a consent is given to: the terms and conditions, or profiling.
 */
public enum GdprType {
	GTC,
	PROFILING
}
