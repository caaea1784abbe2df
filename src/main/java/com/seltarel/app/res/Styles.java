package com.seltarel.app.res;

import com.melleno.andy.futonddz.R;

/**
 * 代码中使用的样式
 */
public final class Styles {
	public static final int dialog_style = R.style.dialog_style;
}
