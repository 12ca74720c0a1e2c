package com.cybero.XqcManager.util.httpOptimization;

import com.cybero.XqcManager.R;
import com.cybero.XqcManager.base.ResBaseBean;
import com.cybero.XqcManager.base.ResBaseNoDataBean;
import com.cybero.XqcManager.util.show.DialogUtil;
import com.cybero.XqcManager.util.show.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The answer of an HttpReq: errorCode 0 reaches succeed with the data, the frozen-user code
 * onUserFrozen, any other code onUnSucceed, and no answer onFailure.
 */
public abstract class HttpReqCallBack<T> {
    public static final int USER_FROZEN_CODE = -10004;
    private final TypeToken<ResBaseBean<T>> typeToken;
    HttpReq httpReq;

    public HttpReqCallBack(TypeToken<ResBaseBean<T>> typeToken) {
        this.typeToken = typeToken;
    }

    void onAnswer(String body) {
        ResBaseBean<T> bean = null;
        try {
            bean = new Gson().fromJson(body, typeToken.getType());
        } catch (RuntimeException e) {
            // an unreadable answer counts as no answer
        }
        if (bean == null) {
            onFailure("网络连接失败，请检查网络");
        } else if (bean.errorCode == 0) {
            succeed(bean.data);
        } else if (bean.errorCode == USER_FROZEN_CODE) {
            onUserFrozen();
        } else {
            onUnSucceed(bean);
        }
    }

    public abstract void succeed(T t);

    /**
     * Shows errorMsg when the request shows toasts; onToastDismiss follows its closing.
     */
    public void onUnSucceed(ResBaseNoDataBean resBaseNoDataBean) {
        if (httpReq.isShowToast) {
            ToastUtil.show(httpReq.context, resBaseNoDataBean.errorMsg, R.mipmap.tip_failure, "", "确定"
                    , new DialogUtil.DialogUtilCallBack() {
                        @Override
                        public void leftClick() {
                            onToastDismiss();
                        }

                        @Override
                        public void rightClick() {
                            onToastDismiss();
                        }
                    });
        }
    }

    /**
     * Offers 取消 (then onCancelRetry) and 重试, which sends the same request again.
     */
    public void onFailure(String str) {
        ToastUtil.show(httpReq.context, str, R.mipmap.tip_failure, "取消", "重试", new DialogUtil.DialogUtilCallBack() {
            @Override
            public void leftClick() {
                onCancelRetry();
            }

            @Override
            public void rightClick() {
                httpReq.startRequest();
            }
        });
    }

    public void onUserFrozen() {
        ToastUtil.show(httpReq.context, "账号已被冻结，请联系管理员");
    }

    public void onCancelRetry() {
    }

    public void onToastDismiss() {
    }
}
