/*
 * Hosts the roulette scene on an Android view and links it to a RouletteThread. sethandler must
 * run first: it builds the thread from the given handler, gameRouletteType and this view, and
 * registers the inner listener that relays the thread's callbacks to the view's listener set.
 * onStart starts that thread, onDraw paints the current scene under the view's lock and asks for
 * the next frame, and touches go to the thread. onStop ends the thread's loop and joins it, and
 * onDestroy releases the thread and drops the listeners.
 */
package com.brisaro.roulette.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brisaro.roulette.RouletteThread;
import com.brisaro.roulette.engine.structures.GameRouletteType;

import java.util.HashSet;
import java.util.Set;

/**
 * View that holds our {@link RouletteScene}, draws it and forwards messages and touch events to the {@link RouletteThread}.
 */
public class RouletteView extends View {

	public RouletteThread rouletteThread;
	
	public RouletteScene rouletteScene;
	
	public RouletteThread.RouletteSurfaceThreadListener rouletteSurfaceThreadListener = new RouletteThread.RouletteSurfaceThreadListener(){

		@Override
		public void onThreadExited() {
			// onDestroy sets listeners to null, so the set is read once into a local and the null
			// check and the loop see the same value.
			Set<RouletteSurfaceViewListener> exitListeners = listeners;
			if(exitListeners != null)
				for(RouletteSurfaceViewListener listener : exitListeners){
					listener.onThreadExited();
				}
		}

		@Override
		public void onHandlerReady() {
			for(RouletteSurfaceViewListener listener : listeners){
				listener.onHandlerReady();
			}
		}

		public void onPlayStrategy() {
			// ignore
		}
	};
	
	/**
	 * Read only when sethandler builds the thread, so a change made after that call does not reach
	 * the current thread.
	 */
	public GameRouletteType gameRouletteType = GameRouletteType.EUROPEAN;
    
	/**
	 * A HashSet, so adding the same listener twice has no effect and the order of callbacks is not
	 * defined.
	 */
	public Set<RouletteSurfaceViewListener> listeners = new HashSet<RouletteView.RouletteSurfaceViewListener>();
	
	public interface RouletteSurfaceViewListener{
		public void onHandlerReady();
		
		public void onThreadExited();
	}
	
	public RouletteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setWillNotDraw(false);
	}
	
	public void sethandler(Handler messageManager){
		// Every call replaces rouletteThread with a new thread that has not been started yet.
		rouletteThread = new RouletteThread(messageManager, gameRouletteType, this);
		rouletteThread.addListener(rouletteSurfaceThreadListener);
	}

	public Handler getMessageReceiverHandler(){
		return rouletteThread == null ? null : rouletteThread.getMessageHandler();
	}
	
	public void onStart(){
		// Needs sethandler to have run. The isAlive check stops start from being called on a
		// thread that is already running.
		if(!rouletteThread.isAlive()){
			rouletteThread.start();	
		}
	}
  	
	/**
	 * Draws the scene while holding the view's lock, then requests the next frame.
	 */
	@Override
	public void onDraw(Canvas canvas){
	    synchronized (this) {
	        if (rouletteScene != null) {
	        	rouletteScene.drawMyCanvas(canvas);
	        }
	    }
	    // Invalidating from inside onDraw schedules another draw, so the scene is redrawn
	    // continuously.
	    invalidate();
	}
	
	/**
	 * Dispatch touch events to the {@link RouletteThread}.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// With no thread the event is reported as not handled.
		return rouletteThread == null ? false : rouletteThread.dispatchTouch(event);
    }
	
	public void onStop(){
		if(rouletteScene != null)
			rouletteScene.stopAnims();
		boolean retry = true;
		// An interrupted join repeats the whole block, so the quit or the message is issued again
		// before the next join.
		while (retry) {
            try {
            	// If the thread has a looper, that looper is quit. Otherwise, if it has a handler,
            	// message 8193 is sent to it. If it has neither, join simply waits for the thread
            	// to end.
            	Looper looper = rouletteThread.looper;
            	if(looper != null){
            		looper.quit();
            	}
            	else if(rouletteThread.getMessageHandler() != null){
            		Message m = Message.obtain(rouletteThread.getMessageHandler(), 8193);
            		m.sendToTarget();
            	}
            	rouletteThread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
	}
	
	public void onPause(){
		if(rouletteScene != null)
			rouletteScene.stopAnims();
	}
	
	public void onDestroy(){
		if(rouletteScene != null){
			rouletteScene.destroy();
		}
		if(rouletteThread != null){
			rouletteThread.release();
			rouletteThread = null;
		}
		// Callbacks that arrive after this point see a null set, and onThreadExited checks for
		// that case.
		listeners = null;
	}

	public void setRouletteScene(RouletteScene rouletteScene) {
		this.rouletteScene = rouletteScene;
	}
	
	public RouletteScene getRouletteScene(){
		return rouletteScene;
	}
	
	public void removeListener(RouletteSurfaceViewListener listener){
		this.listeners.remove(listener);
	}
	
	public void addListener(RouletteSurfaceViewListener listener){
		this.listeners.add(listener);
	}
}
