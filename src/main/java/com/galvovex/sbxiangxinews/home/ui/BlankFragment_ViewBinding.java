/*
 * Binds and clears BlankFragment's error view: the constructor finds layout_error in the source
 * view and assigns it to the fragment, and unbind clears that field and the stored target.
 */
package com.galvovex.sbxiangxinews.home.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvovex.sbxiangxinews.R;

public class BlankFragment_ViewBinding implements Unbinder {
  private BlankFragment target;

  public BlankFragment_ViewBinding(BlankFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source, so the fragment's layout
    // must contain layout_error.
    target.layout_error = Utils.findRequiredViewAsType(source, R.id.layout_error, "field 'layout_error'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BlankFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_error = null;
  }
}
