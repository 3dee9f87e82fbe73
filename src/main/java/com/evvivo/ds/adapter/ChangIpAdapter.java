/*
 * Lists server addresses to pick from, showing each address and making the choose marker visible
 * only on the entry equal to the address ServerUrl.getBaseServer() returns now.
 */
package com.evvivo.ds.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.ChangeIpBean;
import com.evvivo.ds.utils.ServerUrl;

import java.util.List;

public class ChangIpAdapter extends BaseQuickAdapter<ChangeIpBean, BaseViewHolder> {
    public ChangIpAdapter(@Nullable List<ChangeIpBean> data) {
        super(R.layout.item_change_ip, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChangeIpBean item) {
        helper.setText(R.id.ip_address, item.getIpaddress());
        // Both branches set the visibility, so a recycled row does not keep the marker from an
        // earlier address.
        if (!item.getIpaddress().equals(ServerUrl.getBaseServer())) {
            helper.getView(R.id.choose).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.choose).setVisibility(View.VISIBLE);
        }
    }
}
