/*
 * A title-less Dialog that applies dialog_style to its owning BaseDialog when constructed.
 */
package com.melleno.andy.futonddz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.melleno.andy.futonddz.R;

/**
 * 带样式的对话框
 */
public class StyledDialog extends Dialog {

	/**
	 * 所属对话框
	 */
	final BaseDialog owner;

	public StyledDialog(BaseDialog owner, Context context) {
		super(context);
		this.owner = owner;
		owner.setStyle(R.style.dialog_style, 0);
		// Requested in the constructor so it precedes any setContentView call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
