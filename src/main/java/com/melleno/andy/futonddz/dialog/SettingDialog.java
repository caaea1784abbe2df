/*
 * Shows sound settings as a volume bar and four check boxes that write straight into the
 * SoundSettings singleton. onCreateDialog finds the controls, attaches listeners, then copies the
 * stored settings into them with syncControls; onResume repeats that copy so the controls match
 * settings changed while the dialog was away.
 */
package com.melleno.andy.futonddz.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.andy.canvasgame.sound.SoundSettings;
import com.melleno.andy.futonddz.R;

/**
 * 设置对话框
 */
public class SettingDialog extends BaseDialog {
	/**
	 * 对话框容器
	 */
	private View contentView;
	/**
	 * 音量
	 */
	private SeekBar volumeBar;
	/**
	 * 声音启动
	 */
	CheckBox soundCheck;
	/**
	 * 背景音乐
	 */
	CheckBox musicCheck;
	/**
	 * 音效
	 */
	CheckBox effectCheck;
	/**
	 * 静音
	 */
	private CheckBox muteCheck;

	/**
	 * 将当前设置显示到控件
	 */
	private void syncControls() {
		// Order matters: when the stored mute is on, checking muteCheck unchecks sound, music and
		// effect through its listener, which writes those values to SoundSettings before
		// isMusicEnabled and isEffectEnabled are read here.
		volumeBar.setProgress(SoundSettings.getInstance().getVolume());
		soundCheck.setChecked(SoundSettings.getInstance().isSoundEnabled());
		muteCheck.setChecked(SoundSettings.getInstance().isMuted());
		musicCheck.setChecked(SoundSettings.getInstance().isMusicEnabled());
		effectCheck.setChecked(SoundSettings.getInstance().isEffectEnabled());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new StyledDialog(this, getHostActivity());
		contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.setting_dialog,
				null);
		volumeBar = contentView.findViewById(R.id.volume_bar);
		soundCheck = contentView.findViewById(R.id.sound_check);
		muteCheck = contentView.findViewById(R.id.mute_check);
		musicCheck = contentView.findViewById(R.id.music_check);
		effectCheck = contentView.findViewById(R.id.effect_check);

		/* 滚动 */
		volumeBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public final void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public final void onStartTrackingTouch(SeekBar seekBar) {
					}

					// fromUser is not checked, so moves made by syncControls also save and apply
					// the volume; the progress value goes unchanged to both calls.
					@Override
					public final void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						SoundSettings.getInstance().setVolume(getHostActivity(), progress);
						SoundSettings.getInstance().applyVolume(getHostActivity(), progress);
					}

				});
		/* 声音变化 */
		soundCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public final void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SoundSettings.getInstance().setSoundEnabled(getHostActivity(), isChecked);
					}
				});
		/* 静音变化 */
		muteCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public final void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Muting unchecks the other three boxes and unmuting checks them; each box
						// that changes runs its own listener, so their settings are written before
						// setMuted.
						soundCheck.setChecked(!isChecked);
						musicCheck.setChecked(!isChecked);
						effectCheck.setChecked(!isChecked);
						SoundSettings.getInstance().setMuted(getHostActivity(), isChecked);
					}
				});
		/* 音乐变化 */
		musicCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public final void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SoundSettings.getInstance().setMusicEnabled(getHostActivity(), isChecked);
					}
				});
		/* 音效变化 */
		effectCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public final void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SoundSettings.getInstance().setEffectEnabled(getHostActivity(), isChecked);
					}
				});

		/* 关闭对话框 */
		contentView.findViewById(R.id.setting_close_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						dismiss();
					}
				});
		// Runs after the listeners are attached, so loading the stored values also writes them
		// back through those listeners.
		syncControls();
		dialog.setContentView(contentView);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		Resources resources = getHostActivity().getResources();
		float widthDp = 388;// 需要显示的宽度
		float heightDp = 210;// 需要显示的高度
		// 设置弹出框的宽高
		Float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				widthDp, resources.getDisplayMetrics());
		// 388 by 210 dp become pixels for this screen, truncated by intValue; at density 1.5 that
		// is 582 by 315.
		layoutParams.width = f.intValue();
		f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
				resources.getDisplayMetrics());
		layoutParams.height = f.intValue();
		dialog.getWindow().setAttributes(layoutParams);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		syncControls();
	}
}
