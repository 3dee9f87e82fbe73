/*
 * Binds income records into item_myincome_list rows. Each row is labelled as spending or income by
 * the sign of its amount, the amount is coloured to match, and the creation time is formatted by
 * DateUtils.
 */
package com.evvivo.ds.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.MyIncomeDetailBean;
import com.evvivo.ds.utils.DateUtils;

import java.util.List;

public class MyIncomeDetailAdapter extends BaseQuickAdapter<MyIncomeDetailBean,BaseViewHolder> {

    public MyIncomeDetailAdapter(@Nullable List<MyIncomeDetailBean> data) {
        super(R.layout.item_myincome_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyIncomeDetailBean item) {
        // Only strictly negative amounts count as spending (支出). Zero and positive amounts show as
        // income (收入), so an amount of 0 gets the income colour.
        if(item.getAmount() < 0){
            helper.setText(R.id.my_income_title,"支出");
            TextView textView = helper.getView(R.id.my_income_money);
            textView.setText(item.getAmount() + "");
            textView.setTextColor(mContext.getResources().getColor(R.color.my_income_output));
        }else{
            helper.setText(R.id.my_income_title,"收入");
            TextView textView = helper.getView(R.id.my_income_money);
            textView.setText(item.getAmount() + "");
            textView.setTextColor(mContext.getResources().getColor(R.color.my_income_income));
        }
        // The amount text is written again in this chain, with the same value that the branch
        // above set.
        helper.setText(R.id.my_income_time,"" + DateUtils.getShowDateNoRecently(item.getCreateTime()))
                .setText(R.id.my_income_money,item.getAmount() + "");
    }
}
