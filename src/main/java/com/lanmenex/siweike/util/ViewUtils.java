/*
 * Wraps one root view and looks up a control by id under it on every call, with no caching. It
 * then sets that control's click listener, text or visibility, and it can start an activity from a
 * fragment.
 */
package com.lanmenex.siweike.util;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * 按 id 操作页面根视图下的控件（BaseMvpActivity.viewUtils、BaseFragment.viewHolder）
 */
public class ViewUtils {
    private final View rootView;

    public ViewUtils(View rootView) {
        this.rootView = rootView;
    }

    public View getView(int id) {
        return rootView.findViewById(id);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    /**
     * The id must name a TextView, or a subclass of it, under rootView for this cast to hold.
     */
    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    /** true 显示，false 隐藏（GONE） */
    public void setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void intent(Fragment from, Class<?> target) {
        from.startActivity(new Intent(from.getActivity(), target));
    }
}
