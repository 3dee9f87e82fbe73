/*
 * Builds a dialog from an input field and a send button, tied to the given activity. The only work
 * happens in the send click. It validates the text, wraps it with the stored sender details,
 * serialises it, passes it to the caller, and closes.
 */
package com.evvivo.ds.live.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evvivo.ds.R;
import com.evvivo.ds.bean.LiveIMBean;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.Convert;

/**
 * Chat input of the live room. Send turns the text into a text message (LiveIMBean, type "1",
 * from the logged-in teacher) and hands its JSON to the listener, then closes; an empty text is
 * refused.
 */
public class InputTextMsgDialog extends Dialog {

    public interface onSendMsg {
        void onSelfSendMsg(String msg);
    }

    public InputTextMsgDialog(Context context, int theme, final onSendMsg listener, Activity activity) {
        super(context, theme);
        // Tying the dialog to the activity lets getOwnerActivity return it for the dialog's
        // lifetime.
        setOwnerActivity(activity);
        setContentView(R.layout.dialog_reply_input);
        final EditText input = findViewById(R.id.reply_input);
        findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means text made only of spaces counts as empty. For example, "
                // " becomes "" and is refused with a toast.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showShortToast(getContext().getString(R.string.view_input_empty));
                    // Returning here leaves the dialog open with its text, so the user can correct
                    // it.
                    return;
                }
                LiveIMBean bean = new LiveIMBean();
                // The sender's id, name and avatar come from the stored settings at the moment of
                // sending, not when the dialog was built.
                bean.setUserID(SharedPreferencesMgr.getString("userid", ""));
                bean.setUserName(SharedPreferencesMgr.getString("name", ""));
                bean.setHeadImg(SharedPreferencesMgr.getString("pic", ""));
                bean.setMsg(text);
                bean.setType("1");
                // The listener gets a JSON string rather than the bean, so it must send or parse
                // that text as it is.
                listener.onSelfSendMsg(Convert.toJson(bean));
                // Runs only after the hand-off, so each successful send closes the dialog once.
                dismiss();
            }
        });
    }
}
