/*
 * Lists a fixed set of server base addresses and lets the user pick one. initView styles the title
 * bar with a back arrow that closes the screen. initData fills iplist with four ChangeIpBean
 * entries, binds them in a vertical list through ChangIpAdapter and installs a click handler.
 * Tapping a row passes that entry's address to ServerUrl.setBaseServer and closes the screen.
 */
package com.evvivo.ds.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivo.ds.R;
import com.evvivo.ds.adapter.ChangIpAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.ChangeIpBean;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.views.CommonTitlebar;

import java.util.ArrayList;

/**
 * 修改服务器ip
 */
public class ChooseIPActivity extends BaseActivity {

    private CommonTitlebar mTitlebar;
    private RecyclerView mIpList;
    private ChangIpAdapter changIpAdapter;
    /**
     * initData replaces this list with a new one, so the initial value matters only before
     * onCreate runs.
     */
    private ArrayList<ChangeIpBean> iplist=new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeip);
        initView();
        initData();
    }

    private void initView() {
        mTitlebar = (CommonTitlebar) findViewById(R.id.titlebar);
        mIpList = (RecyclerView) findViewById(R.id.ip_list);

        mTitlebar.setTitle("修改服务器ip");
        mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
        mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
        mTitlebar.setLeftImageResource(R.drawable.back);
        mTitlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        // Entries appear in the order they are added, so position 0 in the click handler is the
        // first entry below.
        iplist = new ArrayList<>();
        ChangeIpBean bean0=new ChangeIpBean();
        bean0.setIpaddress("http://203.0.113.10:14680/hy_dns_api/");
        iplist.add(bean0);

        ChangeIpBean bean1 = new ChangeIpBean();
        bean1.setIpaddress("http://203.0.113.10:9780/hy_dns_api/");
        iplist.add(bean1);

        ChangeIpBean bean2 = new ChangeIpBean();
        bean2.setIpaddress("http://203.0.113.20:8080/hy_dns_api/");
        iplist.add(bean2);

        ChangeIpBean bean3 = new ChangeIpBean();
        bean3.setIpaddress("http://172.22.8.219:8080/hy_dns_api/");
        iplist.add(bean3);

        changIpAdapter=new ChangIpAdapter(iplist);
        mIpList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mIpList.setAdapter(changIpAdapter);

        changIpAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The address is read from the adapter's item at the clicked position, so it
                // matches the row the user tapped. The screen finishes right after, with no
                // confirmation step.
                ServerUrl.setBaseServer(((ChangeIpBean)adapter.getItem(position)).getIpaddress());
                finish();
            }
        });
    }


}
