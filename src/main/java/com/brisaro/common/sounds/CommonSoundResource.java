package com.brisaro.common.sounds;

/**
 * One sound for CommonSoundManager: either a raw resource or a file on disk.
 */
public class CommonSoundResource {

	public final int		rawResId;

	public final String		path;

	public CommonSoundResource (int rawResId) {
		this.rawResId = rawResId;
		this.path = null;
	}

	public CommonSoundResource (String path) {
		this.rawResId = 0;
		this.path = path;
	}
}
