/*
 * Loads one user's avatar on whatever thread runs it and hands the bitmap to a roulette scene. It
 * skips the load when the shared bitmap cache already holds the user id, otherwise calls the
 * profile image request synchronously. The result is delivered only if a bitmap came back and the
 * scene is still reachable.
 */
package com.brisaro.roulette.runnables;

import android.graphics.Bitmap;
import android.util.Pair;

import com.brisaro.common.platform.requests.GetGeneralUserProfileImageRequest;
import com.brisaro.roulette.RouletteApplication;
import com.brisaro.roulette.graphics.RouletteScene;

import java.lang.ref.WeakReference;

public class GetAvatarRequest implements Runnable{

	public final long userId;
	public final int imageSize;
	public final int requestIndex;
	/**
	 * Held weakly so a pending load does not keep a discarded scene in memory.
	 */
	public final WeakReference<RouletteScene> scene;
	
	public GetAvatarRequest(final long userId, final int imageSize, final int requestIndex, final RouletteScene scene){
		this.userId = userId;
		this.imageSize = imageSize;
		this.requestIndex = requestIndex;
		this.scene = new WeakReference<RouletteScene>(scene);
	}

	@Override
	public void run() {
		// A user already in the cache gets no callback from this run.
		if(!RouletteApplication.bitmapCache.containsKey(userId)){
			GetGeneralUserProfileImageRequest getGeneralUserProfileImageRequest = new GetGeneralUserProfileImageRequest(userId, imageSize);
			Pair<Bitmap, Integer> pair = getGeneralUserProfileImageRequest.call();
			// A null bitmap ends the run silently; the Integer in the pair is not read.
			if(pair.first != null){
				// the scene may have been collected while the image was loading
				RouletteScene rouletteScene = scene.get();
				if(rouletteScene != null){
					rouletteScene.getAvatarRequestGotBitmap(requestIndex, pair.first, userId);
				}
			}
		}
	}	
}
