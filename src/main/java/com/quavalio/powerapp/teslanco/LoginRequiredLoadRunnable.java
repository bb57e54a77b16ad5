/*
 * Shows a notice that login is needed to receive the benefit, pointing the user to a button in the
 * push content view, then loads the push message's link in the main web view.
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.model.PushMessage;
import com.quavalio.powerapp.teslanco.util.AppUtil;

class LoginRequiredLoadRunnable implements Runnable {

    final LaunchAnimationListener listener;
    final PushMessage payload;

    LoginRequiredLoadRunnable(LaunchAnimationListener listener, PushMessage payload) {
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public void run() {
        AppUtil.showMessage(listener.outer.holder.activity, "혜택을 받으려면 로그인이 필요합니다.\n(푸시내용보기에서 버튼 선택)");
        listener.outer.holder.activity.webView.loadUrl(payload.linkUrl);
    }
}
