/*
 * Shows an optional message with confirm and cancel buttons plus download item icons, and turns
 * each press into an Android Message for a handler given through setMessages. setMessage and the
 * progress methods may run before the views exist, since they only touch views found by
 * onCreateDialog, which then applies the stored text and current download state. Confirm and hint
 * send confirmMessage, dismiss and close send cancelMessage, and all four dismiss the dialog; item
 * icons and badges send itemMessage with the item index and leave it open.
 */
package com.melleno.andy.futonddz.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andy.canvasgame.util.MessageHelper;
import com.melleno.andy.futonddz.R;
import com.melleno.andy.futonddz.domain.GameConfig;
import com.melleno.andy.futonddz.service.DownloadService;

/**
 * 提示信息，并可选择继续游戏或离开
 */
public class QuitGameDialog extends BaseDialog {
	/**
	 * 对话框容器
	 */
	private View contentView;
	/**
	 * 消息内容
	 */
	private String messageText;
	/**
	 * 完成按钮
	 */
	private ImageButton confirmButton;
	/**
	 * 取消按钮
	 */
	private ImageButton dismissButton;
	/**
	 * 关闭按钮
	 */
	private ImageButton closeButton;
	/**
	 * 无消息内容时显示的确定按钮
	 */
	private ImageButton hintButton;
	/**
	 * 消息内容文本
	 */
	private TextView messageView;
	/**
	 * 文本包含容器
	 */
	private LinearLayout textContainer;
	/**
	 * 图标
	 */
	private ImageView[] itemIcons = new ImageView[DownloadService.DOWNLOAD_ITEMS.length];
	/**
	 * 条目标注
	 */
	private ImageView[] itemBadges = new ImageView[DownloadService.DOWNLOAD_ITEMS.length];
	/**
	 * 条目进度条
	 */
	private ProgressBar[] itemProgressBars = new ProgressBar[DownloadService.DOWNLOAD_ITEMS.length];
	/**
	 * 完成按钮点击事件
	 */
	Message confirmMessage;
	/**
	 * 取消按钮点击事件
	 */
	Message cancelMessage;
	/**
	 * 选择道具事件
	 */
	Message itemMessage;

	/**
	 * With no text the message area is hidden and the lone hint button shown, otherwise the
	 * reverse; until onCreateDialog finds messageView this does nothing, and the stored text is
	 * applied there instead.
	 */
	private void updateText() {
		if (messageView != null) {
			if (messageText == null) {
				textContainer.setVisibility(View.INVISIBLE);
				messageView.setVisibility(View.INVISIBLE);
				hintButton.setVisibility(View.VISIBLE);
			} else {
				messageView.setText(messageText);
				textContainer.setVisibility(View.VISIBLE);
				messageView.setVisibility(View.VISIBLE);
				hintButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Reads live state from DownloadService, showing the bar with its progress only while that
	 * item is downloading.
	 */
	private void updateProgress(int index) {
		if (DownloadService.getInstance().isDownloading(DownloadService.DOWNLOAD_ITEMS[index])) {
			itemProgressBars[index].setProgress(DownloadService.getInstance().getProgress(index));
			itemProgressBars[index].setVisibility(View.VISIBLE);
		} else {
			itemProgressBars[index].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The null check drops updates sent before the views exist; updateProgress later reads the
	 * real state from DownloadService.
	 */
	public final void hideProgress(int index) {
		if (itemProgressBars[index] != null) {
			itemProgressBars[index].setVisibility(View.INVISIBLE);
		}
	}

	public final void showProgress(int index, int progress) {
		if (itemProgressBars[index] != null) {
			itemProgressBars[index].setVisibility(View.VISIBLE);
			itemProgressBars[index].setProgress(progress);
		}
	}

	/**
	 * Only stores the templates; with a null confirm or cancel message those buttons just dismiss.
	 */
	public final void setMessages(Message confirmMessage,
			Message cancelMessage, Message itemMessage) {
		this.confirmMessage = confirmMessage;
		this.cancelMessage = cancelMessage;
		this.itemMessage = itemMessage;
	}

	public final void setMessage(String text) {
		messageText = text;
		updateText();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new StyledDialog(this, getHostActivity());
		contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.quit_game_dialog, null);

		confirmButton = contentView.findViewById(R.id.confirm_button);
		dismissButton = contentView.findViewById(R.id.dismiss_button);
		messageView = contentView.findViewById(R.id.message_text);

		/* 确定点击事件 */
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmMessage != null) {
					// A copy made by MessageHelper is sent, leaving confirmMessage in place for
					// later presses.
					MessageHelper.copy(confirmMessage).sendToTarget();
				}
				dismiss();
			}
		});
		/* 取消点击事件 */
		View.OnClickListener cancelClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelMessage != null) {
					MessageHelper.copy(cancelMessage).sendToTarget();
				}
				dismiss();
			}
		};

		// Dismiss and close share one listener, so both behave the same.
		dismissButton.setOnClickListener(cancelClickListener);
		closeButton = contentView.findViewById(R.id.close_button);
		closeButton.setOnClickListener(cancelClickListener);

		textContainer = contentView.findViewById(R.id.text_container);
		hintButton = contentView.findViewById(R.id.hint_button);

		/* 确定点击事件 */
		hintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmMessage != null) {
					MessageHelper.copy(confirmMessage).sendToTarget();
				}
				dismiss();
			}
		});
		int[] itemids = new int[] { R.id.item_icon_first, R.id.item_icon_second };
		int[] badgeids = new int[] { R.id.item_badge_first, R.id.item_badge_second };
		int[] progressids = new int[] { R.id.item_progress_first, R.id.item_progress_second };
		// Only two slots are wired from the id arrays; each listener captures its own final index.
		for (int i = 0; i < itemids.length; i++) {
			final int index = i;
			/* 查找组件 */
			itemIcons[i] = contentView.findViewById(itemids[i]);

			itemBadges[i] = contentView.findViewById(badgeids[i]);

			itemProgressBars[i] = contentView.findViewById(progressids[i]);
			/* 进度栏是否隐藏 */
			updateProgress(i);
			// 判断是否显示
			if (GameConfig.getInstance().hideDownloads) {
				itemIcons[i].setVisibility(View.INVISIBLE);
				itemBadges[i].setVisibility(View.INVISIBLE);
			}
			/* 设置点击事件 */
			itemIcons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Message.obtain copies itemMessage with its target, so arg1 goes on the copy
					// and the template can be reused; pressing the second icon sends arg1 = 1.
					Message message = Message.obtain(itemMessage);
					message.arg1 = index;
					message.sendToTarget();
				}
			});

			/* 设置点击事件 */
			itemBadges[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = Message.obtain(itemMessage);
					message.arg1 = index;
					message.sendToTarget();
				}
			});
		}

		updateText();
		dialog.setContentView(contentView);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		Resources resources = getHostActivity().getResources();
		float widthDp = 380;// 需要显示的宽度
		float heightDp = 200;// 需要显示的高度
		// 设置弹出框的宽高
		Float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				widthDp, resources.getDisplayMetrics());
		// 380 by 200 dp become pixels for this screen, truncated by intValue; at density 2.0 the
		// window is 760 by 400 pixels.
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
		// Refreshes all bars, since downloads may have advanced or finished while the dialog was
		// paused.
		for (int i = 0; i < itemProgressBars.length; i++) {
			updateProgress(i);
		}
	}
}
