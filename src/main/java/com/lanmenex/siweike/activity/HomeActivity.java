/*
 * Hosts five tab fragments under a bottom navigation bar and switches between them with hide and
 * show transactions, so a tab's fragment stays alive once it has been added. onCreate builds the
 * fragment list, selects tab 0 on a fresh start, and offers a route to the notification settings
 * when notifications are off. onInit binds a notify service for a logged-in user and checks for an
 * app update. The tab index in lastPosition is the shared state: setSelectedFragment reads it to
 * find the fragment to hide, then overwrites it, and it is saved and restored when the activity is
 * recreated. A network event with task id "fromWhere" switches to the second tab.
 */
package com.lanmenex.siweike.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.worthcloud.net.ResultUtils;
import com.lanmenex.siweike.R;
import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.dialog.UpdateDialog;
import com.lanmenex.siweike.fragment.DevicesListFragment;
import com.lanmenex.siweike.fragment.HomeFragment;
import com.lanmenex.siweike.fragment.MessageFragment;
import com.lanmenex.siweike.fragment.MineFragment;
import com.lanmenex.siweike.fragment.MyFragment;
import com.lanmenex.siweike.service.UpdateService;
import com.lanmenex.siweike.util.UIUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 功  能:首页控制
 */
public class HomeActivity extends BaseMvpActivity {
    private static final String TAG = "HomeActivity";

    @BindView(R.id.nav_view)
    BottomNavigationView navigationView;

    /**
     * Index of the tab on screen, 0 to 4. It starts at 0, survives recreation via "last_position",
     * and forms the tag suffix of the fragment to hide.
     */
    private int lastPosition;

    /**
     * New fragment instances built by initFragment, indexed by tab. An entry is used only when the
     * fragment manager holds no fragment under that tab's tag.
     */
    private List<Fragment> fragments;
    /**
     * 通知权限
     */
    private boolean mIsEnabled;

    /**
     * 当前显示的Fragment（首次为null），后期重新实例化
     */
    private Fragment mCurrentFragment = null;
    /**
     * Holds the result of the last setSelectedFragment call only; each call looks both fragments
     * up again by tag.
     */
    private Fragment currentFragment;
    private Fragment hideFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing null for the tint and the text color lets the menu icons and labels draw in
        // their own colors instead of a tint.
        navigationView.setItemIconTintList(null);
        navigationView.setItemTextColor(null);
        disableShiftMode(navigationView);//取消3+的图标和文字效果
        initFragment();
        // initFragment must run first, because setSelectedFragment(0) inside initView indexes the
        // list.
        initView(savedInstanceState);

