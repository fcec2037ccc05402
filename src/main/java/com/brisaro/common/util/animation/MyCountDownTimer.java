package com.brisaro.common.util.animation;

import android.os.CountDownTimer;

import com.brisaro.common.util.DateUtils;
import com.brisaro.common.views.MyTextView;

/**
 * Counts down on a text view: the prefix followed by the time left, once per step.
 */
public class MyCountDownTimer extends CountDownTimer {

    private final MyTextView textView;
    private final String prefix;

    public MyCountDownTimer(MyTextView textView, String prefix, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.prefix = prefix;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setText(prefix + DateUtils.formatTimeLeft(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        textView.setText(prefix + DateUtils.formatTimeLeft(0));
    }
}
