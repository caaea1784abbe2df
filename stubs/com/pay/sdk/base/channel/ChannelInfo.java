/*
 * Stand-in for the outside pay SDK base, which is not here: just the field that the pay module
 * reads, left at Java's default.
 */
package com.pay.sdk.base.channel;

public final class ChannelInfo {
	public static String channelId;
}
