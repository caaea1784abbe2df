/*
 * Main game screen: three buttons open the setting, charge and quit dialogs, and a main-looper
 * handler turns the quit dialog's messages and download reports into actions. The quit dialog is
 * built once in onCreate, given its text and three template messages there, and reused on every
 * click, so downloads it starts report back to that same instance. Sound settings load before the
 * layout so the setting dialog shows stored values.
 */
package com.melleno.andy.futonddz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.andy.canvasgame.sound.SoundSettings;
import com.melleno.andy.futonddz.dialog.ChargeDialog;
import com.melleno.andy.futonddz.dialog.QuitGameDialog;
import com.melleno.andy.futonddz.dialog.SettingDialog;
import com.melleno.andy.futonddz.service.DownloadService;

/**
 * 游戏界面，打开设置、充值和退出对话框
 */
public class GameActivity extends Activity implements View.OnClickListener {
	/** 退出对话框的确定消息 **/
	static final int MSG_QUIT = 201;
	/** 退出对话框的取消消息，继续游戏 **/
	static final int MSG_CANCEL = 202;
	/** 退出对话框的条目消息，arg1 为下载位 **/
	static final int MSG_ITEM = 203;

	final QuitGameDialog quitDialog = new QuitGameDialog();

	/**
	 * MSG_CANCEL has no case, so cancelling only lets the dialog close; MSG_ITEM passes this
	 * handler on so that progress and finished messages come back here for the dialog.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_QUIT:
				finish();
				break;
			case MSG_ITEM:
				DownloadService.getInstance().download(GameActivity.this, msg.arg1, handler);
				break;
			case DownloadService.MSG_PROGRESS:
				quitDialog.showProgress(msg.arg1, msg.arg2);
				break;
			case DownloadService.MSG_FINISHED:
				quitDialog.hideProgress(msg.arg1);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoundSettings.getInstance().load(this);
		setContentView(R.layout.activity_game);
		quitDialog.setMessage("确定退出游戏吗？");
		// Obtained from the handler, so each message already has this handler as its target.
		quitDialog.setMessages(handler.obtainMessage(MSG_QUIT), handler.obtainMessage(MSG_CANCEL),
				handler.obtainMessage(MSG_ITEM));
		findViewById(R.id.setting_button).setOnClickListener(this);
		findViewById(R.id.charge_button).setOnClickListener(this);
		findViewById(R.id.quit_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_button:
			new SettingDialog().show(getFragmentManager(), "setting");
			break;
		case R.id.charge_button:
			new ChargeDialog().show(getFragmentManager(), "charge");
			break;
		case R.id.quit_button:
			quitDialog.show(getFragmentManager(), "quit");
			break;
		}
	}
}
