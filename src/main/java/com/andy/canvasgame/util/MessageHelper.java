/*
 * Gives a pooled copy of a message, so the original can be sent again later.
 */
package com.andy.canvasgame.util;

import android.os.Message;

public final class MessageHelper {

	/**
	 * 复制消息（target、what、arg1、arg2、obj 和 data），原消息可留待下次发送
	 */
	public static Message copy(Message message) {
		return Message.obtain(message);
	}
}
