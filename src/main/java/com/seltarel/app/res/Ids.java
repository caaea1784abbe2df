package com.seltarel.app.res;

import com.melleno.andy.futonddz.R;

/**
 * 代码中使用的控件 id
 */
public final class Ids {
	public static final int setting_button = R.id.setting_button;
	public static final int charge_button = R.id.charge_button;
	public static final int quit_button = R.id.quit_button;
	public static final int volume_bar = R.id.volume_bar;
	public static final int sound_check = R.id.sound_check;
	public static final int mute_check = R.id.mute_check;
	public static final int music_check = R.id.music_check;
	public static final int effect_check = R.id.effect_check;
	public static final int setting_close_button = R.id.setting_close_button;
	public static final int text_container = R.id.text_container;
	public static final int message_text = R.id.message_text;
	public static final int confirm_button = R.id.confirm_button;
	public static final int dismiss_button = R.id.dismiss_button;
	public static final int close_button = R.id.close_button;
	public static final int hint_button = R.id.hint_button;
	public static final int item_icon_first = R.id.item_icon_first;
	public static final int item_icon_second = R.id.item_icon_second;
	public static final int item_badge_first = R.id.item_badge_first;
	public static final int item_badge_second = R.id.item_badge_second;
	public static final int item_progress_first = R.id.item_progress_first;
	public static final int item_progress_second = R.id.item_progress_second;
	public static final int charge_list = R.id.charge_list;
	public static final int charge_text = R.id.charge_text;
	public static final int bonus_text = R.id.bonus_text;
}
