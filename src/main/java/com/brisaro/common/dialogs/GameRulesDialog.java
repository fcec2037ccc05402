/*
 * showRules shows the dialog and then loads the URL into the web view. The order matters: webView
 * is only assigned in onCreate, which show() runs the first time.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brisaro.common.R;

/**
 * Shows the game's rules page from a URL (an asset file URL) with a close button.
 */
public class GameRulesDialog extends CommonDialog {

	public WebView	webView;

	public GameRulesDialog(Context context) {
		super(context);
		setClosable(true);
	}

	public void showRules(String url) {
		show();
		// webView is null until onCreate runs, so it can only be used after show().
		webView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_rules_dialog);
		webView = (WebView) findViewById(R.id.game_rules_dialog_web);
		findViewById(R.id.game_rules_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
