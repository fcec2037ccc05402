package com.brisaro.common.snakes;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

/**
 * The panel shown when a game ends: the local player's avatar, name and result, and the replay
 * (rebuy) and end buttons.
 */
public class SnakesWinnerView {

    private final SnakesActivity activity;
    private final FrameLayout parent;
    private final ImageView avatarView;
    private final TextView titleText, prizeText;
    private long buyInDiamonds;

    public SnakesWinnerView(SnakesActivity activity) {
        this.activity = activity;
        parent = activity.findViewById(R.id.snake_winnerPanelParent);

        // The texts and the avatar are built here; the layout holds the panel and its buttons.
        LinearLayout info = new LinearLayout(activity);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setGravity(Gravity.CENTER_HORIZONTAL);
        int avatarSize = (int) (CommonApplication.getInstance().getDisplayMetrics2().heightPixels * 0.14f);
        avatarView = new ImageView(activity);
        info.addView(avatarView, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        titleText = createText(avatarSize * 0.3f);
        info.addView(titleText);
        prizeText = createText(avatarSize * 0.25f);
        info.addView(prizeText);
        parent.addView(info, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));

        activity.findViewById(R.id.snake_winnerPanel_replayButton).setOnClickListener(v -> onReplay());
        activity.findViewById(R.id.snake_winnerPanel_endButton).setOnClickListener(v -> {
            hide();
            this.activity.onGameClosed();
        });
    }

    private TextView createText(float sizePx) {
        TextView text = new TextView(activity);
        text.setTypeface(CommonApplication.getInstance().getRegularFont());
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    /**
     * @param name          the local player's name
     * @param level         the local player's level (not shown)
     * @param won           whether the local player won
     * @param unused        always 0
     * @param prize         the room's prize in diamonds
     * @param buyInDiamonds the buy-in of this game, taken again on replay
     */
    public void showWinner(String name, long level, boolean won, long unused, long prize, int buyInDiamonds) {
        this.buyInDiamonds = buyInDiamonds;
        if (won) {
            // The server credits the prize; the local balance follows, as the buy-in was taken locally.
            CommonApplication.getInstance().getMainResponse().diamonds += prize;
        }
        titleText.setText(name);
        prizeText.setText(won ? "You won " + prize + " diamonds!" : "You lost!");
        avatarView.setImageBitmap(activity.avatarBitmap);

        if (CommonApplication.isSoundsEnabled() && activity.soundManager != null) {
            activity.soundManager.playSound(won ? 7 : 6);
        }

        parent.setAlpha(0);
        parent.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(parent, View.ALPHA, 0, 1).setDuration(333);
        fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        fadeIn.start();
    }

    private void onReplay() {
        // A rebuy costs the same buy-in, taken locally as on the start screen.
        if (CommonApplication.getInstance().getMainResponse().diamonds < buyInDiamonds) {
            CommonApplication.getInstance().showToast(activity.getString(R.string.not_enough_diamonds), false);
            return;
        }
        CommonApplication.getInstance().getMainResponse().diamonds -= buyInDiamonds;
        hide();
        activity.onRebuyPressed();
    }

    public void hide() {
        parent.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return parent.getVisibility() == View.VISIBLE;
    }
}
