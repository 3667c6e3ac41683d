/*
 * Builds a dialog with no title bar from the custom_dialog layout on a transparent window. By
 * default its close button dismisses it. Callers can replace the close handler, show a left button
 * with text and a handler, and set the title and message from strings or resource ids. Each text
 * setter stores the text in a field, then shows the matching view only if the layout contains it.
 */
package com.elvirix.lich2016.vannien.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elvirix.lich2016.vannien.R;

public class CustomDialog extends Dialog {
	public String title;
	public String message;


	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog);
		// requestWindowFeature must run before setContentView, because Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.custom_dialog);

		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setCloseButton(View.OnClickListener onClickListener) {
		View view = findViewById(R.id.btn_close);
		// A null lookup means the layout lacks this view, and the setter then does nothing.
		if (view == null) return;
		view.setOnClickListener(onClickListener);
	}

	public void setLeftButton(String text, View.OnClickListener onClickListener) {
		Button button = findViewById(R.id.btn_left);
		if (button == null) return;

		button.setText(text);
		button.setOnClickListener(onClickListener);
		// The left button becomes visible only once a caller configures it.
		button.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title.toString();
		TextView textView = findViewById(R.id.dialog_title);
		if (textView == null) return;
		// The title view is made visible only when text is set.
		textView.setVisibility(View.VISIBLE);
		textView.setText(this.title);
	}

	@Override
	public void setTitle(int titleId) {
		// Resolves the id through the context, then reuses the CharSequence overload so the title
		// field is stored too.
		setTitle(getContext().getString(titleId));
	}

	public void setMessage(String message) {
		this.message = message;
		TextView textView = findViewById(R.id.dialog_message);
		if (textView == null) return;
		textView.setVisibility(View.VISIBLE);
		textView.setText(this.message);
	}

	public void setMessage(int messageId) {
		// Resolves the id to text, then goes through the String overload, which stores and shows
		// it.
		setMessage(getContext().getString(messageId));
	}
}
