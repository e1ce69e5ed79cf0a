/*
 * Wires SelectNvrActivity's four annotated view fields to views found by id under a root view, and
 * clears them again in unbind.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class SelectNvrActivity_ViewBinding implements Unbinder {
    private SelectNvrActivity target;

    public SelectNvrActivity_ViewBinding(SelectNvrActivity target) {
        // With no root given, the activity window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public SelectNvrActivity_ViewBinding(SelectNvrActivity target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType fails when an id is absent or of another type, naming the
        // quoted field in its message.
        target.mExListView = Utils.findRequiredViewAsType(source, R.id.ex_listView, "field 'mExListView'", ExpandableListView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.rltBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'rltBack'", RelativeLayout.class);
        target.mTvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'mTvStart'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectNvrActivity target = this.target;
        // target is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mExListView = null;
        target.txtTitle = null;
        target.rltBack = null;
        target.mTvStart = null;
    }
}
