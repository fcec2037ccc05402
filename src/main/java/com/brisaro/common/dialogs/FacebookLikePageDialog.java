/*
 * Shows a full-screen prompt asking the user to like a page, plays a staged entrance animation,
 * and reports a like through FacebookLikePageListener. Taps on the like button or containerLayout
 * run likeAction, which bounces the button and then calls onLike; taps on the exit button or
 * parentLayout dismiss the dialog. animateMeBaby and likeAction keep their AnimatorSets in fields
 * so onStop can cancel and release them. Below Honeycomb no property animation runs, and a like
 * calls onLike at once.
 */
package com.brisaro.common.dialogs;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.FacebookLikePageListener;

public class FacebookLikePageDialog extends Dialog {

    public Button 
    btn_like, btn_exit;
    public ImageView 
    txt_topT, txt_topB, bg_middle, txt_middle, bg_bottom, txt_bottom;
 
    /**
     * May be null; emitFacebookLike checks it before calling onLike.
     */
    public FacebookLikePageListener listener;
	public AnimatorSet anim0, anim1, anim2, anim3, btnAnim;
	public DisplayMetrics metrics;
	public RelativeLayout parentLayout, containerLayout;
	
    public FacebookLikePageDialog(Context context) {
    	super(context, R.style.FullScreenDialogTheme);
    }
    
    public void addDialogListener(FacebookLikePageListener listener) {
    	this.listener = listener;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, and metrics must be read before
        // animateMeBaby, which uses its width and density.
        this.setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        metrics = CommonApplication.getInstance().getDisplayMetrics2();
        this.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.facebook_page_like_layout);
        
        btn_like = (Button) findViewById(R.id.btn_like);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        
        containerLayout = (RelativeLayout) findViewById(R.id.containerLayout);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        
        bg_bottom = (ImageView) findViewById(R.id.bg_bottom);
        bg_middle = (ImageView) findViewById(R.id.bg_middle);
        txt_middle = (ImageView) findViewById(R.id.txt_middle);
        txt_topT = (ImageView) findViewById(R.id.txt_topT);
        txt_topB = (ImageView) findViewById(R.id.txt_topB);
        txt_bottom = (ImageView) findViewById(R.id.txt_bottom);
        
