package com.sylevo.reader.task;

import com.sylevo.reader.ui.ResultCallback;

/**
 * 提示对话框
 */
public abstract class PromptDialog {

	/** 展现提示对话框 */
	public abstract void showPrompt(CharSequence text, ResultCallback callback);
	
}
