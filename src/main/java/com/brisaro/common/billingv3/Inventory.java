package com.brisaro.common.billingv3;

/**
 * The answer to an inventory query. It carries nothing: the app reads no owned purchases from it.
 */
public class Inventory {
}
