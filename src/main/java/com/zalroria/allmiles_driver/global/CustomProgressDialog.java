package com.zalroria.allmiles_driver.global;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.zalroria.allmiles_driver.R;

/**
 * Progress dialog on the mydialog layout that the back key and outside touches cannot dismiss, so
 * callers must call dismiss() themselves.
 */
public class CustomProgressDialog extends Dialog {
	
	ProgressBar mProgressBar;
	
	public CustomProgressDialog(Context context) {
		super(context, R.style.dialog);
		
		// Center the view
		
		WindowManager.LayoutParams wlmp = getWindow().getAttributes();
		
        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wlmp);
		// Set content view from layout
		setContentView(R.layout.mydialog);
		// Find progress bar
		mProgressBar = (ProgressBar) findViewById(R.id.customProgressBar);
		
		// Clear the default title bar
		setTitle(null);
		
		// Not cancelable by the user
		
		setCancelable(false);
		// Also clears any cancel listener, so cancel() runs no callback.
		setOnCancelListener(null);
		
	}
	
	
	
	
	
}
