package com.seltarel.app.res;

import com.melleno.andy.futonddz.R;

/**
 * 代码中使用的布局
 */
public final class Layouts {
	public static final int activity_game = R.layout.activity_game;
	public static final int setting_dialog = R.layout.setting_dialog;
	public static final int quit_game_dialog = R.layout.quit_game_dialog;
	public static final int charge_dialog = R.layout.charge_dialog;
	public static final int charge_item = R.layout.charge_item;
}
