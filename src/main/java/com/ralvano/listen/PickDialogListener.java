/*
 * Callbacks a dialog reports to: two buttons, list item taps and long presses, and cancel.
 */
package com.ralvano.listen;

/**
 * 对话框按钮回调
 */
public interface PickDialogListener {

	void onRightBtnClick();

	void onLeftBtnClick();

	void onListItemClick(int position, String item);

	void onListItemLongClick(int position, String item);

	void onCancel();
}
