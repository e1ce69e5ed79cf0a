/*
 * Connects ShareDetailActivity's back control, title, member RecyclerView and family-manager link
 * to its fields, using the decor view or a given root. unbind nulls the same fields. unbind may
 * run only once, because it clears its own target first.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;

public class ShareDetailActivity_ViewBinding implements Unbinder {
  private ShareDetailActivity target;

  public ShareDetailActivity_ViewBinding(ShareDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareDetailActivity_ViewBinding(ShareDetailActivity target, View source) {
    this.target = target;

    target.txtBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'txtBack'", RelativeLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.recyclerMemberShare = Utils.findRequiredViewAsType(source, R.id.recycler_member_share, "field 'recyclerMemberShare'", RecyclerView.class);
    target.txtGoFamily = Utils.findRequiredViewAsType(source, R.id.go_family_manager, "field 'txtGoFamily'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareDetailActivity target = this.target;
    // A second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBack = null;
    target.txtTitle = null;
    target.recyclerMemberShare = null;
    target.txtGoFamily = null;
  }
}
