/*
 * Lists homes and opens their settings. Each onResume calls getFamilyList, which fetches the list,
 * stores it in homeInfoBeans and rebuilds the RecyclerView adapter, so changes made in
 * AddFamilyActivity or FamilySetting show when the user returns. Tapping a home fetches its
 * details and starts FamilySetting with the detail bean and the home id as a string. The header's
 * right text opens AddFamilyActivity.
 */
package com.lanmenex.siweike.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.adapter.HomeInfoAdapter;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.HomeDetailBean;
import com.lanmenex.siweike.bean.HomeInfoBean;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyManagerActivity extends BaseMvpActivity implements View.OnClickListener, HomeInfoAdapter.HomeInfoOnItemClickListener {

    private static final String TAG = "FamilyManagerActivity";
    @BindView(R.id.title_back)
    RelativeLayout txtBack;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.title_right)
    TextView txtRight;

    @BindView(R.id.rec_family)
    RecyclerView recyFamily;

    private HomeDetailBean homeDetailBean;

    /**
     * Must stay the list the current adapter was built from, since onItemClick indexes into it
     * with adapter positions.
     */
    private List<HomeInfoBean> homeInfoBeans = new ArrayList<>();

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.act_family_mangager;
    }

    @Override
    protected void onInit() {
        changeStatusBarColor(R.color.color_white);
        txtRight.setText(getResources().getString(R.string.add_family));
        txtTitle.setText(getResources().getString(R.string.family_title));
        txtBack.setOnClickListener(this);
        txtRight.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // No result is awaited; the list refreshes through onResume when the user comes
                // back.
                startActivity(new Intent(FamilyManagerActivity.this,AddFamilyActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one after onInit.
        getFamilyList();
    }

    private void getFamilyList(){
        showLoading();
        NetCtrl.getInstance().getHomeList(TAG, entity ->
                NetCtrl.getInstance().commonNetResult(entity, type -> {
            closeLoading();
            if (type == Cfg.OperationResultType.SUCCESS) {
                List<HomeInfoBean> beans = ResultUtils.getListBeanFromResult(entity.getResultMap(), "data", HomeInfoBean.class);
                // A null list shows a toast and keeps whatever adapter was set before, and the list it was built from.
                if (beans == null){
                    UIUtils.showToast(getString(R.string.family_list_is_null));
                    return;
                }
                // Replaces the list rather than appending to it, and the new adapter is built from
                // this same list, which keeps onItemClick positions aligned.
                homeInfoBeans = beans;
                HomeInfoAdapter adapter = new HomeInfoAdapter(homeInfoBeans);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyFamily.setLayoutManager(layoutManager);
                recyFamily.setAdapter(adapter);
                adapter.setOnClickListener(this);
            }else{
                // On failure, the text of the result's data field becomes the toast message.
                UIUtils.showToast(ResultUtils.getStringFromResult(entity.getResultMap(), "data"));
            }
        }));
    }

    @Override
    public void onItemClick(int position) {
        if (String.valueOf(homeInfoBeans.get(position).home_id).equals("")){
            UIUtils.showToast("homeId is empty");
            return;
        }
        // Loading shows until the reply. A failed request or a null detail bean just closes it,
        // with no message.
        showLoading();
        NetCtrl.getInstance().getHomeDetail(TAG,String.valueOf(homeInfoBeans.get(position).home_id), entity -> {
            NetCtrl.getInstance().commonNetResult(entity, type -> {
                closeLoading();
                if (type == Cfg.OperationResultType.SUCCESS) {
                    homeDetailBean = ResultUtils.getBeanFromResult(entity.getResultMap(), "data", HomeDetailBean.class);
                    if (homeDetailBean == null){
                        return;
                    }
                    // FamilySetting receives the full detail bean under homeInfoDetail and the id
                    // string under home_id.
                    Intent intent = new Intent(this,FamilySetting.class);
                    intent.putExtra("homeInfoDetail",homeDetailBean);
                    intent.putExtra("home_id",String.valueOf(homeInfoBeans.get(position).home_id));
                    startActivity(intent);
                }
            });
        });
    }
}
