/*
 * Shows a panel of three radio groups that pick the whiteboard pen size, shape and colour. Three
 * maps turn each radio button id into the value sent to WhiteboardManager. On construction, the
 * buttons matching the manager's current config are checked. Each later check change is routed by
 * group id to a handler that writes the chosen size, paint type and fill style, or colour back to
 * the manager.
 */
package com.evvivo.ds.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvivo.ds.R;
import com.tencent.boardsdk.board.PaintType;
import com.tencent.boardsdk.board.WhiteboardManager;

import java.util.HashMap;
import java.util.Map;

public class WhiteboardDrawToolBarDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {

    RadioGroup radioGroupSize;
    RadioGroup radioGroupShape;
    RadioGroup radioGroupColor;

    /**
     * Keys are radio button ids; sizes are 3, 6 and 9 for small, medium and large.
     */
    HashMap<Integer, Integer> sizeMapper = new HashMap<>();
    /**
     * Stroke and fill variants share one PaintType; onShapeSelected sets the fill style that tells
     * them apart.
     */
    HashMap<Integer, PaintType> shapeMapper = new HashMap<>();
    HashMap<Integer, Integer> colorMapper = new HashMap<>();

    public WhiteboardDrawToolBarDialog(Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.whiteboard_draw_panel_layout);

        // The maps are filled before initRadioGroup reads them.
        initMapper();

        radioGroupSize = (RadioGroup) findViewById(R.id.radio_group_size);
        radioGroupShape = (RadioGroup) findViewById(R.id.radio_group_shape);
        radioGroupColor = (RadioGroup) findViewById(R.id.radio_group_color);

        radioGroupSize.setOnCheckedChangeListener(this);
        radioGroupShape.setOnCheckedChangeListener(this);
        radioGroupColor.setOnCheckedChangeListener(this);

        // Listeners are attached first, so checking buttons here also fires onCheckedChanged and
        // writes the current config values back to WhiteboardManager.
        initRadioGroup();
    }

    private void initMapper() {
        sizeMapper.put(R.id.iv_pen_size_small, 3);
        sizeMapper.put(R.id.iv_pen_size_medium, 6);
        sizeMapper.put(R.id.iv_pen_size_large, 9);

        shapeMapper.put(R.id.iv_shape_path, PaintType.PATH);
        shapeMapper.put(R.id.iv_shape_stroke_rect, PaintType.RECT);
        shapeMapper.put(R.id.iv_shape_fill_rect, PaintType.RECT);
        shapeMapper.put(R.id.iv_shape_stroke_oval, PaintType.CIRCLE);
        shapeMapper.put(R.id.iv_shape_fill_oval, PaintType.CIRCLE);

        colorMapper.put(R.id.iv_pen_color_blue, Color.BLUE);
        colorMapper.put(R.id.iv_pen_color_green, Color.GREEN);
        colorMapper.put(R.id.iv_pen_color_yellow, Color.YELLOW);
        colorMapper.put(R.id.iv_pen_color_red, Color.RED);
        colorMapper.put(R.id.iv_pen_color_black, Color.BLACK);
        colorMapper.put(R.id.iv_pen_color_gray, Color.GRAY);
    }

    private void initRadioGroup() {
        int paintSize = WhiteboardManager.getInstance().getConfig().getPaintSize();
        // A button is checked only when the configured size equals a mapped size; a size such as 5
        // leaves no size button checked.
        for (Map.Entry<Integer, Integer> entrySet : sizeMapper.entrySet()) {
            if (paintSize == entrySet.getValue()) {
                RadioButton radioButton = (RadioButton) findViewById(entrySet.getKey());
                radioButton.setChecked(true);
            }
        }
        int paintColor = WhiteboardManager.getInstance().getConfig().getPaintColor();
        // Colours are compared as packed ARGB ints, so only an exact match with one of the six
        // Color constants checks a button.
        for (Map.Entry<Integer, Integer> entrySet : colorMapper.entrySet()) {
            if (paintColor == entrySet.getValue()) {
                RadioButton radioButton = (RadioButton) findViewById(entrySet.getKey());
                radioButton.setChecked(true);
            }
        }
        PaintType paintType = WhiteboardManager.getInstance().getConfig().getPaintType();
        Paint.Style style = WhiteboardManager.getInstance().getConfig().getFillStyle();

        // Any paint type other than RECT or CIRCLE falls back to the path button. For those two,
        // FILL picks the filled button and any other style picks the stroked one.
        int id = R.id.iv_shape_path;
        if (paintType == PaintType.RECT) {
            if (style == Paint.Style.FILL) {
                id = R.id.iv_shape_fill_rect;
            } else {
                id = R.id.iv_shape_stroke_rect;
            }
        } else if (paintType == PaintType.CIRCLE) {
            if (style == Paint.Style.FILL) {
                id = R.id.iv_shape_fill_oval;
            } else {
                id = R.id.iv_shape_stroke_oval;
            }
        } else {
            id = R.id.iv_shape_path;
        }
        RadioButton radioButton = (RadioButton) findViewById(id);
        radioButton.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        RadioButton radioButton = (RadioButton) findViewById(id);
        radioButton.setChecked(true);

        // The switch is on the group, not the button, so each handler receives only ids from its
        // own group's map.
        switch (radioGroup.getId()) {
            case R.id.radio_group_size:
                onSizeSelected(id);
                break;

            case R.id.radio_group_shape:
                onShapeSelected(id);
                break;

            case R.id.radio_group_color:
                onColorSelect(id);
                break;

            default:
                break;
        }
    }

    private void onSizeSelected(int id) {
        WhiteboardManager.getInstance().setPaintSize(sizeMapper.get(id));
    }

    private void onShapeSelected(int id) {
        // Choosing the path button changes only the paint type. The fill style keeps whatever an
        // earlier shape set, for example FILL after a filled oval.
        WhiteboardManager.getInstance().setPaintType(shapeMapper.get(id));
        switch (id) {
            case R.id.iv_shape_fill_oval:
            case R.id.iv_shape_fill_rect:
                WhiteboardManager.getInstance().setFillStyle(Paint.Style.FILL);
                break;
            case R.id.iv_shape_stroke_oval:
            case R.id.iv_shape_stroke_rect:
                WhiteboardManager.getInstance().setFillStyle(Paint.Style.STROKE);
                break;
            default:
                break;
        }
    }

    private void onColorSelect(int id) {
        // The colour is passed as the ARGB int stored in colorMapper for this button id.
        WhiteboardManager.getInstance().setPaintColor(colorMapper.get(id));
    }
}
