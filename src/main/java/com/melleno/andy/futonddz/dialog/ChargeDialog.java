/*
 * Builds the charge dialog: a StyledDialog whose content is a list backed by a ChargeAdapter tied
 * to this fragment, closable by a touch outside and sized in dp.
 */
package com.melleno.andy.futonddz.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.melleno.andy.futonddz.R;

/**
 * 充值对话框，列出 GameConfig 中的充值套餐
 */
public class ChargeDialog extends BaseDialog {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new StyledDialog(this, getHostActivity());
		View contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.charge_dialog,
				null);
		ListView listView = contentView.findViewById(R.id.charge_list);
		listView.setAdapter(new ChargeAdapter(this));
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		// 宽高以 dp 给出
		DisplayMetrics metrics = getHostActivity().getResources().getDisplayMetrics();
		// dp become pixels by screen density, e.g. at density 3 the window is 388 * 3 = 1164 by
		// 260 * 3 = 780 pixels.
		dialog.getWindow().setLayout(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 388, metrics),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, metrics));
		return dialog;
	}
}
