package com.evvivo.ds.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evvivo.ds.R;
import com.evvivo.ds.bean.QuestionListBean;
import com.evvivo.ds.utils.ToastUtil;

/**
 * Text answer to a question. When the question already has a text answer, it is filled in to be
 * edited. Send hands the text to the listener, which closes the dialog once the upload is done;
 * an empty text is refused.
 */
public class ReplyInputTextMsgDialog extends Dialog {

    public interface ReplyListener {
        void upLoadData(String content);
    }

    public ReplyInputTextMsgDialog(Context context, int theme, QuestionListBean question, final ReplyListener listener) {
        super(context, theme);
        setContentView(R.layout.dialog_reply_input);
        final EditText input = findViewById(R.id.reply_input);
        QuestionListBean.CircleAnswersBean answer = question.getCircleAnswers();
        if (answer != null && answer.getAnswerType() == 0 && answer.getAnswerContent() != null) {
            input.setText(answer.getAnswerContent());
            input.setSelection(input.length());
        }
        findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShortToast(getContext().getString(R.string.view_input_empty));
                    return;
                }
                listener.upLoadData(content);
            }
        });
    }
}
