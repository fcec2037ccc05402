package com.brisaro.common.interfaces;

/**
 * Receives Amazon purchase updates.
 */
public interface AmazonBillingListener {
}
