/*
 * Wraps a single-line text field with a clear button and an optional leading icon, inflated from a
 * layout into this LinearLayout. Callers can read and set the text, watch changes, and limit
 * length. Pressing Enter hides the soft keyboard and sends the current text to the listener.
 */
package com.brisaro.common.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.interfaces.DialogEditTextListener;

public class DialogEditText extends LinearLayout {

    public EditText editText;
    public Button clearButton;
    public DialogEditTextListener listener;
    public ImageView iconAtLeft;

    public DialogEditText (Context context, AttributeSet attrs)
    {
        super(context, attrs);
		// The layout editor preview returns here before inflating or using the application
		// singleton, so every view field stays null in that preview.
		if (isInEditMode()) {
			return;
		}
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
            inflater.inflate(R.layout.edit_text_layout, this, true);

        iconAtLeft = (ImageView) findViewById(R.id.editText_iconAtLeft);
		iconAtLeft.setVisibility(View.GONE);
        editText = (EditText) findViewById(R.id.editText);
        editText.setTypeface(CommonApplication.getInstance().getRobotoSlabBoldFont());
        editText.setSingleLine(true);
        // Sets a default cap of 120 characters; setMaxLength swaps out this whole filter array.
        editText.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(120)
        });
        clearButton = (Button) findViewById(R.id.editTextClearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
        editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// Only the key-down half of Enter is handled, so one press triggers one callback
				// and not two.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
	            {
	                if (keyCode == KeyEvent.KEYCODE_ENTER)
	                {
	                    imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
	                    // The listener is null until setListener is called or the public field is
	                    // assigned; Enter still hides the keyboard in that case.
	                    if (listener != null)
	                    	listener.onTextEntered(getText());
	                }
	            }
				// Returning false lets the key event carry on to the EditText's default handling.
				return false;
			}
		});
        
    }
    
    /**
     * Takes the same watcher instance passed to addTextWatcher.
     */
    public void removeTextWatcher(TextWatcher watcher)
    {
        editText.removeTextChangedListener(watcher);
    }
	
	public String getText()
	{
		return editText.getText().toString();
	}
    
	public void setFocusToEdit()
	{
		editText.requestFocus();
	}
    public void setHint(String hint, int color)
    {
        editText.setHintTextColor(color);
        editText.setHint(hint);
    }
    
    public void setListener(DialogEditTextListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Replaces the filter array, so the 120 default and any other filters on the field are
     * dropped, not combined.
     */
    public void setMaxLength(int maxLength)
    {
    	editText.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(maxLength)
        });
    }

	public void setShowIconAtLeft(boolean showIconAtLeft) {
		iconAtLeft.setVisibility(showIconAtLeft ? View.VISIBLE : View.GONE);
		// The search drawable is applied on every call, even when the icon is being hidden.
		iconAtLeft.setBackgroundResource(R.drawable.gifts_dialog_search);
	}

	public void setText(String text)
	{
		editText.setText(text);
	}

	public void addTextWatcher(TextWatcher watcher) 
	{
		editText.addTextChangedListener(watcher);
	}
    
}
