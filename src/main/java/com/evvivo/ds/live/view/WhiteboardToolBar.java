/*
 * Puts a row of six radio buttons over the shared whiteboard manager singleton, turning each press
 * into a paint-type change, an undo or redo, or a clear. lastPaintType is the state the handlers
 * share. It starts as PATH. A selector press saves the drawing type that is active at that moment,
 * and a pen press puts the saved type back. Closing the pen-parameter panel also refreshes it from
 * the manager's config. The panel is created once in the constructor, and the pen press shows it
 * again each time.
 */
package com.evvivo.ds.live.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evvivo.ds.R;
import com.tencent.boardsdk.board.PaintType;
import com.tencent.boardsdk.board.WhiteboardManager;

public class  WhiteboardToolBar  extends LinearLayout implements View.OnClickListener{

    /**
     * 当前的paintType
     */
    PaintType lastPaintType;

    Context context;
    WhiteboardDrawToolBarDialog drawParamsDialog;
    ImagePickerListener imagePickerListener;

    RadioButton rbPen;
    RadioButton rbRevoke;
    RadioButton rbRedo;
    RadioButton rbPointSelect;
    RadioButton rbBoxSelect;
    RadioButton rbClear;

    public WhiteboardToolBar(Context context) {
        this(context,null);
    }

    public WhiteboardToolBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The one- and two-argument constructors chain here with null attributes and style 0. The
     * layout must be inflated before the findViewById calls. initDialog runs last because it reads
     * the context field set above.
     */
    public WhiteboardToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lastPaintType = PaintType.PATH;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated buttons to the toolbar itself, which is
        // why findViewById on this finds them.
        inflater.inflate(R.layout.whiteboard_tool_bar_layout, this);
        rbPen = (RadioButton) findViewById(R.id.rb_pen);
        rbRevoke = (RadioButton) findViewById(R.id.rb_revoke);
        rbRedo = (RadioButton) findViewById(R.id.rb_redo);
        rbPointSelect = (RadioButton) findViewById(R.id.rb_point_select);
        rbBoxSelect = (RadioButton) findViewById(R.id.rb_box_select);
        rbClear = (RadioButton) findViewById(R.id.rb_clear);
        rbPen.setOnClickListener(this);
        rbRevoke.setOnClickListener(this);
        rbRedo.setOnClickListener(this);
        rbPointSelect.setOnClickListener(this);
        rbBoxSelect.setOnClickListener(this);
        rbClear.setOnClickListener(this);

        initDialog();
    }

    private void initDialog(){
        drawParamsDialog = new WhiteboardDrawToolBarDialog(context,R.style.invitedialog);


        final Window window = drawParamsDialog.getWindow();
        //得到当前显示设备
        Display display = window.getWindowManager().getDefaultDisplay();
        //得到对话框的布局参数并修改
        WindowManager.LayoutParams params = window.getAttributes();

        window.setGravity(Gravity.RIGHT);

        // Setting the full display height together with right gravity makes the dialog a
        // full-height panel along the right edge.
        params.height = display.getHeight();// 高度

        //将修改后的布局更新到对话框上
        drawParamsDialog.getWindow().setAttributes(params);
        drawParamsDialog.setCanceledOnTouchOutside(true);// 点击外部Dialog消失
        drawParamsDialog.setCancelable(true);

        drawParamsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After the panel closes, whatever paint type the manager then holds becomes the
                // one the next pen press restores.
                lastPaintType = WhiteboardManager.getInstance().getConfig().getPaintType();
            }
        });
    }

    public interface ImagePickerListener{
        void onImagePickerClick(int returnType);
    }

    public void setImagePickerListener(ImagePickerListener listener) {
        this.imagePickerListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The cast holds because click listeners are registered only on the six radio buttons.
        // Checking the button keeps the pressed one marked, even for one-shot actions such as undo
        // or clear.
        RadioButton rb = (RadioButton) v;
        rb.setChecked(true);
        switch (v.getId()){
            case R.id.rb_pen:
                onPenClick();
                break;
            case R.id.rb_revoke:
                onRevokeClick();
                break;
            case R.id.rb_redo:
                onRedoClick();
                break;
            case R.id.rb_point_select:
                onPointSelectClick();
                break;
            case R.id.rb_box_select:
                onBoxSelectClick();
                break;
            case R.id.rb_clear:
                onClearClick();
                break;
        }
    }

    private void onPenClick(){
        // Restores the drawing type saved before a selector took over.
        WhiteboardManager.getInstance().setPaintType(lastPaintType);
        // The type is restored before the panel opens, so the panel is shown with drawing already
        // active.
        showDrawParamsDialog();
    }

    private void onRevokeClick(){
        WhiteboardManager.getInstance().revoke();
    }

    private void onRedoClick() {
        WhiteboardManager.getInstance().redo();
    }

    private void onPointSelectClick() {
        // Remember the current drawing type so a later pen press can return to it; a selector
        // already active is not one.
        PaintType current = WhiteboardManager.getInstance().getConfig().getPaintType();
        if (current != PaintType.POINT_SELECTOR && current != PaintType.BOX_SELECTOR) lastPaintType = current;
        WhiteboardManager.getInstance().setPaintType(PaintType.POINT_SELECTOR);
    }

    /**
     * Same guard as point select. For example, with PATH active, a point-select press saves PATH.
     * A following box-select press sees POINT_SELECTOR and leaves PATH saved, so the pen still
     * returns to PATH.
     */
    private void onBoxSelectClick() {
        PaintType current = WhiteboardManager.getInstance().getConfig().getPaintType();
        if (current != PaintType.POINT_SELECTOR && current != PaintType.BOX_SELECTOR) lastPaintType = current;
        WhiteboardManager.getInstance().setPaintType(PaintType.BOX_SELECTOR);
    }

    private void onFileClick() {
        showFilePickerDialog();
    }

    private void onClearClick() {
        WhiteboardManager.getInstance().clear(true);
    }

    private void showDrawParamsDialog() {
        // A pen press while the panel is already open does nothing more, so show is never called
        // twice.
        if(drawParamsDialog.isShowing())
            return;
        drawParamsDialog.show();
    }

    private void showFilePickerDialog() {

    }
}
