/*
 * Collects a question number and keeps it for the caller after the dialog closes. Pressing OK
 * parses the trimmed text, subtracts one, stores the result and dismisses the dialog.
 * getJumpQuestionNo reads the stored value and gives -1 before OK has been pressed.
 */
package com.miravel.administrator.dscpsmobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.miravel.administrator.dscpsmobile.R;

/**
 * 跳题对话框：输入题号，getJumpQuestionNo返回从0开始的下标，未输入有效题号时返回-1。
 */
public class JumpDialog extends Dialog {
	private int jumpQuestionNo = -1;

	public JumpDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_jump);
		final EditText number = (EditText) findViewById(R.id.jump_number);
		findViewById(R.id.jump_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Input " 12 " is trimmed, parsed as 12 and stored as 11.
					jumpQuestionNo = Integer.parseInt(number.getText().toString().trim()) - 1;
				} catch (NumberFormatException e) {
					// Empty or non-numeric text such as "abc" resets the value to -1, even after
					// an earlier valid entry.
					jumpQuestionNo = -1;
				}
				dismiss();
			}
		});
	}

	public int getJumpQuestionNo() {
		return jumpQuestionNo;
	}
}
