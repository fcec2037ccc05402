/*
 * Drives the Snakes start screen: a loading bar that gives way to a panel of three buy-in buttons.
 * The constructor binds the views and enables the buttons that the player's diamonds can pay for.
 * show scales and displays the panel and copies the activity's buy-in response, and startLoading
 * fills the bar, waits for that response and fades to the selection panel. A tap on an enabled
 * button pulses it, after which SnakesBuyInPulseListener calls purchaseBuyIn, which takes the
 * diamonds and starts the game. buyInsResponse is the state these steps share.
 */
package com.brisaro.common.snakes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.SnakesBuyInsResponse;
import com.brisaro.common.util.Log;

public class SnakesStartView {

    public SnakesActivity activity;

    public FrameLayout panel;
    public FrameLayout selectGamePanel;
    public FrameLayout progressBar;
    public ImageView progressBarIn;

    public SnakesBuyInsResponse buyInsResponse;
    public View[] buttons = new View[3];
    public TextView[] rewardTexts = new TextView[3];
    public TextView[] diamondTexts = new TextView[3];

    /**
     * The three id arrays are parallel: index 0, 1 and 2 pick the matching button, reward text and
     * diamond text, and the same index selects the buy-in option.
     */
    public int[] buttonIds = new int[]{R.id.snake_startScreen_btnEasy, R.id.snake_startScreen_btnMedium, R.id.snake_startScreen_btnHard};
    public int[] rewardIds = new int[]{R.id.snake_startScreen_btnEasy_reward, R.id.snake_startScreen_btnMedium_reward, R.id.snake_startScreen_btnHard_reward};
    public int[] diamondIds = new int[]{R.id.snake_startScreen_btnEasy_diamonds, R.id.snake_startScreen_btnMedium_diamonds, R.id.snake_startScreen_btnHard_diamonds};

    public SnakesStartView(SnakesActivity activity) {
        this.activity = activity;
        // The loop below reads this response at once, so the activity's buy-in response must be
        // set before this view is created, with at least three options.
        this.buyInsResponse = activity.buyInResponse;

        panel = (FrameLayout) activity.findViewById(R.id.snake_startScreenPanel);
        selectGamePanel = (FrameLayout)activity.findViewById(R.id.snake_startScreen_selectGamePanel);
        progressBar = (FrameLayout) activity.findViewById(R.id.snake_startScreen_progressBar);
        progressBarIn = (ImageView) activity.findViewById(R.id.snake_startScreen_progressBar_in);

        for (int i = 0; i < 3; i++) {
            buttons[i] = activity.findViewById(buttonIds[i]);

            // A button is enabled when the balance equals or exceeds the cost: 50 diamonds against
            // a cost of 50 enables it, while 49 dims it to 70% alpha.
            if (CommonApplication.getInstance().getMainResponse().diamonds >= buyInsResponse.buyInOptions.get(i).diamonds) {
                buttons[i].setClickable(true);
                buttons[i].setOnClickListener(this.buttonClickListener);
                buttons[i].setAlpha(1f);
                buttons[i].setTag(i);
            }else{
                buttons[i].setClickable(false);
                // A dimmed button gets no tag, and a tap on it only shows the not-enough-diamonds
                // toast.
                buttons[i].setOnClickListener(v -> CommonApplication.getInstance().showToast(SnakesStartView.this.activity.getString(R.string.not_enough_diamonds), false));
                buttons[i].setAlpha(.7f);
            }

            rewardTexts[i] = (TextView)activity.findViewById(rewardIds[i]);
            diamondTexts[i] = (TextView)activity.findViewById(diamondIds[i]);

            rewardTexts[i].setTypeface(CommonApplication.getInstance().getRegularFont());
            diamondTexts[i].setTypeface(CommonApplication.getInstance().getRegularFont());
        }

        // The select panel is made visible but fully transparent so that animateToSelectPanel can
        // fade it in.
        progressBar.setVisibility(View.VISIBLE);
        selectGamePanel.setVisibility(View.VISIBLE);
        selectGamePanel.setAlpha(0f);
    }

    /**
     * Every button's listener is removed first, so only one tap is handled; any further tap,
     * during the 667 ms pulse or afterwards, does nothing.
     */
    public final View.OnClickListener buttonClickListener = v -> {
        for (View button : buttons) {
            button.setOnClickListener(null);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes grow to 108% and back within 667 ms, and the listener added below starts the
        // purchase once the set ends.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.08f, 1f).setDuration(667);
        animatorX.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.08f, 1f).setDuration(667);
        animatorY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        animatorSet.addListener(new SnakesBuyInPulseListener(this, v));
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    };



