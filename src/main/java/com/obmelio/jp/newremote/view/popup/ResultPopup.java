/*
 * A popup showing an update result: a title, an optional error code line and an OK button.
 * ResultPopupBuilder gathers the context, title, error code and OK callback, and the private
 * constructor copies them. createView fills the inflated layout, hides the error code when none
 * was given, and wires the OK button only when a callback exists. An AutoScaleTextLabel passes its
 * fitted size to the guide label through ResultTextSizeListener.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.view.widget.AutoScaleTextLabel;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * アップデート結果を表示するためのポップアップ
 */
public class ResultPopup extends PopupBase {

	/**
	 * OK押下時に呼ばれるコールバックInterface
	 */
	public interface OkCallback {
		public void onOk();
	}

	/**
	 * リザルトをするためのResultPopup生成用Builderクラス
	 */
	public static class ResultPopupBuilder {

		/** Context情報 */
		Context context;

		/** OKボタン押下時に呼ばれるコールバック */
		ResultPopup.OkCallback okCallback;

		/** タイトル文言 */
		CharSequence title;

		/** エラーコード(省略可) */
		CharSequence errorCode;

		// 生成
		public ResultPopupBuilder(Context context) {
			this.context = context;
		}

		// OKボタン押下時に呼ばれるコールバックをセット
		public ResultPopupBuilder setOkCallback(ResultPopup.OkCallback okCallback) {
			this.okCallback = okCallback;
			return this;
		}

		// タイトル文言にセット
		public ResultPopupBuilder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		// エラーコードをセット
		public ResultPopupBuilder setErrorCode(CharSequence errorCode) {
			this.errorCode = errorCode;
			return this;
		}

		// ビルド
		public ResultPopup build() {
			// errorCode and okCallback may be left null; createView hides the error line or skips
			// the OK listener in that case.
			return new ResultPopup(this);
		}
	}

	/** OKボタン押下時に呼ばれるコールバック */
	ResultPopup.OkCallback okCallback;

	/** タイトル文言 */
	private CharSequence title;

	/** エラーコード(省略可) */
	private CharSequence errorCode;

	/** 案内文言 */
	TextView guideLabel;

	// 生成(Builder経由のみ)
	private ResultPopup(ResultPopupBuilder builder) {
		super(builder.context);
		this.title = builder.title;
		this.errorCode = builder.errorCode;
		// Kept package-visible so that ResultOkListener can call it directly when OK is pressed.
		this.okCallback = builder.okCallback;
	}

	@Override
	public View createView() {

		View view = inflateLayout(R.layout.layout_group_select_update_result);
		AutoScaleTextLabel label = (AutoScaleTextLabel) view.findViewById(R.id.dummy_label);
		TextView titleLabel = (TextView) view.findViewById(R.id.title_label);
		TextView errorCodeLabel = (TextView) view.findViewById(R.id.error_code_label);
		View okButton = view.findViewById(R.id.ok_button);
		guideLabel = (TextView) view.findViewById(R.id.guide_label);

		// 文言自動サイズ調整用Listener
		label.setDelegate(new ResultTextSizeListener(this));

		// タイトル文言セット
		titleLabel.setText(title);

		// エラーコードが存在する場合は表示
		// 無い場合は非表示
		if ( this.errorCode != null ) {
			// The error code text is shown as given, such as the full error code line built by
			// UpdateDialogController.
			errorCodeLabel.setVisibility(View.VISIBLE);
			errorCodeLabel.setText(errorCode);
		}
		else {
			// INVISIBLE keeps the label's space, so the title and button stay in the same place
			// whether or not an error code exists.
			errorCodeLabel.setVisibility(View.INVISIBLE);
		}

		// OKコールバックが存在する場合はセット
		if ( okCallback != null ) {
			// Without a callback, no click listener is attached to the OK button here.
			okButton.setOnClickListener(new ResultOkListener(this));
		}

		return view;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
