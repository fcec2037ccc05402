/*
 * Shows an info dialog with the player's id, the version, links to terms and privacy pages, a
 * feedback email action, and an about page and a credits page. The dialog takes its layout in the
 * constructor, and onCreate finds the views and attaches every click handler. The links and
 * feedback send intents to other apps. If no app can handle an intent, the
 * ActivityNotFoundException is caught and dropped, so the tap does nothing. Two buttons flip a
 * ViewAnimator between children 0 and 1 and swap the title and button labels to match.
 */
package com.brisaro.roulette.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewAnimator;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.GeneralClosableDialog;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.tango.roulette.R;

public class InfoDialog extends GeneralClosableDialog
{
	public MyTextView titleText;
	public MyTextView customerValue;
	/**
	 * Child 0 shows under the about title and child 1 under the credits title, going by the label
	 * swaps in the click handlers below.
	 */
	public ViewAnimator viewAnimator;
	public MyButton creditsButton;
	public MyButton goBackButton;
	
	public InfoDialog(Context context)
	{
		
		// The view fields stay null until onCreate runs, because they are assigned only there.
		super(context,R.layout.info_dialog_layout);
	}

	@Override
	public void onCreate (Bundle bundle)
	{
		super.onCreate(bundle);
	
		this.titleText = (MyTextView) findViewById(R.id.title);
		this.creditsButton = (MyButton) findViewById(R.id.creditsButton);
		this.goBackButton =(MyButton) findViewById(R.id.goBackButton);
		this.viewAnimator =(ViewAnimator) findViewById(R.id.viewAnimator);
		this.customerValue = (MyTextView) findViewById(R.id.customerValue);
		// The id comes from the main response held by the application singleton and is turned into
		// text with String.valueOf.
		this.customerValue.setText(String.valueOf(CommonApplication.getInstance().getMainResponse().general_uid));
		
		findViewById(R.id.termsAndConditions).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					// Opens the terms URL from the login response with a generic view intent, so
					// whichever app handles that URL shows it.
					getContext().startActivity (new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().termsUrl)));
				}
				catch (ActivityNotFoundException anfe)
				{
					
				}				
			}
		});
		
		findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					getContext().startActivity (new Intent(Intent.ACTION_VIEW, Uri.parse(CommonApplication.getInstance().getLoginResponse().privacyUrl)));
				}
				catch (ActivityNotFoundException anfe)
				{
					
				}
			}
		});
		
		((MyTextView)findViewById(R.id.versionValue)).setText
			(getContext().getString (R.string.about_dialog_version_value).replace("$1", Constants.GAME_VERSION_NAME));
		
		findViewById(R.id.sendFeedback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// FLAG_ACTIVITY_SINGLE_TOP is set so that an instance of the handling activity
				// already on top is reused instead of a new one being started.
				emailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				emailIntent.setType("text/html");
				// The subject joins the app name and diagnostic values with " - ", for example
				// "Name - Id: 42 - Version Name: ... - Device: ...", so each report says which
				// build and device sent it.
				emailIntent.putExtra
				(	
						android.content.Intent.EXTRA_SUBJECT, 
						getContext().getString(R.string.app_name) + " - " +
						"Id: "+CommonApplication.getInstance().getMainResponse().general_uid + " - " +
						"Version Name: "+Constants.GAME_VERSION_NAME + " - " +
						"Version Number: "+Constants.GAME_VERSION_NUMBER + " - " +
						"Game Id: " + Constants.GAME_ID.getId() + " - " +
						"Game Sub Id: " + Constants.GAME_SUB_ID.getId() + " - " +
						"Platform Id: " + Constants.PLATFORM.getId() + " - " +
						"Android Ver: " + Constants.OS_VERSION + " - " +
						"Device: " + Constants.DEVICE_MODEL
				);
				
				// EXTRA_EMAIL takes an array of addresses, so the single feedback address from the
				// login response is wrapped in a one-element array.
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { CommonApplication.getInstance().getLoginResponse().feedbackEmail });
				
				try
				{
					getContext().startActivity (emailIntent);
				}
				catch (ActivityNotFoundException anfe)
				{
					
				}
				
			}
		});
		
		creditsButton.setOnClickListener (new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v)
			{
				// The current child is read before the switch, so the labels below are set for the
				// page about to be shown: from 0, the title becomes credits and the button offers
				// about.
				int current = viewAnimator.getDisplayedChild();
				
				
				if (current == 0)
				{
					creditsButton.setText(R.string.about_dialog_about);
					titleText.setText(R.string.about_dialog_credits);
				}
				else
				{
					creditsButton.setText(R.string.about_dialog_credits);
					titleText.setText(R.string.about_dialog_about);
				}
				
				// Only children 0 and 1 are used, so any other index goes back to 0.
				viewAnimator.setDisplayedChild((current == 0) ? 1 : 0);
			}
		});
		
		// Runs the same toggle as the credits button, so pressing either one switches to the other
		// page.
		goBackButton.setOnClickListener (new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v)
			{
				int current = viewAnimator.getDisplayedChild();
				
				if (current == 0)
				{
					creditsButton.setText(R.string.about_dialog_about);
					titleText.setText(R.string.about_dialog_credits);
				}
				else
				{
					creditsButton.setText(R.string.about_dialog_credits);
					titleText.setText(R.string.about_dialog_about);
				}
				
				viewAnimator.setDisplayedChild((current == 0) ? 1 : 0);
			}
		});
	}
}
