package com.brisaro.common.platform;

/**
 * Open Graph stories the platform may list for a Facebook user; an entry names its game's
 * namespace and the story.
 */
public enum FacebookStories {
}
