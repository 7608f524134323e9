/*
 * Starts the Tencent X5 SDK on the application context and gives it a callback; when the SDK
 * reports whether views use the X5 core, that flag is logged and handed to WebViewFactory.init.
 */
package io.dcloud.feature.x5;

import android.app.Application;

import com.tencent.smtt.sdk.QbSdk;

import io.dcloud.common.adapter.ui.webview.WebViewFactory;
import io.dcloud.common.adapter.util.Logger;

public class X5InitImpl {
    public static void init(Application pContext) {
        QbSdk.PreInitCallback cb =  new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                // 内核初始化完成
            }

            /**
             * 预初始化结束
             * @param isX5 是否使用X5内核
             */
            @Override
            public void onViewInitFinished(boolean isX5) {
                Logger.e("X5InitImpl", " onViewInitFinished is " + isX5);
                // This call lives in the SDK callback rather than in init, so WebViewFactory gets
                // the core choice only when the SDK reports it.
                WebViewFactory.init(isX5);
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(pContext.getApplicationContext(), cb);
    }
}
