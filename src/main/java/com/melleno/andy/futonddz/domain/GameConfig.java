/*
 * One shared game configuration whose public fields are read and changed directly; tests swap
 * hideDownloads and chargePackages at run time and restore them afterwards.
 */
package com.melleno.andy.futonddz.domain;

/**
 * 游戏配置
 */
public final class GameConfig {
	private static GameConfig instance = null;

	/**
	 * 隐藏退出对话框中的下载条目
	 */
	public boolean hideDownloads = false;
	/**
	 * 充值套餐，运行时可替换
	 */
	public ChargePackage[] chargePackages = new ChargePackage[] {
			new ChargePackage(2, 200, 0),
			new ChargePackage(5, 500, 50),
			new ChargePackage(10, 1000, 150) };

	public static GameConfig getInstance() {
		if (instance == null) {
			instance = new GameConfig();
		}
		return instance;
	}
}
