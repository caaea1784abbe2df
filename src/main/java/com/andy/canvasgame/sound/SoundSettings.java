/*
 * Keeps one shared, lazily created set of sound settings: the volume and four switches live in
 * fields, load copies them from the private "sound_settings" preferences, and each setter changes
 * one field and writes only that key. Getters never read storage, so load must run first
 * (GameActivity calls it in onCreate), or they return the built-in defaults. applyVolume only sets
 * the system music stream from a 0-100 value and stores nothing.
 */
package com.andy.canvasgame.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

/**
 * 声音设置，保存在应用的 SharedPreferences 中
 */
public final class SoundSettings {
	private static final String PREFERENCES = "sound_settings";

	private static SoundSettings instance = null;

	/** 音量，0-100 **/
	private int volume = 100;
	private boolean soundEnabled = true;
	private boolean muted = false;
	private boolean musicEnabled = true;
	private boolean effectEnabled = true;

	public static SoundSettings getInstance() {
		if (instance == null) {
			instance = new SoundSettings();
		}
		return instance;
	}

	/**
	 * A new editor per call; each setter writes its single key with apply, which saves in the
	 * background.
	 */
	private static SharedPreferences.Editor edit(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
	}

	/**
	 * 读取保存的设置，未保存的取默认值
	 */
	public final void load(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// The defaults match the field initialisers, so a missing key gives the same state as a
		// new instance.
		volume = preferences.getInt("volume", 100);
		soundEnabled = preferences.getBoolean("sound", true);
		muted = preferences.getBoolean("mute", false);
		musicEnabled = preferences.getBoolean("music", true);
		effectEnabled = preferences.getBoolean("effect", true);
	}

	public final int getVolume() {
		return volume;
	}

	public final boolean isSoundEnabled() {
		return soundEnabled;
	}

	public final boolean isMuted() {
		return muted;
	}

	public final boolean isMusicEnabled() {
		return musicEnabled;
	}

	public final boolean isEffectEnabled() {
		return effectEnabled;
	}

	public final void setVolume(Context context, int volume) {
		this.volume = volume;
		edit(context).putInt("volume", volume).apply();
	}

	public final void setSoundEnabled(Context context, boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
		edit(context).putBoolean("sound", soundEnabled).apply();
	}

	public final void setMuted(Context context, boolean muted) {
		this.muted = muted;
		edit(context).putBoolean("mute", muted).apply();
	}

	public final void setMusicEnabled(Context context, boolean musicEnabled) {
		this.musicEnabled = musicEnabled;
		edit(context).putBoolean("music", musicEnabled).apply();
	}

	public final void setEffectEnabled(Context context, boolean effectEnabled) {
		this.effectEnabled = effectEnabled;
		edit(context).putBoolean("effect", effectEnabled).apply();
	}

	/**
	 * 按 0-100 的音量设置音乐音量
	 */
	public final void applyVolume(Context context, int volume) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Integer scaling to the stream's steps, e.g. volume 60 with a maximum of 15 gives 60 * 15
		// / 100 = 9; flag 0 asks for no system volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume * max / 100, 0);
	}
}
