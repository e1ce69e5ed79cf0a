/*
 * Binds the progress bar and web view fields of QuestWebViewActivity by id, throwing if either is
 * missing or has another type, and clears both on unbind; a second unbind throws
 * IllegalStateException.
 */
package com.lanmenex.siweike.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.widget.CustomWebView;

public class QuestWebViewActivity_ViewBinding implements Unbinder {
  private QuestWebViewActivity target;

  public QuestWebViewActivity_ViewBinding(QuestWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuestWebViewActivity_ViewBinding(QuestWebViewActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_question, "field 'progressBar'", ProgressBar.class);
    target.customWebView = Utils.findRequiredViewAsType(source, R.id.custom_web_question, "field 'customWebView'", CustomWebView.class);
  }

  @Override
  public void unbind() {
    QuestWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.customWebView = null;
  }
}
