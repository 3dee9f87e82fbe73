package com.evvivo.ds.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evvivo.ds.R;
import com.evvivo.ds.utils.ToastUtil;

/**
 * Text input with a send button for replies and comments. Send hands the text to the listener
 * and closes the dialog; an empty text is refused.
 */
public class ReplyCircleInputTextMsgDialog extends Dialog {

    public interface ReplyListener {
        void onSendClick(String content);
    }

    public ReplyCircleInputTextMsgDialog(Context context, int theme, final ReplyListener listener) {
        super(context, theme);
        setContentView(R.layout.dialog_reply_input);
        final EditText input = findViewById(R.id.reply_input);
        findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShortToast(getContext().getString(R.string.view_input_empty));
                    return;
                }
                listener.onSendClick(content);
                dismiss();
            }
        });
    }
}
