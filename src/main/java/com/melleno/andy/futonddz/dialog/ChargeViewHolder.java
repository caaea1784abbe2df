/*
 * Holds one charge row's title and bonus text views along with the owning ChargeDialog.
 */
package com.melleno.andy.futonddz.dialog;

import android.widget.TextView;

/**
 * 充值条目的控件
 */
final class ChargeViewHolder {
	/**
	 * 充值对话框
	 */
	final ChargeDialog dialog;
	/**
	 * 充值内容
	 */
	TextView titleView;
	/**
	 * 加送内容
	 */
	TextView bonusView;

	ChargeViewHolder(ChargeDialog dialog) {
		super();
		this.dialog = dialog;
	}
}
