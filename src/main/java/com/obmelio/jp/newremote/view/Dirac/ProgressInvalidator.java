/*
 * Layout callback that redraws the given progress view's circle view once layout has finished.
 */
package com.obmelio.jp.newremote.view.Dirac;

import com.obmelio.jp.newremote.view.ExternalAppUtils;

class ProgressInvalidator implements ExternalAppUtils.LayoutCallback {
    final DiracProgressView view;

    ProgressInvalidator(DiracProgressView view) {
        this.view = view;
    }

    @Override
    public void onLaidOut() {
        view.circleView.invalidate();
    }
}
