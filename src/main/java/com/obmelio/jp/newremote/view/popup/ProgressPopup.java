/*
 * A popup showing update progress on a bar out of 100, with an optional percentage label and an
 * optional extra guide line. ProgressPopupBuilder collects the context, initial progress and two
 * visibility flags, the private constructor copies them, and createView applies them to the
 * inflated views. updateProgress may be called before the view exists, because it skips views that
 * are still null. An AutoScaleTextLabel reports its fitted text size to ProgressTextSizeListener,
 * which copies it onto both guide labels.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmelio.jp.newremote.view.widget.AutoScaleTextLabel;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.Locale;

public class ProgressPopup extends PopupBase {

	/**
	 * アップデート進行中を表示するためのProgressPopup生成用Builderクラス
	 */
	public static class ProgressPopupBuilder {

		/** Context情報 */
		Context context;

		/** 進捗率 */
		int progress;

		/** PERの表示設定 */
		boolean showPercent = false;

		/** MRSP表記の表示設定 */
		boolean showMrsp = false;

		// 生成
		public ProgressPopupBuilder(Context context) {
			this.context = context;
		}

		// 進捗率にセット
		public ProgressPopupBuilder setProgress(int progress) {
			// Used as the initial bar position; createView sets the bar maximum to 100, so this
			// acts as a percentage.
			this.progress = progress;
			return this;
		}

		// Percent表記を表示設定
		public ProgressPopupBuilder setShowPercent(boolean show) {
			this.showPercent = show;
			return this;
		}

		// MRSP表記を表示設定
		public ProgressPopupBuilder setShowMrsp(boolean show) {
			this.showMrsp = show;
			return this;
		}

		// ビルド
		public ProgressPopup build() {
			// Each call returns a new popup built from the builder's current settings.
			return new ProgressPopup(this);
		}
	}

	/** 進捗率を表すプログレスバー */
	private ProgressBar progressBar = null;
	/** 進捗率を表すテキスト */
	private TextView progressLabel = null;

	/** 表示文言 */
	TextView guideLabel;
	/**
	 * Package-visible, like guideLabel, so ProgressTextSizeListener can set its text size.
	 */
	TextView mrspGuideLabel;

	/** 初期進捗率 */
	private int initialProgress;

	/** PERの表示設定 */
	private boolean showPercent = false;

	/** MRSP表記の表示設定 */
	private boolean showMrsp = false;

	/** 文字列自動調整ラベル */
	private AutoScaleTextLabel label;

	// 生成(Builder経由のみ)
	private ProgressPopup(ProgressPopupBuilder builder) {
		super(builder.context);
		this.initialProgress = builder.progress;
		this.showPercent = builder.showPercent;
		this.showMrsp = builder.showMrsp;
	}

	// 進捗更新
	public void updateProgress(int progress) {
		if ( progressBar != null ) {
			// The label prints the raw number given, so 42 is shown as 42%.
			progressBar.setProgress(progress);
		}
		if ( progressLabel != null ) {
			progressLabel.setText(String.format(Locale.getDefault(), "%d%%", progress));
		}
	}

	@Override
	public View createView() {

		View view = inflateLayout(R.layout.layout_group_select_update_progress);
		label = (AutoScaleTextLabel) view.findViewById(R.id.dummy_label);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		progressLabel = (TextView) view.findViewById(R.id.progress_label);
		guideLabel = (TextView) view.findViewById(R.id.guide_label);
		mrspGuideLabel = (TextView) view.findViewById(R.id.mrsp_guide_label);
		// The hidden sizing label drives the font size of both guide labels through this delegate.
		label.setDelegate(new ProgressTextSizeListener(this));

		// The maximum is fixed at 100 here, so initialProgress and later updates are read as
		// percentages.
		progressBar.setMax(100);
		progressBar.setProgress(initialProgress);

		// Percent表記を表示
		if ( this.showPercent ) {
			progressLabel.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
			// when it is hidden.
			progressLabel.setVisibility(View.INVISIBLE);
		}

		// MRSP表記を表示
		if ( this.showMrsp ) {
			mrspGuideLabel.setVisibility(View.VISIBLE);
		}
		else {
			mrspGuideLabel.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
