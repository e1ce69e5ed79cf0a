/*
 * Butter Knife binder that fills the title, list and progress bar fields of
 * BlueToothDetailActivity from a view tree and clears them on unbind.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class BlueToothDetailActivity_ViewBinding implements Unbinder {
  private BlueToothDetailActivity target;

  public BlueToothDetailActivity_ViewBinding(BlueToothDetailActivity target) {
    // The one-argument form searches from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BlueToothDetailActivity_ViewBinding(BlueToothDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mPbar = Utils.findRequiredViewAsType(source, R.id.pbar, "field 'mPbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BlueToothDetailActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mListView = null;
    target.mPbar = null;
  }
}
