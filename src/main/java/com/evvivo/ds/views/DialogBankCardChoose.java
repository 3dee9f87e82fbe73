/*
 * Shows a dialog anchored to the bottom of the screen that lists bank cards in a vertical
 * RecyclerView and lets the user pick one or go on to add a new card. Every constructor calls
 * initView, which inflates the layout and wires three actions: the close button, a footer row that
 * starts the add-card activity, and an item listener that passes the pick to the caller's callback
 * and then dismisses. Only the three-argument constructor supplies card data and a callback; the
 * other two pass null for the callback and never assign datalist.
 */
package com.evvivo.ds.views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivo.ds.R;
import com.evvivo.ds.activity.MyIncome_Card_AddActivity;
import com.evvivo.ds.adapter.MyIncomeCardAdapter;
import com.evvivo.ds.bean.MyIncomeCardBean;
import com.vondear.rxtools.view.dialog.RxDialog;

import java.util.List;

public class DialogBankCardChoose extends RxDialog {


    private List<MyIncomeCardBean> datalist;
    private LinearLayout bank_choose_layout;
    private RecyclerView cardList;
    private MyIncomeCardAdapter myIncomeCardAdapter;
    private View AddNewCardView;
    private ImageView income_bankchoose_close;
    /**
     * Callback for a chosen card; it receives the adapter, the clicked view and the position
     * exactly as the list adapter reports them.
     */
    public interface onDialogClick {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public DialogBankCardChoose(Activity context) {
        super(context);
        initView(context, null);
    }

    public DialogBankCardChoose(Activity context, List<MyIncomeCardBean> datalist, onDialogClick onclick) {
        super(context);
        // Assigned before initView because the adapter is built from this field there.
        this.datalist = datalist;

        initView(context, onclick);
    }


    public DialogBankCardChoose(Activity context, int themeResId) {
        super(context, themeResId);
        initView(context, null);
    }

    private void initView(Activity context, onDialogClick onclick) {
        // Inflating with a null root drops the layout root's own LayoutParams, so setContentView
        // below supplies the width and height explicitly.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bankcard_choose, null);
        bank_choose_layout = rootView.findViewById(R.id.bank_choose_layout);
        cardList = rootView.findViewById(R.id.income_card_list);
        income_bankchoose_close = rootView.findViewById(R.id.income_bankchoose_close);

        // Passing the parent with attachToRoot false only gives the footer proper LayoutParams;
        // the view stays detached so the adapter can add it as a footer.
        AddNewCardView = LayoutInflater.from(mContext).inflate(R.layout.layout_bankcard_add, bank_choose_layout, false);
        AddNewCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the add-card screen starts.
                mContext.startActivity(new Intent(mContext, MyIncome_Card_AddActivity.class));
            }
        });
        income_bankchoose_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        myIncomeCardAdapter = new MyIncomeCardAdapter(datalist);

        cardList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The footer is laid out after the card rows, so the add option always sits at the end of
        // the list.
        myIncomeCardAdapter.addFooterView(AddNewCardView);
        cardList.setAdapter(myIncomeCardAdapter);
        myIncomeCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
              // With a null callback, as from the one- and two-argument constructors, a selection
              // still closes the dialog.
              if (onclick != null) {
                  onclick.onItemClick(adapter, view, position);
              }
              dismiss();
            }
        });


        Display display = context.getWindowManager().getDefaultDisplay();
        // The display width in pixels becomes the dialog width, so the dialog spans the screen;
        // its height wraps the list plus the footer.
        setContentView(rootView, new ViewGroup.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayoutParams.gravity = Gravity.BOTTOM;
    }

}
