/*
 * Binds each past live session into a list row by setting its title and info text; the adapter
 * only displays the data and handles no clicks of its own.
 */
package com.evvivo.ds.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivo.ds.R;
import com.evvivo.ds.bean.MyHistoryLiveBean;

import java.util.List;

public class LiveHistoryAdapter extends BaseQuickAdapter<MyHistoryLiveBean, BaseViewHolder> {
    public LiveHistoryAdapter(@Nullable List<MyHistoryLiveBean> data) {
        super(R.layout.item_live_history_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyHistoryLiveBean item) {
        helper
                .setText(R.id.live_history_title, item.getTitle())
                .setText(R.id.live_history_detail, item.getInfo());
    }
}
