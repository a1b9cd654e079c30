/*
 * Connects ScanHelpActivity's two annotated fields to views found under the given root. unbind
 * clears those fields again.
 */
package com.galvovex.sbxiangxinews.ar;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvovex.sbxiangxinews.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ScanHelpActivity_ViewBinding implements Unbinder {
  private ScanHelpActivity target;

  public ScanHelpActivity_ViewBinding(ScanHelpActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and its
    // message names the field.
    target.flScanHelp = Utils.findRequiredViewAsType(source, R.id.fl_scan_help, "field 'flScanHelp'", FrameLayout.class);
    target.avLoadingIndicatorView = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avLoadingIndicatorView'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    ScanHelpActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flScanHelp = null;
    target.avLoadingIndicatorView = null;
  }
}
