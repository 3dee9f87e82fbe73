/*
 * Shows the signed-in user's bank cards in a pull-to-refresh list and lets them add or delete
 * cards. getData posts the stored user id and hands the reply to setData; it runs on every
 * onResume, so returning from the add screen reloads the list, and on each pull-to-refresh.
 * Tapping a card opens a delete dialog, then a second confirm dialog in DeleteCard, and a
 * successful delete request calls getData again. A footer row after the cards opens the add-card
 * screen.
 */
package com.evvivo.ds.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivo.ds.R;
import com.evvivo.ds.adapter.MyIncomeCardAdapter;
import com.evvivo.ds.base.BaseActivity;
import com.evvivo.ds.bean.MyIncomeCardBean;
import com.evvivo.ds.bean.noStringBean;
import com.evvivo.ds.utils.ServerUrl;
import com.evvivo.ds.utils.SharedPreferencesMgr;
import com.evvivo.ds.utils.ToastUtil;
import com.evvivo.ds.utils.okgo.CommonCallback;
import com.evvivo.ds.utils.okgo.CommonResponse;
import com.evvivo.ds.views.CommonTitlebar;
import com.evvivo.ds.views.DialogDelete;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;

import java.util.List;

public class MyIncome_CardActivity extends BaseActivity {

       private CommonTitlebar mTitlebar;
       private  RecyclerView mIncomeCardList;
       private SmartRefreshLayout mRefreshLayout;

       /**
        * Handed to the adapter at construction but never assigned here; the rows shown come from
        * setNewData calls in setData.
        */
       private List<MyIncomeCardBean> list;
       private MyIncomeCardAdapter myIncomeCardAdapter;
       private DialogDelete dialogDelete;

       /**
        * Footer row that opens the add-card screen; it is created in initView because initData
        * attaches it to the adapter, so initView must run first.
        */
       private View AddNewCardView;

       @Override
       protected void onCreate(@Nullable Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.activity_my_income_card);
              initView();
              initData();
       }

       private void initView() {
              mTitlebar = findViewById(R.id.titlebar);
              mIncomeCardList = findViewById(R.id.income_card_list);
              mRefreshLayout = findViewById(R.id.refreshLayout);
              AddNewCardView = LayoutInflater.from(this).inflate(R.layout.layout_bankcard_add,mRefreshLayout,false);
              AddNewCardView.setOnClickListener(v -> {
                     startActivity(new Intent(MyIncome_CardActivity.this,MyIncome_Card_AddActivity.class));
              });
              // A pull-down reloads the whole list; setData or the error branch closes the refresh
              // indicator when the request ends.
              mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                     @Override
                     public void onRefresh(RefreshLayout refreshLayout) {
                            getData();
                     }
              });
       }

       private void initData() {
              mTitlebar.setTitle("我的银行卡");
              mTitlebar.setDividerColor(getResources().getColor(R.color.title_divide));
              mTitlebar.setTitleColor(getResources().getColor(R.color.my_title));
              mTitlebar.setLeftImageResource(R.drawable.back);
              mTitlebar.setLeftClickListener(v -> MyIncome_CardActivity.this.finish());

              myIncomeCardAdapter = new MyIncomeCardAdapter(list);
              mIncomeCardList.setLayoutManager(new LinearLayoutManager(MyIncome_CardActivity.this,RecyclerView.VERTICAL,false));
              // Added as a footer so the add-card row follows the card rows rather than being one
              // of the data items.
              myIncomeCardAdapter.addFooterView(AddNewCardView);
              mIncomeCardList.setAdapter(myIncomeCardAdapter);
              myIncomeCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                     @Override
                     public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The card is looked up by position only when the user confirms, and
                            // its id goes to DeleteCard, which asks for a second confirmation
                            // before any request is sent.
                            dialogDelete = new DialogDelete(MyIncome_CardActivity.this, new DialogDelete.onDialogClick() {
                                   @Override
                                   public void onDeleteClick() {
                                          MyIncomeCardBean cardBean = (MyIncomeCardBean)adapter.getItem(position);
                                          DeleteCard(cardBean.getId());
                                   }

                                   @Override
                                   public void onCancelClick() {

                                   }
                            });
                            dialogDelete.show();
                     }
              });
       }

       /**
        * Loading here rather than in onCreate means the first display and every return to this
        * screen, such as after adding a card, fetch a fresh list.
        */
       @Override
       protected void onResume() {
              super.onResume();
              getData();
       }

       /**
        * Posts the user id kept in shared preferences under userid, defaulting to an empty string
        * when none is stored; the progress shown here is dismissed by setData on success or by
        * onError.
        */
       private void getData(){
              showProgress();
              OkGo.<CommonResponse<List<MyIncomeCardBean>>>post(ServerUrl.BANK_CARDS)
                      .params("userId", SharedPreferencesMgr.getString("userid","")).execute(new CommonCallback<CommonResponse<List<MyIncomeCardBean>>>() {
                     @Override
                     public void onSuccess(Response<CommonResponse<List<MyIncomeCardBean>>> response) {
                            setData(response.body());
                     }

                     @Override
                     public void onError(Response<CommonResponse<List<MyIncomeCardBean>>> response) {
                            super.onError(response);
                            dismissProgress();
                            mRefreshLayout.finishRefresh();
                            ToastUtil.showShortToast(response.getException().getMessage());
                     }
              });
       }

       /**
        * Replaces all rows with the reply's data rather than appending, so the list mirrors the
        * latest server reply; the null check guards against a reply arriving before initData has
        * built the adapter.
        */
       private void setData(CommonResponse<List<MyIncomeCardBean>> bean){
              if(myIncomeCardAdapter != null)
                     myIncomeCardAdapter.setNewData(bean.data);
              dismissProgress();
              mRefreshLayout.finishRefresh();
       }

       /**
        * Builds a confirm dialog with its title hidden and the question as content; only the
        * confirm button sends the delete request for cardId, and the cancel button just closes the
        * dialog.
        */
       private void DeleteCard(int cardId) {
              RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(this);
              rxDialogSureCancel.getCancelView().setOnClickListener(v -> rxDialogSureCancel.cancel());
              rxDialogSureCancel.getContentView().setVisibility(View.VISIBLE);
              rxDialogSureCancel.getContentView().setText("确定删除？");
              rxDialogSureCancel.getTitleView().setVisibility(View.GONE);
              rxDialogSureCancel.getSureView().setTextColor(Color.parseColor("#ff0006"));
              rxDialogSureCancel.getCancelView().setTextColor(Color.parseColor("#333333"));
              rxDialogSureCancel.getSureView().setOnClickListener(v -> {
                     showProgress("删除中",false);
                     rxDialogSureCancel.dismiss();
                     OkGo.<CommonResponse<noStringBean>>post(ServerUrl.BANK_CARD_DELETE)
                             .params("cardId", cardId).execute(new CommonCallback<CommonResponse<noStringBean>>() {
                            @Override
                            public void onSuccess(Response<CommonResponse<noStringBean>> response) {
                                   // A successful delete reloads the whole list instead of
                                   // removing the row locally, so the shown cards match the
                                   // server.
                                   getData();
                            }
                     });
              });
              rxDialogSureCancel.show();
       }
}
