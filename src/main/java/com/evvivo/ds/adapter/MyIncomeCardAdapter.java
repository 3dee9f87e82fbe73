/*
 * Binds bank card entries into item_mycard_list rows. Each row gets one text line made of the bank
 * name, then the fixed card number in full-width parentheses, then the fixed name.
 */
package com.evvivo.ds.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.MyIncomeCardBean;

import java.util.List;

public class MyIncomeCardAdapter extends BaseQuickAdapter<MyIncomeCardBean,BaseViewHolder> {

    public MyIncomeCardAdapter(@Nullable List<MyIncomeCardBean> data) {
        super(R.layout.item_mycard_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyIncomeCardBean item) {
        helper.setText(R.id.my_income_card_txt,item.getBankName() + "（"+ item.getFixCardNo() +"）"+ item.getFixName());
    }
}
