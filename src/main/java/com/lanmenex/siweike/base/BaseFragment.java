/*
 * Inflates the subclass layout, runs view binding on it, wraps it in a ViewUtils helper, calls
 * init(), and then registers for in-app broadcasts. onDestroyView removes that registration.
 * onResume and onHiddenChanged both lead to onLazyResume, which runs only when the fragment is
 * resumed and not hidden. Child fragments are switched by hide/show, not replace. Each one is
 * tagged with its class name so findFragment can find it again.
 */
package com.lanmenex.siweike.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.util.ViewUtils;

/**
 * Fragment 基类：加载布局、绑定控件（*_ViewBinding）、接收应用内广播，然后调用 init()
 */
public abstract class BaseFragment extends Fragment implements BaseContext.DateReceiver {
    protected String TAG = getClass().getSimpleName();
    protected View rootView;
    protected ViewUtils viewHolder;

    protected abstract int layoutResId();

    protected void init() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself;
        // container only supplies layout params.
        rootView = inflater.inflate(layoutResId(), container, false);
        ViewBinder.bind(this, rootView);
        viewHolder = new ViewUtils(rootView);
        // Runs after binding and viewHolder creation, so bound fields and viewHolder are ready
        // inside init().
        init();
        // Registered after init(), so no broadcast reaches onDateReceiver before the view is set
        // up.
        BaseContext.baseContext.registerDateReceiver(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        BaseContext.baseContext.unregisterDateReceiver(this);
        super.onDestroyView();
    }

    /**
     * 应用内广播（BaseContext.sendBroadcast(NetEntity)）
     */
    @Override
    public void onDateReceiver(NetEntity entity) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A child hidden by showFragment still resumes with its parent; this check keeps hidden
        // pages from running onLazyResume.
        if (!isHidden()) {
            onLazyResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The reverse case: shown again while already resumed, which onResume alone would miss.
        if (!hidden && isResumed()) {
            onLazyResume();
        }
    }

    /**
     * 页面对用户可见时调用（恢复或重新显示）
     */
    protected void onLazyResume() {
    }

    /**
     * 把子 Fragment 加到 containerId，显示第一个，其余隐藏；数组中的 null 跳过
     */
    protected void loadFragment(int containerId, Fragment[] fragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        boolean first = true;
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            // The class name is the tag findFragment uses; two instances of one class in the array
            // would share a tag.
            transaction.add(containerId, fragment, fragment.getClass().getName());
            // The first non-null entry stays visible; e.g. [null, A, B] shows A and hides B.
            if (first) {
                first = false;
            } else {
                transaction.hide(fragment);
            }
        }
        // The commit still goes ahead if state was already saved, but the change can be lost when
        // state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示 fragment（args 合并到其参数中），隐藏其他子 Fragment
     */
    protected void showFragment(Fragment fragment, Bundle args) {
        if (fragment == null) {
            return;
        }
        // Args are merged only into an existing arguments bundle; if getArguments() is null they
        // are dropped.
        if (args != null && fragment.getArguments() != null) {
            fragment.getArguments().putAll(args);
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides every other child, including ones not added through loadFragment.
        for (Fragment f : manager.getFragments()) {
            if (f != fragment) {
                transaction.hide(f);
            }
        }
        transaction.show(fragment).commitAllowingStateLoss();
    }

    /**
     * Returns null unless a child was added under this class name, as loadFragment does.
     */
    protected Fragment findFragment(Class<? extends Fragment> cls) {
        return getChildFragmentManager().findFragmentByTag(cls.getName());
    }
}
