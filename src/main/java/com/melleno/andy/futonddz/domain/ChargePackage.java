/*
 * An unchangeable charge offer; rows show price 5, coins 500 and bonus 50 as "短信：5元充500银币" and
 * "加送50银币".
 */
package com.melleno.andy.futonddz.domain;

/**
 * 充值套餐
 */
public final class ChargePackage {
	/**
	 * 价格，单位元
	 */
	public final int price;
	/**
	 * 银币
	 */
	public final int coins;
	/**
	 * 加送银币
	 */
	public final int bonusCoins;

	public ChargePackage(int price, int coins, int bonusCoins) {
		this.price = price;
		this.coins = coins;
		this.bonusCoins = bonusCoins;
	}
}