    public void show() {
        // The scale needs the panel's measured size, so it is computed in the first layout pass,
        // and the listener removes itself so that it runs only once.
        panel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SnakesStartView.this.panel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                float dialogScale = activity.calculateDialogScale(SnakesStartView.this.panel, .9f);
                SnakesStartView.this.panel.setScaleX(dialogScale);
                SnakesStartView.this.panel.setScaleY(dialogScale);
                Log.logInfo("xxx", "wStartScreenPanel scale: "+dialogScale);
            }
        });
        panel.setVisibility(View.VISIBLE);
        try {
            // Posting to the progress bar's queue runs the copy of the activity's response later
            // on the UI thread; startLoading waits for this field to be non-null.
            progressBar.post(loadResponseRunnable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Runnable loadResponseRunnable = new Runnable() {
        @Override
        public void run() {
            SnakesStartView.this.buyInsResponse = SnakesStartView.this.activity.buyInResponse;
        }
    };

    public void setProgress(int progress){
        // Drawable levels run from 0 to 10000, so a percentage is multiplied by 100: progress 45
        // gives level 4500.
        progressBarIn.getDrawable().setLevel(progress*100);
    }

    public void startLoading(){
        // An empty bar is first animated to full over 1333 ms; a bar that already has a level
        // skips the animation and waits for the response at once.
        if(progressBarIn.getDrawable().getLevel() == 0) {
            // fill animation
            ObjectAnimator animator = ObjectAnimator.ofInt(progressBarIn.getDrawable(), "level", 0, 10000).setDuration(1333);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Polls every 333 ms until buyInsResponse is set; a response without
                    // gameServerHost leaves the loading bar on screen.
                    while (SnakesStartView.this.buyInsResponse == null) {
                        try {
                            Thread.sleep(333);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (SnakesStartView.this.buyInsResponse == null || SnakesStartView.this.buyInsResponse.gameServerHost == null) {
                        Log.logInfo("xxx", "loadingDone: error loading");
                        return;
                    }

                    // runOnUiThread runs the switch at once when called on the UI thread and posts
                    // it there when called from any other thread.
                    activity.runOnUiThread(() -> SnakesStartView.this.animateToSelectPanel());
                }
            });
            activity.runOnUiThread(animator::start);
        }else{
            // wait for response
            while(buyInsResponse == null) {
                try {
                    Thread.sleep(333);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (SnakesStartView.this.buyInsResponse == null || SnakesStartView.this.buyInsResponse.gameServerHost == null) {
                Log.logInfo("xxx", "loadingDone: error loading");
                return;
            }
            // animateToSelectPanel
            activity.runOnUiThread(() -> SnakesStartView.this.animateToSelectPanel());
        }
    }

    public final void animateToSelectPanel(){
        for(int i=0;i<3;i++){
            // Each button shows its option's diamond cost and the text from getMinMax.
            diamondTexts[i].setText(String.valueOf(buyInsResponse.buyInOptions.get(i).diamonds));
            rewardTexts[i].setText(buyInsResponse.buyInOptions.get(i).getMinMax());
        }

        AnimatorSet animSet = new AnimatorSet();

        // The bar fades out while the select panel fades in, both over 333 ms.
        ObjectAnimator progressHide = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f ).setDuration(333);
        progressHide.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        ObjectAnimator panelShow = ObjectAnimator.ofFloat(selectGamePanel, "alpha", 0f, 1f ).setDuration(333);
        panelShow.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        animSet.playTogether(progressHide, panelShow);
        animSet.start();
    }

    public final void purchaseBuyIn(int buyInIndex){
        // The cost is taken from the main response only when the balance stays at zero or above:
        // 120 diamonds and a cost of 50 leave 70.
        if((CommonApplication.getInstance().getMainResponse().diamonds - buyInsResponse.buyInOptions.get(buyInIndex).diamonds) >= 0 ) {
            CommonApplication.getInstance().getMainResponse().diamonds -= buyInsResponse.buyInOptions.get(buyInIndex).diamonds;
        }

        activity.startGame(buyInsResponse, buyInIndex);
    }
}