        // Read once, at creation. show() prompts only when this is false, so a change made in the
        // settings takes effect only after the activity is created again.
        mIsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        show();

    }

    /**
     * 在onSaveInstanceState()和onStop()之间调用,Activity因配置变化被系统结束时调用
     * 屏幕旋转，按键或者横竖屏切换
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // On recreation, initView skips tab 0 because a bundle exists, which leaves the tab choice
        // to onRestoreInstanceState.
        outState.putInt("last_position", lastPosition);
    }

    /**
     * 在onStart()之后和onResume()之前回调
     * * <p>
     * * 1. Activity被系统kill
     * * 2. Activity未被kill，仅仅是stop（进入后台）
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getInt returns 0 when the key is missing, which falls back to the first tab.
        lastPosition = savedInstanceState.getInt("last_position");

        // lastPosition now equals the saved tab, so setSelectedFragment takes its same-index
        // branch: nothing is hidden, and a new fragment is added only if no fragment is tagged for
        // that tab.
        setSelectedFragment(lastPosition);
    }

    /**
     * 页面初始化
     */
    private void initView(Bundle savedInstanceState) {

        // Only on a fresh start. After recreation the fragment manager brings back the fragments
        // that were added, and onRestoreInstanceState picks the tab.
        if (savedInstanceState == null) {
            setSelectedFragment(0);
        }

        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Each menu id maps to a list index. These numbers must follow the order of the
                // list built in initFragment.
                switch (item.getItemId()) {

                    case R.id.navigation_home:
                        setSelectedFragment(0);
                        break;

                    case R.id.navigation_dashboard:
                        setSelectedFragment(1);
                        break;

                    case R.id.navigation_my:
                        setSelectedFragment(2);
                        break;

                    case R.id.navigation_scene:
                        setSelectedFragment(3);
                        break;

                    case R.id.navigation_more:
                        setSelectedFragment(4);
                        break;

                    default:
                        break;

                }
                // Returning true for every item, unknown ids included, lets the bar show the
                // tapped item as selected.
                return true;
            }
        });

    }

    /**
     * 选择加载Fragment
     */
    private void setSelectedFragment(int type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tags "fragment0" to "fragment4" tie each tab to one fragment in the manager, so
        // switching back reuses it rather than adding a duplicate.
        currentFragment = fragmentManager.findFragmentByTag("fragment" + type);
        // Looked up before lastPosition is overwritten at the end of the method, so this finds the
        // tab being left.
        hideFragment = fragmentManager.findFragmentByTag("fragment" + lastPosition);

        // Example: on tab 0, tapping tab 2 hides fragment0. The first time, it adds
        // fragments.get(2) under the tag fragment2; later taps show the existing fragment2.
        if (type != lastPosition) {
            if (hideFragment != null) {
                transaction.hide(hideFragment);
            }

            if (currentFragment == null) {
                currentFragment = fragments.get(type);
                transaction.add(R.id.frg_home_container, currentFragment, "fragment" + type);
            } else {
                transaction.show(currentFragment);
            }
        }

        // Covers the first call, where type and lastPosition are both 0, and a restore where no
        // fragment has that tag. Reselecting a tab whose fragment is already added commits an
        // empty transaction.
        if (type == lastPosition && currentFragment == null) {
            currentFragment = fragments.get(type);
            transaction.add(R.id.frg_home_container, currentFragment, "fragment" + type);
        }
        // Allowing state loss lets the switch commit even after the state has been saved; such a
        // change is not kept if the activity is recreated.
        transaction.commitAllowingStateLoss();
        // Updated on every call, even when the transaction added or showed nothing.
        lastPosition = type;
    }

    /**
     * 通知提示
     */
    private void show() {

        if (!mIsEnabled) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请在“应用程序通知”中打开通知权限")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent localIntent = new Intent();
                            // From API 26 the package name goes in the standard package extra. API
                            // 21 to 25 pass it as app_package together with app_uid.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // android 8.0引导
                                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // android 5.0-7.0
                                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                localIntent.putExtra("app_package", getPackageName());
                                localIntent.putExtra("app_uid", getApplicationInfo().uid);
                            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                // android 4.4
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                localIntent.setData(Uri.parse("package:" + getPackageName()));
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                // 其余版本打开应用详情页
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            }
                            startActivity(localIntent);
                        }
                    }).create();
            // getButton returns the buttons only after show(), so the recoloring has to come after
            // it.
            alertDialog.show();

            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.default_BtnBg_Normal));
        }
    }

    /**
     * 页面初始化
     */
    @Override
    protected void onInit() {

        // The notify service is bound only when a user is logged in.
        if (UserCtrl.getInstance().isLogin()) {
            BaseContext.baseContext.bindNotifyService();
        }

        navigationView.setItemIconTintList(null);
        navigationView.setItemTextColor(null);
        disableShiftMode(navigationView); //取消3+的图标和文字效果
        checkVersion();
    }

    /**
     * Fragment初始化
     */
    private void initFragment() {
        // Reuse clears the list, so indexes 0 to 4 always match the tab order used in the
        // listener.
        if (fragments != null) {
            fragments.clear();
        } else {
            fragments = new ArrayList<>();
        }

        // The order here sets the tab mapping: 0 devices list, 1 message, 2 mine, 3 home, 4 my.
        fragments.add(DevicesListFragment.newInstance());
        fragments.add(MessageFragment.newInstance());
        fragments.add(MineFragment.newInstance());
        fragments.add(HomeFragment.newInstance());
        fragments.add(MyFragment.newInstance());
    }

    /**
     * 版本检测更新
     */
    public void checkVersion() {
        // Returns quietly when no version data has been loaded.
        if (BaseContext.baseContext.getVersionLib() == null) {
            return;
        }
        // The update dialog appears only when UpdateService.isNewVersion accepts the
        // version_number entry of the stored result map.
        if (UpdateService.isNewVersion(ResultUtils.getStringFromResult(BaseContext.baseContext.getVersionLib().getResultMap(), "version_number"))) {
            final UpdateDialog dialog = new UpdateDialog(this, BaseContext.baseContext.getVersionLib().getResultMap());
            dialog.show();
            // Confirming starts the download. Progress and completion come back as messages to a
            // Handler created on the current thread.
            dialog.setDialogOkListener(() -> {
                final UpdateService service = new UpdateService(this);
                service.startDownload(BaseContext.baseContext.getVersionLib().getResultMap(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 101表示下载完成，其余为下载进度
                        if (msg.what == 101) {
                            UIUtils.showToast(getString(R.string.The_download_is_complete));
                            dialog.dismiss();
                            service.openAndInstallApk();
                        } else {
                            // Any value other than 101 is treated as progress, so the download
                            // must never report 101 as a progress value.
                            dialog.updateProgress(msg.what);
                        }

                    }
                });
            });
        }
    }

    /**
     * Uses reflection to set the menu view's mShiftingMode field to false. It then turns off
     * shifting on each item and reapplies the item's checked state so the change is redrawn.
     */
    public static void disableShiftMode(BottomNavigationView navigationView) {
        // Expects the bar's first child to be its menu view; the cast throws otherwise.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        try {
            // If the field does not exist, the exception is caught and only printed, and the bar
            // keeps its default shifting look.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setShifting(false);
                // set once again checked value, so view will be updated

                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.fragment_home_all;
    }

    @Override
    public void onDateReceiver(NetEntity entity) {
        super.onDateReceiver(entity);
        // Selecting the second menu item goes through the item listener, which switches to
        // fragment index 1.
        if ("fromWhere".equals(entity.getTaskId())) {
            navigationView.setSelectedItemId(navigationView.getMenu().getItem(1).getItemId());
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