        btn_exit.setOnClickListener(dismissAction);
        parentLayout.setOnClickListener(dismissAction);
        containerLayout.setOnClickListener(likeAction);
        btn_like.setOnClickListener(likeAction);
        // Property animators exist only from Honeycomb on, which is why both the entrance and
        // likeAction branch on the SDK level.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
        	animateMeBaby();
        }
    }
    
    public View.OnClickListener likeAction = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
				emitFacebookLike();
			} else {
				// Both axes go 0.91 to 1.2 to 1 over 700 ms; the end listener sits on scaleX
				// alone, which is enough because both axes start together and share that duration.
				btnAnim = new AnimatorSet();
				ObjectAnimator scaleX = ObjectAnimator.ofFloat(btn_like, "scaleX", new float[]{0.91f, 1.2f, 1f}).setDuration(700);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(btn_like, "scaleY", new float[]{0.91f, 1.2f, 1f}).setDuration(700);
				scaleX.setInterpolator(new BounceInterpolator());
				scaleY.setInterpolator(new BounceInterpolator());
				btnAnim.playTogether(scaleX, scaleY);;
				scaleX.addListener(new AnimatorListenerAdapter() {
					@Override
		        	public void onAnimationEnd(android.animation.Animator animation) {
		        		super.onAnimationEnd(animation);
		        		emitFacebookLike();
		        	};
				});
				btnAnim.start();
			}
		}
	};
	public View.OnClickListener dismissAction = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
		}
	};
	
	  @Override
	    public void onStart() {
	        super.onStart();
	        CommonApplication.stopSound(1);
	    }
	    
	    @Override
	    public void onStop() {
	    	super.onStop();
	        // Each set is cancelled, stripped of listeners, ended and set to null; removing
	        // listeners before end() means end() notifies none of them, and the null lets a later
	        // onStop skip the set.
	        if (anim0!=null) {
		        anim0.cancel();
		        anim0.removeAllListeners();
		        anim0.end();
		        anim0=null;
	        }
	        
	        if (anim1!=null) {
	        	anim1.cancel();
	        	anim1.removeAllListeners();
	        	anim1.end();
	        	anim1=null;
	        }
	        
	        if (anim2!=null) {
	        	anim2.cancel();
	        	anim2.removeAllListeners();
	        	anim2.end();
	        	anim2=null;
	        }

	        if (anim3!=null) {
	        	anim3.cancel();
	        	anim3.removeAllListeners();
	        	anim3.end();
	        	anim3=null;
	        }

	        if (btnAnim!=null) {
	        	btnAnim.cancel();
	        	btnAnim.removeAllListeners();
	        	btnAnim.end();
	        	btnAnim=null;
	        }
	    }

		/**
		 * Runs three stages in order after a 333 ms delay: anim1 fades both backgrounds in over
		 * 100 ms, anim2 slides the two top texts in from opposite screen edges over 950 ms while
		 * fading in the middle, bottom and exit views, and anim3 grows and fades in the like
		 * button while the top text bounces, over 1250 ms. A set lasts as long as its longest
		 * child, so the entrance takes about 333 + 100 + 950 + 1250 = 2633 ms.
		 */
		private void animateMeBaby() {
	        anim0 = new AnimatorSet();
	        anim1 = new AnimatorSet();
	        anim2 = new AnimatorSet();
	        anim3 = new AnimatorSet();
	        
	        // Zero-length animators make all eight animated views invisible at once, so none shows
	        // before its stage starts.
	        ObjectAnimator.ofFloat(btn_like, "alpha", new float[] {0f}).setDuration(0).start();
	        ObjectAnimator.ofFloat(btn_exit, "alpha", new float[] {0f}).setDuration(0).start();
	        
	        ObjectAnimator.ofFloat(bg_bottom, "alpha", new float[] {0f}).setDuration(0).start();
	        ObjectAnimator.ofFloat(bg_middle, "alpha", new float[] {0f}).setDuration(0).start();
	        
	        ObjectAnimator.ofFloat(txt_topT, "alpha", new float[] {0f}).setDuration(0).start();
	        ObjectAnimator.ofFloat(txt_topB, "alpha", new float[] {0f}).setDuration(0).start();
	        
	        ObjectAnimator.ofFloat(txt_middle, "alpha", new float[] {0f}).setDuration(0).start();
	        ObjectAnimator.ofFloat(txt_bottom, "alpha", new float[] {0f}).setDuration(0).start();
	        
	        ObjectAnimator.ofFloat(txt_topT, "translationY", new float[] {0f}).setDuration(0).start();
	        

	        ObjectAnimator bgBottomAlpha = ObjectAnimator.ofFloat(bg_bottom, "alpha", new float[] {0f, 1f}).setDuration(100);
	        bgBottomAlpha.setInterpolator(new AccelerateInterpolator());
	        
	        ObjectAnimator bgMiddleAlpha = ObjectAnimator.ofFloat(bg_middle, "alpha", new float[] {0f, 1f}).setDuration(100);
	        bgMiddleAlpha.setInterpolator(new AccelerateInterpolator());
	        
	        anim1.playTogether(bgBottomAlpha, bgMiddleAlpha);
	        	        
	        // The starting offset is one full screen width, so txt_topT enters from the right edge
	        // and txt_topB from the left.
	        ObjectAnimator topTTransX = ObjectAnimator.ofFloat(txt_topT, "translationX", new float[] {metrics.widthPixels, 0f}).setDuration(950);
	        ObjectAnimator topBTransX = ObjectAnimator.ofFloat(txt_topB, "translationX", new float[] {-metrics.widthPixels, 0f}).setDuration(950);
	        
	        ObjectAnimator topTAlpha = ObjectAnimator.ofFloat(txt_topT, "alpha", new float[] {0f, 1f}).setDuration(150);
	        ObjectAnimator topBAlpha = ObjectAnimator.ofFloat(txt_topB, "alpha", new float[] {0f, 1f}).setDuration(150);
	        
	        ObjectAnimator middleAlpha = ObjectAnimator.ofFloat(txt_middle, "alpha", new float[] {0f, 1f}).setDuration(550);
	        ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(txt_bottom, "alpha", new float[] {0f, 1f}).setDuration(450);
	        
	        ObjectAnimator btnExitAlpha = ObjectAnimator.ofFloat(btn_exit, "alpha", new float[] {0f, 1f}).setDuration(450);
	        
	        anim2.playTogether(topTTransX, topBTransX, topTAlpha, topBAlpha, middleAlpha, bottomAlpha, btnExitAlpha);

	        ObjectAnimator btnlikeAlpha = ObjectAnimator.ofFloat(btn_like, "alpha", new float[] {0f, 1f}).setDuration(850);

	        btnlikeAlpha.addListener(new AnimatorListenerAdapter() {
	        	@Override
	        	public void onAnimationStart(android.animation.Animator animation) {
	        		// Calls stopSound with id 29 as the like button starts to appear.
	        		CommonApplication.stopSound(29);
	        		super.onAnimationStart(animation);
	        	}
	        });
	        ObjectAnimator likeScaleX = ObjectAnimator.ofFloat(btn_like, "scaleX", new float[] {0f, 1.3f, 1f, 0.8f, 1f}).setDuration(1250);
	        ObjectAnimator likeScaleY = ObjectAnimator.ofFloat(btn_like, "scaleY", new float[] {0f, 1.3f, 1f, 0.8f, 1f}).setDuration(1250);

	        btnlikeAlpha.setInterpolator(new BounceInterpolator());
	        // The offsets scale with density; at density 2, txt_topT ends 8 px right of and 8 px
	        // above its resting place.
	        ObjectAnimator txtBounceX = ObjectAnimator.ofFloat((View) txt_topT, "translationX",  0f, -13f*metrics.density, 4f*metrics.density).setDuration(700);
	        ObjectAnimator txtBounceY = ObjectAnimator.ofFloat((View) txt_topT, "translationY",  0f, -5f*metrics.density, -4f*metrics.density).setDuration(500);
	        txtBounceX.setInterpolator(new BounceInterpolator());
	        txtBounceY.setInterpolator(new BounceInterpolator());

	        anim3.playTogether(btnlikeAlpha, likeScaleX, likeScaleY, txtBounceX, txtBounceY);
	        
	        // playSequentially starts each set only after the previous one has ended.
	        anim0.playSequentially(anim1, anim2, anim3);
	        
	        anim0.setStartDelay(333);
	        anim0.start();
	    }
	    
	    private void emitFacebookLike() {
	    	if(listener!=null) {
	    		listener.onLike();
	    	}
	    }
}
