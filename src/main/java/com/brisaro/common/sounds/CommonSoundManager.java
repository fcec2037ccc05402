/*
 * Loads every given sound into a SoundPool when built and plays them by the caller's id. Loading
 * runs in the background: pendingLoads counts down in the pool's load callback, and the listener
 * hears onLoadComplete when it reaches zero. play records the stream it started for each id, and
 * the id itself as the last one played, so the stop methods can end those streams later. release
 * frees the pool and empties samples, so later play calls find no sample and return. The maps are
 * touched only under the manager's lock.
 */
package com.brisaro.common.sounds;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.brisaro.common.CommonApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays short sounds by id from a SoundPool. The ids are the keys of the map the manager is built
 * with. Nothing plays while the sounds setting is off.
 */
public class CommonSoundManager {

	/**
	 * onLoadStart comes from inside the constructor. onLoadComplete comes once the last load
	 * callback has arrived, and never comes when the map of sounds is empty.
	 */
	public interface CommonSoundManagerListener {
		void onLoadStart ();

		void onLoadComplete ();
	}

	public final SoundPool					soundPool;

	public final float						volume;

	/** Sound id (the map key) to the SoundPool sample id. */
	public final Map <Integer, Integer>		samples		= new HashMap <> ();

	/** Sound id to the stream it last played on. */
	public final Map <Integer, Integer>		streams		= new HashMap <> ();

	/** The sound id played last. */
	public Integer							lastSoundId;

	/**
	 * Failed loads count down too, since the callback ignores status.
	 */
	public int								pendingLoads;

	public CommonSoundManager (final CommonSoundManagerListener listener, Map <Integer, CommonSoundResource> sounds, float volume) {
		this.volume = volume;
		soundPool = new SoundPool.Builder ()
				.setMaxStreams (8)
				.setAudioAttributes (new AudioAttributes.Builder ()
						.setUsage (AudioAttributes.USAGE_GAME)
						.setContentType (AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build ())
				.build ();

		if (listener != null) {
			listener.onLoadStart ();
		}
		// Set before any load is queued, so no callback can count down from an unset value.
		pendingLoads = sounds.size ();
		soundPool.setOnLoadCompleteListener ((pool, sampleId, status) -> {
			// Same lock as the loading loop below, so callbacks for early samples wait until every
			// load is queued.
			synchronized (CommonSoundManager.this) {
				pendingLoads--;
				if (pendingLoads == 0 && listener != null) {
					listener.onLoadComplete ();
				}
			}
		});

		synchronized (this) {
			for (Map.Entry <Integer, CommonSoundResource> entry : sounds.entrySet ()) {
				CommonSoundResource resource = entry.getValue ();
				// A path takes precedence over rawResId; every sample loads with priority 1.
				int sampleId = resource.path != null
						? soundPool.load (resource.path, 1)
						: soundPool.load (CommonApplication.getInstance (), resource.rawResId, 1);
				samples.put (entry.getKey (), sampleId);
			}
		}
	}

	public CommonSoundManager (Map <Integer, CommonSoundResource> sounds, float volume) {
		this (null, sounds, volume);
	}

	public CommonSoundManager (Map <Integer, CommonSoundResource> sounds) {
		this (null, sounds, 1.0f);
	}

	public void playSound (int soundId) {
		play (soundId, volume, 1, 0);
	}

	public void playSound (int soundId, float soundVolume) {
		play (soundId, soundVolume, 1, 0);
	}

	/**
	 * loop comes before priority here but after it in play, so the order is swapped on the way
	 * through.
	 */
	public void playSoundWithOptions (int soundId, int loop, int priority) {
		play (soundId, volume, priority, loop);
	}

	public synchronized void play (int soundId, float soundVolume, int priority, int loop) {
		Integer sampleId = samples.get (soundId);
		if (sampleId == null || !CommonApplication.isSoundsEnabled ()) {
			return;
		}
		// Same volume on both channels, normal rate. SoundPool returns 0 when no stream starts,
		// and then nothing is recorded.
		int streamId = soundPool.play (sampleId, soundVolume, soundVolume, priority, loop, 1f);
		if (streamId != 0) {
			// One stream is kept per id: replaying an id overwrites the earlier stream, which can
			// then no longer be stopped by id.
			streams.put (soundId, streamId);
			lastSoundId = soundId;
		}
	}

	public synchronized void stopSound (int soundId) {
		// Removing the stream first makes a second stop of the same id do nothing.
		Integer streamId = streams.remove (soundId);
		if (streamId != null) {
			soundPool.stop (streamId);
		}
	}

	/** Stops the sound played last. */
	public synchronized void stopSound () {
		if (lastSoundId != null) {
			stopSound (lastSoundId);
		}
	}

	public synchronized void stopAllSounds () {
		for (Integer streamId : streams.values ()) {
			soundPool.stop (streamId);
		}
		streams.clear ();
	}

	public synchronized void release () {
		streams.clear ();
		samples.clear ();
		soundPool.release ();
	}
}
