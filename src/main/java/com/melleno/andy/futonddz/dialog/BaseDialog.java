/*
 * Base for the game's dialog fragments, exposing the host Activity through one final accessor.
 */
package com.melleno.andy.futonddz.dialog;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * 游戏对话框的基类
 */
public class BaseDialog extends DialogFragment {

	/**
	 * 对话框所在的 Activity
	 */
	public final Activity getHostActivity() {
		return getActivity();
	}
}
