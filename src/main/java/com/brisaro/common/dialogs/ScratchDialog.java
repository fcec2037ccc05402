/*
 * Runs a scratch card game on a ScratchView driven by a ScratchThreadEngine, which onCreate builds
 * from the card drawable's size. The dialog is the engine's listener. A READY state resets the
 * title and shows the reveal button. An END state shows the card's result with an animated title,
 * offers the next card while more are queued, and hands the card to the dialog's listener. The
 * engine running out of cards closes the dialog.
 */
package com.brisaro.common.dialogs;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brisaro.common.R;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.ScratchResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.ScratchTextView;
import com.brisaro.common.views.ScratchView;

import java.util.List;

/**
 * The scratch card screen: a ScratchView over the player's queued cards (three rows of three
 * cells), the ScratchTextView title that turns to the win or the loss, and the cards left. A card
 * that ends goes to the listener, which claims it through the platform.
 */
public class ScratchDialog extends CommonDialog implements ScratchView.ScratchThreadEngineListener {

	public interface ScratchDialogListener {
		void onScratchEnded(ScratchResponse scratchResponse);
	}

	public List<ScratchResponse>				cards;
	public ScratchDialogListener				listener;
	public ScratchView.ScratchThreadEngine	engine;
	public ScratchView						scratchView;
	public ScratchTextView					titleText;
	public MyTextView							countText;
	public Button								revealButton, nextButton, closeButton;

	public ScratchDialog(Context context, List<ScratchResponse> cards, ScratchDialogListener listener) {
		super(context);
		this.cards = cards;
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scratch_dialog_layout);

		titleText = (ScratchTextView) findViewById(R.id.scratch_title);
		titleText.setMode(ScratchTextView.ScratchTextViewMode.NORMAL);
		countText = (MyTextView) findViewById(R.id.scratch_count);
		revealButton = (Button) findViewById(R.id.scratch_revealBtn);
		nextButton = (Button) findViewById(R.id.scratch_nextBtn);
		closeButton = (Button) findViewById(R.id.scratch_closeBtn);

		// The card takes 60% of the screen height, and a stroke about a fifteenth of its width.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// This decode reads only the image size into outWidth and outHeight, so no bitmap memory
		// is allocated just to measure the card.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getContext().getResources(), R.drawable.scratch_area, bounds);
		// Example: a screen 1920 px tall and a drawable 800 px tall give a scale of 1920 × 0.6 /
		// 800 = 1.44.
		float scale = Constants.DEVICE_SCREEN_HEIGHT * 0.6f / bounds.outHeight;
		// The stroke width comes from the unscaled width. A 600 px wide drawable gives round(40) =
		// 40. Math.max keeps the stroke at least 1 for images narrower than about 8 px.
		engine = new ScratchView.ScratchThreadEngine(scale, 3, 3, Math.max(1, Math.round(bounds.outWidth / 15f)), 0.5f, null);
		// The listener and a first round must exist before the first touch or draw.
		engine.setListener(this);
		engine.prepareRound();
		engine.addResponses(cards);

		// The view is placed in the card frame with the engine's scaled width and height as its
		// fixed layout size.
		scratchView = new ScratchView(getContext(), engine);
		((FrameLayout) findViewById(R.id.scratch_card)).addView(scratchView, new FrameLayout.LayoutParams(engine.getScaledWidth(), engine.getScaledHeight()));

		revealButton.setOnClickListener(v -> {
			// invalidate makes the view redraw from the engine's changed state. Without it the
			// cover would stay as drawn until the next touch or redraw.
			engine.resetCover();
			scratchView.invalidate();
		});
		nextButton.setOnClickListener(v -> {
			// Starts another round on the engine and then redraws it, the same way the reveal
			// button does.
			engine.prepareRound();
			scratchView.invalidate();
		});
		closeButton.setOnClickListener(v -> dismiss());
	}

	@Override
	public void onStateChanged(ScratchView.ScratchThreadEngineState newState) {
		// State changes are ignored while the title view is still unbound.
		if (titleText == null) {
			return;
		}
		if (newState == ScratchView.ScratchThreadEngineState.READY) {
			titleText.setText(R.string.scratch);
			titleText.setProgress(0f);
			titleText.setMode(ScratchTextView.ScratchTextViewMode.NORMAL);
			revealButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
		}
		else if (newState == ScratchView.ScratchThreadEngineState.END) {
			ScratchResponse card = engine.getResponse();
			// Only a positive amount_won counts as a win. Zero shows the no-win text and animates
			// the title toward the losing mode.
			boolean won = card.amount_won > 0;
			titleText.setText(won ? "+" + FormatMoney.formatCompact(card.amount_won) : getContext().getString(R.string.scratch_no_win));
			titleText.setMode(won ? ScratchTextView.ScratchTextViewMode.NORMAL_TO_WIN : ScratchTextView.ScratchTextViewMode.NORMAL_TO_LOSE);
			// ObjectAnimator drives the title's "progress" property from 0 to 1 over 500 ms
			// through its setProgress method. This blends the title from NORMAL into the win or
			// lose mode set just above.
			ObjectAnimator.ofFloat(titleText, "progress", 0f, 1f).setDuration(500).start();
			revealButton.setVisibility(View.GONE);
			// The next button is shown only while the engine still has queued cards. After the
			// last card, only closing is left.
			nextButton.setVisibility(engine.responses.isEmpty() ? View.GONE : View.VISIBLE);
			if (listener != null) {
				// The listener is told after the screen has been updated, once for each card that
				// reaches END.
				listener.onScratchEnded(card);
			}
		}
	}

	@Override
	public void onScratchStart() {
		// Only a READY engine moves to SCRATCHING, so a touch in any other state leaves the state
		// alone.
		if (ScratchView.ScratchThreadEngine.getState(engine) == ScratchView.ScratchThreadEngineState.READY) {
			engine.setState(ScratchView.ScratchThreadEngineState.SCRATCHING, true);
		}
	}

	@Override
	public void onScratchEnd() {
	}

	@Override
	public void onCountChanged(int count, boolean persistent) {
		if (countText != null) {
			// The "$1" placeholder in the string is replaced with the count. For example, 3 cards
			// turn "$1" into "3".
			countText.setText(getContext().getString(R.string.scratch_cards_left).replace("$1", String.valueOf(count)));
		}
	}

	@Override
	public void onOutOfResponses() {
		// The engine has no cards left to deal, so the dialog closes itself.
		dismiss();
	}
}
