/*
 * Feeds the charge packages held by the GameConfig singleton into a list, one row per package in
 * array order; count, item and row text all read that array afresh on each call, and new rows are
 * inflated with the ChargeDialog's host activity.
 */
package com.melleno.andy.futonddz.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melleno.andy.futonddz.R;
import com.melleno.andy.futonddz.domain.ChargePackage;
import com.melleno.andy.futonddz.domain.GameConfig;

/**
 * 充值适配器
 */
final class ChargeAdapter extends BaseAdapter {
	/**
	 * 充值对话框
	 */
	final ChargeDialog dialog;

	ChargeAdapter(ChargeDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final int getCount() {
		return GameConfig.getInstance().chargePackages.length;
	}

	@Override
	public final Object getItem(int position) {
		return GameConfig.getInstance().chargePackages[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = dialog.getHostActivity().getLayoutInflater()
					.inflate(R.layout.charge_item, parent, false);
			ChargeViewHolder holder = new ChargeViewHolder(dialog);
			holder.titleView = view.findViewById(R.id.charge_text);
			holder.bonusView = view.findViewById(R.id.bonus_text);
			view.setTag(holder);
		}
		// Recycled rows reuse the holder tagged on first inflation, so only the text is reset
		// here; example: price 2, coins 200 and bonusCoins 50 give 短信：2元充200银币 and 加送50银币.
		ChargeViewHolder viewHolder = (ChargeViewHolder) view.getTag();
		ChargePackage chargePackage = GameConfig.getInstance().chargePackages[position];
		viewHolder.titleView.setText("短信：" + chargePackage.price + "元充" + chargePackage.coins + "银币");
		viewHolder.bonusView.setText("加送" + chargePackage.bonusCoins + "银币");
		return view;
	}
}
