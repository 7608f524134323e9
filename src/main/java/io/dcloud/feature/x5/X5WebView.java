/*
 * Adapts the com.tencent.smtt.sdk WebView to the DCWebView contract used by AdaWebview, passing
 * page, scroll, touch, key and download activity to the owning AdaWebview and its frame view. A
 * constructor stores the owner and installs a picture listener. init() must then run once before
 * pages load, because it configures settings, cookies and the user agent and creates the
 * X5WebLoadEvent and X5WebJsEvent clients that the delegating methods later dereference. Scrolling
 * to the bottom injects a JavaScript 'plusscrollbottom' event, touches dispatch 'touchstart' and
 * may show or hide a title bar, and downloads go through a confirmation dialog and DownloadUtil.
 * destroyWeb() tears the engine down and drops the shared references, after which the delegating
 * methods can no longer be used.
 */
package io.dcloud.feature.x5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.dcloud.android.v4.widget.IRefreshAble;
import com.dcloud.android.widget.SlideLayout;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.dcloud.IKeyHandler;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IDCloudWebviewClientListener;
import io.dcloud.common.DHInterface.ILoadCallBack;
import io.dcloud.common.DHInterface.INativeView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.ITitleNView;
import io.dcloud.common.DHInterface.IVideoPlayer;
import io.dcloud.common.adapter.io.DHFile;
import io.dcloud.common.adapter.ui.AdaFrameView;
import io.dcloud.common.adapter.ui.AdaWebview;
import io.dcloud.common.adapter.ui.CustomeizedInputConnection;
import io.dcloud.common.adapter.ui.ReceiveJSValue;
import io.dcloud.common.adapter.ui.webview.DCWebView;
import io.dcloud.common.adapter.ui.webview.OnPageFinishedCallack;
import io.dcloud.common.adapter.ui.webview.WebResUtil;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.DeviceInfo;
import io.dcloud.common.adapter.util.DownloadUtil;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.MobilePhoneModel;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.DialogUtil;
import io.dcloud.common.util.LoadAppUtils;
import io.dcloud.common.util.NotificationUtil;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.TitleNViewUtil;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

//自定义webview
public class X5WebView extends WebView implements DCWebView
        , DownloadListener, IRefreshAble.OnRefreshListener {
    /**
     * Final user-agent string built by initUserAgent; stays null when init takes the static
     * sCustomUserAgent path or the shared global user-agent shortcut.
     */
    String mUserAgent = null;
    static final String TAG = "webview";
    AdaWebview mAdaWebview = null;
    X5WebLoadEvent mWebLoadEvent = null;
    X5WebJsEvent mWebJsEvent = null;
    String mUrl = null;
    /**
     * Display density, used to turn getContentHeight() (CSS pixels) into device pixels; for
     * example 800 at density 2.5 gives 2000 px.
     */
    float mScale = 0;
    Context mContext = null;
    String mBaseUrl = null;            //基础url地址
    /**
     * Taken once while the object is constructed and set to null by destroyWeb, so every settings
     * helper below must be called before destroyWeb.
     */
    WebSettings webSettings = getSettings();
    /**
     * Assigned only by init when CookieManager.getInstance() succeeds; the cookie helpers do
     * nothing while it is null.
     */
    CookieManager cm = null;

    // 滚动距离及速度变量
    private int mLastScrollY;
    /**
     * Scroll range (content pixels minus view height) measured on the previous isReadyForPullUp
     * call, paired with mLastScrollY to detect the moment the bottom is crossed.
     */
    private int mContentHeight;
    /**
     * Pixels short of the exact bottom that still count as the bottom, but only when the time test
     * in isReadyForPullUp also passes.
     */
    private int mThreshold = 2;
    private int mThresholdTime = 15;                    //scrollY的时间间隔阈值

    private long mLastScrollTimestamp = 0;            //上次滑动时的时间戳

    private String mPageTitle = null;
    /**
     * Overscroll mode the engine had at init time, saved so it can be read later.
     */
    int mDeafaltOverScrollMode = 0;

    /**
     * -1 until setWebViewCacheMode maps a mode name; init passes this value straight to
     * setCacheMode.
     */
    private int mCacheMode = -1;

    //代理接口
    private IDCloudWebviewClientListener mDcloudwebviewclientListener;
    //页面加载完毕回调接口
    private OnPageFinishedCallack mPageFinishedCallack;

    /**
     * Besides the shared setup, this constructor switches the hosting activity window to a
     * translucent pixel format and increments the global webview counter.
     */
    public X5WebView(Context context, AdaWebview pWebview) {
        super(context);
        mScale = getContext().getResources().getDisplayMetrics().density;

        // x5 webView 默认透明背景
        Activity activity = pWebview.getActivity();
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mContext = context.getApplicationContext();
        BaseInfo.s_Webview_Count++;
        mAdaWebview = pWebview;
        invalidatePicture();
    }

    /**
     * Keeps the client listener for init, which hands it to the X5WebLoadEvent it creates; the
     * window format is left unchanged here.
     */
    public X5WebView(Context context, AdaWebview pWebview, IDCloudWebviewClientListener webviewClientListener) {
        super(context);
        mScale = getContext().getResources().getDisplayMetrics().density;
        mContext = context.getApplicationContext();
        BaseInfo.s_Webview_Count++;
        mAdaWebview = pWebview;
        mDcloudwebviewclientListener = webviewClientListener;
        invalidatePicture();
    }

    /**
     * Keeps the page-finished callback for init to pass to X5WebLoadEvent; unlike the other
     * constructors it does not increment BaseInfo.s_Webview_Count.
     */
    public X5WebView(Context context, AdaWebview pWebview, OnPageFinishedCallack onPageFinishedCallack) {
        super(context);
        Logger.d("WebViewImpl");
        mContext = context.getApplicationContext();
        mAdaWebview = pWebview;
        mPageFinishedCallack = onPageFinishedCallack;
        mScale = getContext().getResources().getDisplayMetrics().density;
        invalidatePicture();
    }

    /**
     * Re-arms the one-shot rendering notification, so each new page reports once that content has
     * filled the view.
     */
    public void onPageStarted() {
        isToInvalidate = false;
    }

    /**
     * One-shot latch: set by the picture listener after it dispatches the rendering events and
     * cleared only by onPageStarted.
     */
    boolean isToInvalidate = false;
    /**
     * Creates an HTMLEvents event named 'plusscrollbottom' that does not bubble and is cancelable,
     * and dispatches it on document; onScrollChanged injects it when the bottom is reached.
     */
    static final String PLUSSCROLLBOTTOM_JS_TEMPLATE = "(function(){var e = document.createEvent('HTMLEvents');var evt = 'plusscrollbottom';e.initEvent(evt, false, true);document.dispatchEvent(e);})();";

    /**
     * On every new picture, compares content height in device pixels with the view height. With
     * content 700 at density 3 (2100 px) and a 1920 px view, it fires; when the two are exactly
     * equal it fires only once load progress is above 60.
     */
    private void invalidatePicture() {
        setPictureListener(new PictureListener() {
            @Override
            public void onNewPicture(WebView webView, Picture picture) {
                try {
                    // Only measured while attached to a parent, since a detached view has no
                    // meaningful height.
                    if (getParent() != null) {
                        float contentH = getContentHeight() * mScale;
                        if (contentH > 0) {
                            if (contentH > getHeight() || (mAdaWebview.mProgress > 60 && contentH >= getHeight())) {
                                if (!isToInvalidate) {
                                    // State event 6 and the frame 'rendering' event both carry the
                                    // content height in CSS pixels, not the scaled value.
                                    mAdaWebview.dispatchWebviewStateEvent(6, getContentHeight());
                                    mAdaWebview.mFrameView.dispatchFrameViewEvents("rendering", getContentHeight());
                                    isToInvalidate = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 截取指定位置并判断该处是否为白色
     *
     * @param type 要判断的位置：center、top、bottom，其他值取中间竖线（auto 按整块判断）
     */
    public boolean checkWhite(String type) {
        // A view with no width yet cannot be sampled, so it is reported as white, meaning not yet
        // rendered.
        if (getView().getWidth() <= 0) {
            return true;
        }
        Rect rect = null;
        if (type.equals("center")) {
            // Samples a 1-pixel-high strip across the full width; 'top' and 'bottom' offset it by
            // 20 and 25 device-suitable pixels from the edges.
            int mid = getHeight() / 2;
            rect = new Rect(0, mid, getView().getWidth(), mid + 1);//中间线
        } else if (type.equals("top")) {
            int top = DeviceInfo.getDeivceSuitablePixel(mAdaWebview.getActivity(), 20);
            rect = new Rect(0, top, getView().getWidth(), top + 1);//顶部线
        } else if (type.equals("bottom")) {
            int bottom = DeviceInfo.getDeivceSuitablePixel(mAdaWebview.getActivity(), 25);
            rect = new Rect(0, getHeight() - bottom, getView().getWidth(), getHeight() - bottom + 1);//底部线
        } else {
            //中间竖线
            int mid = getView().getWidth() / 2;
            // Any other type, 'auto' included, samples a 5-pixel-wide vertical strip down the
            // middle of the full height.
            rect = new Rect(mid, 0, mid + 5, getHeight());
        }
        Bitmap bitmap = captureWebView(this, rect);
        if (bitmap == null) {
            // When no bitmap is produced, the page counts as not white.
            return false;
        }
        boolean isW = false;
        // 'auto' judges the whole strip as a block, and the other types judge a single line. Both
        // pass whether the page is still loading, which the PlatformUtil checks receive as their
        // second argument.
        if (type.equals("auto")) {
            isW = PlatformUtil.isWhiteBitmap(bitmap, !mAdaWebview.isLoaded(), true);
        } else {
            isW = PlatformUtil.isLineWhiteBitmap(bitmap, !mAdaWebview.isLoaded());
        }
        bitmap.recycle();
        return isW;
    }

    /**
     * Renders only the rect region: the canvas is shifted by (-left, -top) so that region lands at
     * the bitmap origin. RGB_565 drops alpha, so transparent areas come out as drawn over black.
     */
    private Bitmap captureWebView(WebView webView, Rect rect) {
        Bitmap bmp = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);//565  不要Alpha透明度
        Canvas canvas = new Canvas(bmp);
        canvas.translate(-rect.left, -rect.top);
        // Below API 19 the webview's grandparent is drawn instead of the inner view, so the rect
        // is taken in that ancestor's coordinates.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            ((View) webView.getParent().getParent()).draw(canvas);
        } else {
            getView().draw(canvas);
        }
        return bmp;
    }

    /**
     * Bottom offset = floor(contentHeight × density) − view height; for example 800 × 2.5 = 2000
     * minus 1600 gives 400. The result is true only when this scroll reaches that offset (or comes
     * within mThreshold after the timing test) and the previous scroll was above the previous
     * range, so one downward pass fires once.
     */
    protected boolean isReadyForPullUp(int scrollY) {
        float exactContentHeight = (float) Math.floor(getContentHeight() * mScale);//原来WebView显示的内容高度
        int contentHeight = (int) exactContentHeight - getHeight();
        boolean ret = false;
        long currTime = System.currentTimeMillis();
        if ((scrollY >= contentHeight || (scrollY >= contentHeight - mThreshold && currTime - mLastScrollTimestamp > mThresholdTime))
                && mLastScrollY < mContentHeight) {
            ret = true;
        }
        // Saved for the next call's crossing test; both must be updated on every call or the event
        // would repeat while the view rests at the bottom.
        mLastScrollY = scrollY;
        mContentHeight = contentHeight;
        if (currTime - mLastScrollTimestamp <= 500) {
            mLastScrollTimestamp = currTime - mLastScrollTimestamp;
        }
        return ret;
    }

    /**
     * Ignores calls with no movement. While the soft keyboard is up it does not fire the bottom
     * event, because resizing for the IME changes the scroll range. A transparent title view is
     * then updated from the new offset.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (l == oldl && t == oldt) {
            return;
        }
        // 判断是否滚动到底部
        if (!AndroidResources.sIMEAlive && isReadyForPullUp(t)) {
            Logger.d("onPlusScrollBottom", "上拉事件  url=" + mAdaWebview.obtainUrl());
            mAdaWebview.executeScript(PLUSSCROLLBOTTOM_JS_TEMPLATE);
        }
        //子视图透明NView 隐藏逻辑
        JSONObject titleNView = mAdaWebview.mFrameView.obtainFrameOptions().titleNView;
        if (null != titleNView && titleNView.has("type") && "transparent".equals(titleNView.optString("type"))) {
            int coverage = mAdaWebview.mFrameView.obtainFrameOptions().coverage;
            // Updates stop once both the old and the new offset are past the coverage height; with
            // coverage 200, a scroll from 300 to 350 returns here, while 150 to 250 still updates.
            if (coverage < oldt && coverage < t) return;
            Object titleNViewObj = TitleNViewUtil.getTitleNView(mAdaWebview.obtainFrameView().obtainWindowMgr(), mAdaWebview.obtainFrameView().obtainWebView(), mAdaWebview.obtainFrameView(), TitleNViewUtil.getTitleNViewId(mAdaWebview.obtainFrameView()));
            if (titleNViewObj instanceof ITitleNView) {
                TitleNViewUtil.updateTitleNViewStatus((ITitleNView) titleNViewObj, mAdaWebview.obtainFrameView().obtainWebView(), t, titleNView, coverage);
            }
        }
    }

    /**
     * Extra request headers keyed by exact URL string, filled by putHeads and consulted on each
     * loadUrl.
     */
    HashMap<String, HashMap<String, String>> mUrlHeads = new HashMap<String, HashMap<String, String>>();

    /**
     * Does nothing once the owning AdaWebview is missing or disposed. On KitKat and later,
     * javascript: URLs run through evaluateJavascript and fall back to loadUrl if that throws.
     * Older versions fall through to the normal load path.
     */
    @Override
    public void loadUrl(String url) {
        if (mAdaWebview == null || mAdaWebview.isDisposed()) {
            return;
        }
        if (url.startsWith("javascript:")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    evaluateJavascript(url, null);
                } catch (Throwable e) {
                    Logger.e(TAG, "e.getMessage()==" + e.getMessage());
                    super.loadUrl(url);
                }
                return;
            }
        } else {
            // A real navigation clears the touch flag, so the 'touchstart' rule in
            // checkOverrideUrl needs a fresh touch on the new page.
            didTouch = false;
        }
        HashMap<String, String> heads = mUrlHeads.get(url);
        if (heads != null) {
            super.loadUrl(url, heads);
        } else {
            super.loadUrl(url);
        }
    }

    /**
     * Builds the stream-app token; with sChannel "abc" it yields " StreamApp/1.0 (abc) ", and with
     * an empty channel just " StreamApp/1.0".
     */
    private static String getStreamAppFlag() {
        return String.format(" StreamApp/1.0%s", TextUtils.isEmpty(BaseInfo.sChannel) ? "" : " (" + BaseInfo.sChannel + ") ");
    }

    /**
     * Apps other than the default boot app inside the host checked at the top reuse the shared
     * global UA. Otherwise a configured 'useragent' either replaces the default (when
     * 'concatenate' is false or 'funSetUA' is true) or is appended after a space, and the
     * Html5Plus token with optional immersed and stream flags is added.
     */
    void initUserAgent(IApp app) {
        if (BaseInfo.isQihooLifeHelper(app.getActivity())
                && !PdrUtil.isEquals(app.obtainAppId(), BaseInfo.sDefaultBootApp)
                && !PdrUtil.isEmpty(BaseInfo.sGlobalUserAgent)) {
            webSettings.setUserAgentString(BaseInfo.sGlobalUserAgent);
            return;
        }
        String customeUA = app.obtainConfigProperty("useragent");
        boolean concatenate = Boolean.parseBoolean(app.obtainConfigProperty("concatenate"));//ua是否需要合并
        boolean funSetUA = Boolean.parseBoolean(app.obtainConfigProperty("funSetUA"));
        if (funSetUA) {// funSetUA 为真，则不合并
            concatenate = false;
        }
        boolean containeH5Plus = Boolean.parseBoolean(app.obtainConfigProperty("h5plus"));
        // The engine's own default UA is captured once per process into a static field and saved
        // through WebResUtil, so later instances start from the untouched default rather than from
        // a modified one.
        if (PdrUtil.isEmpty(AdaWebview.sDefalutUserAgent)) {
            AdaWebview.sDefalutUserAgent = webSettings.getUserAgentString();
            HashMap<String, String> ua = new HashMap<String, String>(1);
            ua.put("ua", AdaWebview.sDefalutUserAgent);
            WebResUtil.opAdData(getContext(), app.obtainAppId(), "save", ua);
        }
        mUserAgent = AdaWebview.sDefalutUserAgent;
        // Example: default "D" with useragent "Foo" gives "Foo" when concatenate is false, and "D
        // Foo" when it is true.
        if (!concatenate && !PdrUtil.isEmpty(customeUA)) {
            mUserAgent = customeUA;
        } else if (!PdrUtil.isEmpty(customeUA)) {
            customeUA = customeUA.trim();
            mUserAgent = mUserAgent + " " + customeUA;
        }
        String immersed = "";
        boolean isImmersed = Boolean.valueOf(app.obtainConfigProperty("immersed"));
        if (app.obtainStatusBarMgr() != null && app.obtainStatusBarMgr().checkImmersedStatusBar(mAdaWebview.getActivity(), isImmersed)) {
            // Status bar height is reported in CSS pixels; 72 px at density 3 gives "
            // (Immersed/24.0)".
            immersed = " (Immersed/" + (DeviceInfo.sStatusBarHeight / mScale) + ")";
        }
        // The indexOf check keeps the token from being added twice, for instance when a custom UA
        // already contains it.
        if (containeH5Plus && mUserAgent.indexOf(" Html5Plus/1.0") < 0) {
            if (BaseInfo.isForQihooBrowser(getContext())) {
                mUserAgent += (" Html5Plus/1.0" + immersed + getStreamAppFlag() + " qihoobrowser");
            } else if (BaseInfo.isForQihooHelper(getContext()) || BaseInfo.isQihooLifeHelper(getContext())) {
                mUserAgent += (" Html5Plus/1.0" + immersed + getStreamAppFlag() + " qihoo");
            } else if (app.isStreamApp() || BaseInfo.isStreamApp(getContext())) {
                mUserAgent += (" Html5Plus/1.0" + immersed + getStreamAppFlag());
            } else if (BaseInfo.ISAMU && BaseInfo.isBase(getContext())) {
                mUserAgent += " Html5Plus/1.0" + " StreamApp/1.0" + immersed;
            } else {
                mUserAgent += (" Html5Plus/1.0" + immersed);
            }
        }
        Logger.d("webview", "userAgent=" + mUserAgent);
        // Frames of type 6 compute the UA but do not apply it to their settings.
        if (mAdaWebview.obtainFrameView().getFrameType() != 6) {
            webSettings.setUserAgentString(mUserAgent);
        }
        // The default boot app publishes its UA once, which feeds the shortcut at the top of this
        // method for the other apps.
        if (BaseInfo.isQihooLifeHelper(app.getActivity())
                && PdrUtil.isEquals(app.obtainAppId(), BaseInfo.sDefaultBootApp)
                && PdrUtil.isEmpty(BaseInfo.sGlobalUserAgent)) {
            BaseInfo.sGlobalUserAgent = mUserAgent;
        }
    }

    /**
     * Must run once after construction and before any load. It wires the long-click rule, the
     * once-per-process debugging switch, cookies, settings, user agent, the JS interface and both
     * engine clients, and later delegating methods rely on the clients it creates.
     */
    public void init() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press and suppresses text selection. That
                // happens while a pull-to-refresh operator is active, when the frame disallows
                // user selection, or when reading the options throws.
                boolean isLongClick = true;
                try {
                    if (mAdaWebview != null) {
                        if (mAdaWebview.mFrameView.getCircleRefreshView() != null && mAdaWebview.mFrameView.getCircleRefreshView().hasRefreshOperator()) {
                            isLongClick = true;
                        } else {
                            isLongClick = !mAdaWebview.mFrameView.obtainFrameOptions().isUserSelect;
                        }

                    }
                } catch (Exception e) {
                }
                return isLongClick;
            }
        });
        // Static flag so the remote-debugging decision is applied only by the first webview
        // initialized in the process.
        if (!AdaWebview.setedWebViewData) {
            // 支持远程调试
            boolean existDebugFile = false;
            existDebugFile = DHFile.hasFile();
            String obtainConfigProperty = mAdaWebview.obtainApp().obtainConfigProperty("use_encryption");
            boolean useEncryption = Boolean.parseBoolean(obtainConfigProperty);
            boolean isUniApp = BaseInfo.isUniAppAppid(mAdaWebview.obtainApp());
            //uni-app 仅在 control 为 uni-v3 时允许调试
            String control = mAdaWebview.obtainApp().obtainConfigProperty("control");
            // Non-uni apps are debuggable, and uni-apps only with control "uni-v3". Debugging is
            // enabled when the debug file exists, or when ISDEBUG is set, encryption is off and
            // this rule allows it.
            boolean isDebug = isUniApp ? false : true;
            if (!TextUtils.isEmpty(control) && isUniApp && control.equals("uni-v3")) {
                isDebug = true;//v3
            }
            if (existDebugFile || (BaseInfo.ISDEBUG && !useEncryption && isDebug)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setWebContentsDebuggingEnabled(true);
                }
            } else {
                setWebContentsDebuggingEnabled(false);
            }
            AdaWebview.setedWebViewData = true;
        }
        setDownloadListener(this);

        if (DeviceInfo.sDeviceSdkVer >= 9) {
            mDeafaltOverScrollMode = getOverScrollMode();
        }
        // 设置 cookies
        try {
            // Any Throwable from cookie setup is logged and leaves cm null, so the cookie helpers
            // silently do nothing.
            CookieSyncManager.createInstance(mContext);
            cm = CookieManager.getInstance();
            if (cm != null) {
                // 设置允许接收第三方 cookie
                cm.setAcceptThirdPartyCookies(this, true);
                cm.setAcceptCookie(true);
                cm.removeExpiredCookie();
                CookieSyncManager.getInstance().sync();
            }
        } catch (Throwable e) {
            Logger.e("WebViewImpl CookieManager.getInstance Exception =" + e);
        }
        // The frame view's onInit runs before the base URL and user agent are read from the app.
        mAdaWebview.obtainFrameView().onInit();
        IApp app = mAdaWebview.obtainFrameView().obtainApp();
        mBaseUrl = app.obtainWebviewBaseUrl();
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        // A process-wide custom UA overrides the whole initUserAgent composition.
        if (AdaWebview.sCustomUserAgent != null) {
            webSettings.setUserAgentString(AdaWebview.sCustomUserAgent);
        } else {
            initUserAgent(app);
        }
        if (DeviceInfo.sDeviceSdkVer > 16) {
            //允许文件中的Javascript读取其他文件
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
        webSettings.setAllowFileAccess(true);                                                //设置允许访问文件数据
        webSettings.setDefaultTextEncodingName("GB2312");
        webSettings.setDisplayZoomControls(false);
        // Stays -1 unless setWebViewCacheMode ran before init.
        webSettings.setCacheMode(getCacheMode());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);				//支持通过JS打开新窗口
        // Same zoom setup as initScalable, driven here by the frame's 'scalable' option.
        boolean scalable = mAdaWebview.mFrameView.obtainFrameOptions().scalable;//设置可以支持缩放
        webSettings.supportZoom();                                            //设置出现缩放工具
        webSettings.setBuiltInZoomControls(scalable);
        webSettings.setSupportZoom(scalable);
        webSettings.setUseWideViewPort(true);                                //扩大比例的缩放
        // Overview-mode loading is skipped on the brand matched by MobilePhoneModel.MEIZU.
        if (!Build.BRAND.equalsIgnoreCase(MobilePhoneModel.MEIZU))
            webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabasePath(mAdaWebview.obtainFrameView().obtainApp().obtainAppWebCachePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(mAdaWebview.obtainFrameView().obtainApp().obtainAppWebCachePath());
        webSettings.setDatabaseEnabled(true);
        if (DeviceInfo.sDeviceSdkVer >= 7) {
            String _appId = mAdaWebview.obtainFrameView().obtainApp().obtainAppId();
            // The app-cache size limit is read from preferences named by the app id; 0 means unset
            // and leaves the engine's limit alone.
            SharedPreferences _sp = mContext.getSharedPreferences(_appId, 0);
            long _appCacheMaxSize = _sp.getLong("maxSize", 0);
            webSettings.setDomStorageEnabled(true);
            if (_appCacheMaxSize != 0) {
                webSettings.setAppCacheMaxSize(_appCacheMaxSize);
            }
        }
        //支持音视频自动播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setAllowFileAccess(true);
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        //设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(mAdaWebview.obtainFrameView().obtainApp().obtainAppWebCachePath());
        // The JS event object becomes the chrome client and the load event object the view client.
        // The latter must be an X5WebLoadEvent, because setWebViewClient ignores other types.
        mWebJsEvent = new X5WebJsEvent(mAdaWebview);
        setWebChromeClient(mWebJsEvent);
        mWebLoadEvent = new X5WebLoadEvent(mAdaWebview);
        mWebLoadEvent.setPageFinishedCallack(mPageFinishedCallack);
        if (!PdrUtil.isEmpty(mDcloudwebviewclientListener)) {
            mWebLoadEvent.setDcloudwebviewclientListener(mDcloudwebviewclientListener);
        }
        setWebViewClient(mWebLoadEvent);
        ReceiveJSValue.addJavascriptInterface(mAdaWebview);

        this.requestFocus();
        this.setClickable(true);
        // Runs after addJavascriptInterface so that only the listed names are removed and the
        // app's own interface stays registered.
        removeUnSafeJavascriptInterface();
    }

    @Override
    public String getUrlStr() {
        return mUrl;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    @Override
    public void setUrlStr(String url) {
        mUrl = url;
    }


    public int getCacheMode() {
        return mCacheMode;
    }

    /**
     * Maps a mode name to the WebSettings constant, for example "noCache" to LOAD_NO_CACHE. An
     * unknown name keeps the previous value, which is still reapplied.
     */
    public void setWebViewCacheMode(String mode) {
        if (mode.equals("default")) {
            mCacheMode = WebSettings.LOAD_DEFAULT;
        } else if (mode.equals("cacheElseNetwork")) {
            mCacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
        } else if (mode.equals("noCache")) {
            mCacheMode = WebSettings.LOAD_NO_CACHE;
        } else if (mode.equals("cacheOnly")) {
            mCacheMode = WebSettings.LOAD_CACHE_ONLY;
        }
        webSettings.setCacheMode(mCacheMode);
    }

    /**
     * Only X5WebLoadEvent instances, or null for teardown, reach the engine; any other client is
     * silently dropped.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client instanceof X5WebLoadEvent || client == null) {
            super.setWebViewClient(client);
        }
    }

    /**
     * On API 11 to 16 only, removes the three named JavaScript interfaces through reflection; any
     * reflection failure is printed and ignored.
     */
    private void removeUnSafeJavascriptInterface() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Method method = this.getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
                String[] names = new String[]{"searchBoxJavaBridge_", "accessibility", "accessibilityTraversal"};
                for (String n : names) {
                    method.invoke(this, n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkApkUrl(String url, String contentDisposition) {
        if (!TextUtils.isEmpty(contentDisposition)) {
            if (contentDisposition.toLowerCase().contains(".apk")) {
                return true;
            }
        }
        if (url.toLowerCase().contains(".apk")) {
            return true;
        }
        return false;
    }

    /**
     * Queues the URL with DownloadUtil into the device root's Download folder and returns the
     * request id. The listener reports failure as (-1, null, null) and success with the saved file
     * location in pArgs.
     */
    long downloadFile(final Context context, String title, String appName, final String url, final String mimetype, final ILoadCallBack callBack) {
        String savePath = DeviceInfo.sDeviceRootDir + "/Download/";
        final long id = DownloadUtil.getInstance(context).startRequest(context, url, mimetype, savePath, title, new ILoadCallBack() {
            @Override
            public Object onCallBack(int pType, Context con, Object pArgs) {
                SDK.IntegratedMode mode = BaseInfo.sRuntimeMode;
                if (pArgs == null && pType == -1 && con == null) {//下载失败，通过状态栏通知
                    Intent intent = new Intent();
                    // A failed download is reported with a status-bar notification whose intent is
                    // empty.
                    NotificationUtil.showNotification(context, appName, "下载失败 " + title, intent, -1, -1, intent.hashCode(), true);
                    return null;
                }
                if (callBack != null) {
                    //流应用下载app,需要通知流应用去安装
                    String path = String.valueOf(pArgs);
                    String type = PdrUtil.getMimeType(path);
                    if (path.startsWith("file://")) {//如果path包含了file://，需要去掉
                        path = path.substring("file://".length());
                    }
                    if (path.startsWith("content://")) {//如果path使用了content，读取真正的路径
                        path = PlatformUtil.getFilePathFromContentUri(Uri.parse(path), context.getContentResolver());
                        type = PdrUtil.getMimeType(path);
                    }
                    Intent intent = LoadAppUtils.getDataAndTypeIntent(context, path, type);
                    // The caller's callback gets type 0 with a view intent; a string result of
                    // "true" means it handled the file and no notification is shown.
                    String ret = String.valueOf(callBack.onCallBack(0, con, intent));
                    if ("true".equals(ret)) {
                        return null;
                    }
                }
                // Built-in notifications appear only when no integrated SDK runtime mode is set.
                if (mode == null) {
                    String path = String.valueOf(pArgs);
                    String type = PdrUtil.getMimeType(path);
                    if (path.startsWith("file://")) {//如果path包含了file://，需要去掉
                        path = path.substring("file://".length());
                    }
                    if (path.startsWith("content://")) {//如果path使用了content，读取真正的路径
                        path = PlatformUtil.getFilePathFromContentUri(Uri.parse(path), context.getContentResolver());
                        type = PdrUtil.getMimeType(path);
                    }
                    File file = new File(path);
                    Intent intent = LoadAppUtils.getDataAndTypeIntent(context, path, type);
                    // For an existing .apk with a bitmap icon, a system notification shows the
                    // package name and icon. Its tap action is a PendingIntent from the callback's
                    // type -1 answer, or else a one-shot activity intent keyed by the intent hash.
                    if (file.exists() && file.getName().toLowerCase().endsWith(".apk")) {
                        try {
                            PlatformUtil.APKInfo info = PlatformUtil.getApkFileInfo(context, path);
                            Drawable drawable = info.mIcon;
                            String pkgAppName = info.mAppName;
                            if (drawable instanceof BitmapDrawable) {
                                Bitmap pkgIcon = ((BitmapDrawable) drawable).getBitmap();
                                String content = file.getName();
                                PendingIntent contentIntent = null;
                                if (callBack != null) {
                                    Object obj = callBack.onCallBack(-1, con, intent);
                                    if (obj instanceof PendingIntent) {
                                        contentIntent = (PendingIntent) obj;
                                    }
                                }
                                if (contentIntent == null) {
                                    contentIntent = PendingIntent.getActivity(context, intent.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
                                }
                                NotificationUtil.createSystemViewNotification(context, pkgAppName + " 下载完成", pkgIcon, pkgAppName, content, intent.hashCode(), contentIntent);
                                return null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached for non-apk files, icons that are not bitmaps, or apk parsing
                    // failures, and shows a plain "download complete" notification.
                    NotificationUtil.showNotification(context, appName, title + " 下载完成", intent, -1, -1, intent.hashCode(), true);
                }
                return null;
            }
        });
        return id;
    }

    /**
     * Stream apps refuse .apk downloads whose URL is not whitelisted. On SDK above 8 with an
     * Activity context, a confirmation dialog offers the download, with nothing happening for
     * other contexts. Older SDKs, and any exception, hand the URL to an external ACTION_VIEW
     * intent.
     */
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        Logger.i(TAG, "onDownloadStart " + url + "userAgent= " + userAgent + "contentDisposition= " + contentDisposition + "mimetype= " + mimetype + "contentLength= " + contentLength);
        try {
            IApp app = mAdaWebview.obtainFrameView().obtainApp();
            if (app.isStreamApp() && checkApkUrl(url, contentDisposition) && !app.checkWhiteUrl(url)) {
                Toast.makeText(app.getActivity().getApplicationContext(), "当前环境不支持下载未许可的apk文件", Toast.LENGTH_SHORT).show();
                return;
            }

            final Context context = getContext();
            if (DeviceInfo.sDeviceSdkVer > 8) {
                if (null != context && context instanceof Activity) {
                    final String name = PdrUtil.getDownloadFilename(contentDisposition, mimetype, url);
                    String tip = "是否下载文件" + name;
                    if (0 < contentLength) {
                        // Size is shown in MB, rounded half-up to two decimals; 5,767,168 bytes
                        // gives "【5.5MB】".
                        tip += "\u3010" + new BigDecimal(contentLength).divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP).floatValue() + "MB\u3011";
                    }
                    DialogUtil.showAlertDialog((Activity) context, tip, "下载", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes no callback, so completion handling relies on the built-in
                            // notifications.
                            downloadFile(getContext(), name, mAdaWebview.getAppName(), url, mimetype, null);
                        }
                    }, null, null, null, false, 0, 80, (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9));
                }
            } else {
                //调用浏览器下载
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.w("webview onDownloadStart", e);
            Logger.e(TAG, "browser will download url=" + url);
            //无法下载时，调用系统浏览器
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mAdaWebview.getActivity().startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        if (mUrl == null || null == mBaseUrl) {
            return super.toString();
        }
        int pos = mUrl.indexOf(mBaseUrl);
        String _url = mUrl;
        if (pos >= 0) {
            _url = _url.substring(mBaseUrl.length());
        }
        return "<url=" + _url + ">;<hashcode=" + this.hashCode() + ">";
    }

    /**
     * Removes children from the last index down so indices stay valid, keeping the frame's
     * pull-to-refresh view. If that fails, it clears everything and re-adds the refresh view with
     * -1 (match parent) dimensions.
     */
    @Override
    public void removeAllViews() {
        try {
            int count = getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                View v = getChildAt(i);
                //不清除下拉刷新的CircleRefreshView
                if (v != ((AdaFrameView) mAdaWebview.obtainFrameView()).getCircleRefreshView()) {
                    removeView(v);
                }
            }
        } catch (Exception e) {
            super.removeAllViews();
            //重新添加下拉刷新的CircleRefreshView
            if (((AdaFrameView) mAdaWebview.obtainFrameView()).getCircleRefreshView() != null) {
                addView((View) ((AdaFrameView) mAdaWebview.obtainFrameView()).getCircleRefreshView(), -1, -1);
            }
        }
    }

    @Override
    public String convertRelPath(String path) {
        int pos = path.indexOf(mBaseUrl);
        String _url = path;
        if (pos >= 0) {
            _url = _url.substring(mBaseUrl.length());
        } else {
            final String t_baseUrl = mBaseUrl.substring("file://".length());
            pos = path.indexOf(t_baseUrl);
            if (pos >= 0) {
                _url = _url.substring(t_baseUrl.length());
            }
        }
        return _url;
    }

    /**
     * Headers registered here apply only to later loadUrl calls with the identical URL string.
     */
    public void putHeads(String url, HashMap<String, String> heads) {
        mUrlHeads.put(url, heads);
    }

    /**
     * Delegates to the load event created in init, so this must not be called before init or after
     * destroyWeb.
     */
    public void listenPageFinishTimeout(String tag) {
        mWebLoadEvent.listenPageFinishTimeout(this, getUrlStr(), tag);
    }

    public void onUpdatePlusData(String tag) {
        mWebLoadEvent.onUpdatePlusData(this, getUrlStr(), tag);
    }

    /**
     * Returns true when mode is not "allow" and the URL matches (a missing 'match' counts as a
     * match), or when mode is "allow" and it does not match. A bad regex or any other exception
     * yields false.
     */
    public boolean checkOverrideUrl(JSONObject dataOptions, String url) {
        boolean checkResult = false;
        try {
            if (dataOptions == null) {
                return checkResult;
            }
            String effect = dataOptions.optString("effect", "instant");
            // With effect "touchstart", only navigation after a user touch on the current page can
            // be overridden.
            if ("touchstart".equals(effect) && !isDidTouch()) {
                return false;
            }
            final HitTestResult hit = getHitTestResult();
            int hitType = hit.getType();
            String exclude = dataOptions.optString("exclude");
            // With exclude "redirect", a navigation where the hit test reports no tapped element
            // is treated as a redirect and left alone.
            if ("redirect".equalsIgnoreCase(exclude) && hitType == HitTestResult.UNKNOWN_TYPE) {
                return false;
            }

            String m = dataOptions.optString("mode");
            boolean ret = false;
            if (dataOptions.has("match")) {
                String match = dataOptions.optString("match");
                Pattern p = Pattern.compile(match);
                Matcher matcher = p.matcher(url);
                ret = matcher.matches();
            } else {
                ret = true;
            }
            if ("allow".equals(m)) {
                checkResult = ret ? false : true;
            } else {
                checkResult = ret ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkResult;
    }

    /**
     * Children such as native views get each key event first, and the first one that handles it
     * ends dispatch before the engine sees it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //阻止被WebView拦截丢失，交给NView自行处理
        for (int i = 0; i < getChildCount(); ++i) {
            boolean handled = getChildAt(i).dispatchKeyEvent(event);
            if (handled) {
                return handled;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unless the activity-level key handling flag is set, the activity (which must implement
     * IKeyHandler) handles the key first, and the engine gets it only when the activity declines.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (BaseInfo.USE_ACTIVITY_HANDLE_KEYEVENT) {
            return super.onKeyDown(keyCode, event);
        }

        boolean _ret = false;
        IKeyHandler act = (IKeyHandler) mAdaWebview.getActivity();
        if (event.getRepeatCount() == 0) {
            _ret = act.onKeyEventExecute(ISysEventListener.SysEventType.onKeyDown, keyCode, event);
        } else {
            _ret = act.onKeyEventExecute(ISysEventListener.SysEventType.onKeyDown, keyCode, event);
        }

        return _ret ? _ret : super.onKeyDown(keyCode, event);
    }

    /**
     * Key-up follows the same order as onKeyDown: the IKeyHandler activity first, then the engine.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (BaseInfo.USE_ACTIVITY_HANDLE_KEYEVENT) {
            return super.onKeyUp(keyCode, event);
        }

        boolean _ret = false;
        IKeyHandler act = (IKeyHandler) mAdaWebview.getActivity();
        _ret = act.onKeyEventExecute(ISysEventListener.SysEventType.onKeyUp, keyCode, event);
        return _ret ? _ret : super.onKeyUp(keyCode, event);
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared on ACTION_UP to pick a title bar
     * show or hide.
     */
    private int mEventY = 0;
    private int mEventX = 0;
    /**
     * -1 until the first vertical swipe, when the system touch slop is read once and cached.
     */
    private int mTouchSlop = -1;
    /**
     * Raw coordinates of the last down event seen by onInterceptTouchEvent while a native child is
     * present.
     */
    float mLastMotionY;
    float mLastMotionX;

    /**
     * 下拉刷新监听
     */
    public void onRefresh(int state) {
        // Each refresh state change is sent under both event names so listeners of either name
        // receive it.
        mAdaWebview.mFrameView.dispatchFrameViewEvents("pulldownrefreshevent", state);
        mAdaWebview.mFrameView.dispatchFrameViewEvents("pullToRefresh", state);
    }

    /**
     * 获取scrollY
     */
    public int getWebViewScrollY() {
        return getWebScrollY();
    }

    /**
     * 绑定下拉监听
     */
    public IRefreshAble.OnRefreshListener getRefreshListener() {
        return this;
    }

    /**
     * Forces a redraw when a pull-to-refresh view exists so that it paints after reattachment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (((AdaFrameView) mAdaWebview.obtainFrameView()).getCircleRefreshView() != null) {
            invalidate();
        }
    }

    /**
     * Releases the video poster held by the chrome client and ends any active refresh, so no
     * refresh state survives detachment.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mWebJsEvent) {
            mWebJsEvent.releaseDefaultVideoPoster();
        }
        if (((AdaFrameView) mAdaWebview.obtainFrameView()).getCircleRefreshView() != null && ((AdaFrameView) mAdaWebview.obtainFrameView()).getCircleRefreshView().isRefreshEnable()) {
            ((AdaFrameView) mAdaWebview.obtainFrameView()).getCircleRefreshView().endRefresh();
        }
    }

    /**
     * Reset to false on each down event handled by the native-child branch, and set true once a
     * mostly vertical move of more than 20 px is seen.
     */
    private boolean mIsBeingDragged = true;

    /**
     * When a native child is present, vertical drags are taken back by the webview. For example
     * xDiff 5 and yDiff 30 makes the event act as ACTION_DOWN for onTouchEvent and be intercepted,
     * so content scrolling starts from that point.
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isChildSpeciaView(ev.getX(), ev.getY())) {
            final int action = ev.getActionMasked();
            float x = ev.getRawX();
            float y = ev.getRawY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionY = y;
                    mLastMotionX = x;
                    mIsBeingDragged = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float xDiff = x - mLastMotionX;
                    float yDiff = y - mLastMotionY;
                    if (Math.abs(yDiff) > Math.abs(xDiff) && Math.abs(yDiff) > 20) {
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        onTouchEvent(ev);
                        mIsBeingDragged = true;
                    }
                    break;
                }
            }

            return mIsBeingDragged ? mIsBeingDragged : super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Ignores the coordinates and scans children in order: the first SlideLayout gives false and
     * the first INativeView or IVideoPlayer gives true, so child order decides the result. A frame
     * with checkITypeofAble always gives false.
     */
    public boolean isChildSpeciaView(float x, float y) {
        if (mAdaWebview.mFrameView.checkITypeofAble()) {
            return false;
        } else {
            boolean isNativeView = false;
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                //存在slideLayout，不进行拦截
                if (child instanceof SlideLayout) {
                    return false;
                }
                if (child instanceof INativeView) {
                    return true;
                } else if (child instanceof IVideoPlayer) {
                    return true;
                }
            }
            return isNativeView;
        }
    }

    private boolean didTouch = false;

    /**
     * Records that the user touched, sends 'touchstart' with the content height on each down, and
     * when the title bar is enabled toggles it on a vertical swipe past the touch slop.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        didTouch = true;
        // On API 16 devices whose brand is not the one checked, the view is scrolled by one pixel
        // and back on each down event.
        if (android.os.Build.VERSION.SDK_INT == 16 && !PdrUtil.isEquals(Build.BRAND, "samsung")) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int t = getView().getScrollY();
                getView().scrollTo(getView().getScrollX(), t + 1);
                getView().scrollTo(getView().getScrollX(), t);
            }
        }
        //按下时派发touchstart事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mAdaWebview.mFrameView.dispatchFrameViewEvents("touchstart", getContentHeight());
        }
        Activity activityT = mAdaWebview.obtainApp().getActivity();
        if (BaseInfo.isShowTitleBar(mContext)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mEventY = (int) event.getRawY();
                    mEventX = (int) event.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    int y = (int) event.getRawY();
                    int x = (int) event.getRawX();
                    int _y = y - mEventY;
                    int _x = x - mEventX;
                    // 纵向滑动时显示或隐藏标题栏
                    if (Math.abs(_y) > Math.abs(_x)) {
                        if (-1 == mTouchSlop) {
                            mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                        }
                        // Example: dy 60, dx 10 and slop 24 gives a downward swipe, so the title
                        // view is shown; dy −60 hides it.
                        if (Math.abs(_y) > mTouchSlop) {
                            if (_y > 0) {
                                PlatformUtil.invokeMethod("io.dcloud.appstream.actionbar.StreamAppActionBarUtil", "showTitleView", null, new Class[]{Activity.class}, new Object[]{activityT});
                            } else {
                                PlatformUtil.invokeMethod("io.dcloud.appstream.actionbar.StreamAppActionBarUtil", "hideTitleView", null, new Class[]{Activity.class}, new Object[]{activityT});
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return super.onTouchEvent(event);
    }


    /**
     * For stream apps, the stream SDK or auxiliary input, wraps the engine's input connection in
     * CustomeizedInputConnection, chained to the previous static instance and stored as the new
     * one. Errors leave whatever connection was already obtained, possibly null.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        Logger.e("AssistantInput", "onCreateInputConnection 00");
        InputConnection o = null;
        try {
            o = super.onCreateInputConnection(outAttrs);
            if (BaseInfo.isStreamApp(mAdaWebview.getContext()) || BaseInfo.isStreamSDK() || BaseInfo.AuxiliaryInput) {
                if (o != null) {
                    o = new CustomeizedInputConnection(mAdaWebview, o, outAttrs, AdaWebview.sCustomeizedInputConnection);
                    AdaWebview.sCustomeizedInputConnection = (CustomeizedInputConnection) o;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return o;
    }


    @Override
    public ViewGroup getWebView() {
        return this;
    }

    /**
     * Read by checkOverrideUrl for its 'touchstart' rule; set by onTouchEvent and cleared by page
     * loads.
     */
    public boolean isDidTouch() {
        return didTouch;
    }

    public void setDidTouch(boolean didTouch) {
        this.didTouch = didTouch;
    }


    /**
     * Delegates to the load event, so init must have run.
     */
    public void closeWap2AppBlockDialog(boolean is) {
        mWebLoadEvent.closeWap2AppBlockDialog(is);
    }

    /**
     * Cookie helpers pass straight to CookieManager and are no-ops before init succeeds or after
     * destroyWeb.
     */
    public void setCookie(String key, String v) {
        if (cm != null) {
            cm.setCookie(key, v);
        }
    }


    public String getCookie(String key) {
        if (cm != null) {
            return cm.getCookie(key);
        }
        return null;
    }

    public void removeAllCookie() {
        if (cm != null) {
            cm.removeAllCookie();
        }
    }

    public void removeSessionCookie() {
        if (cm != null) {
            cm.removeSessionCookie();
        }
    }

    public void setBlockNetworkImage(boolean is) {
        webSettings.setBlockNetworkImage(is);
    }

    public void setUserAgentString(String v) {
        webSettings.setUserAgentString(v);
    }

    /**
     * Applies the same zoom and wide-viewport settings as init, so scalability can change after
     * initialization.
     */
    public void initScalable(boolean scalable) {
        webSettings.supportZoom();                                            //设置出现缩放工具
        webSettings.setBuiltInZoomControls(scalable);
        webSettings.setSupportZoom(scalable);
        webSettings.setUseWideViewPort(true);                                //扩大比例的缩放
        if (!Build.BRAND.equalsIgnoreCase(MobilePhoneModel.MEIZU)) {
            webSettings.setLoadWithOverviewMode(true);
        }
    }

    public String getUserAgentString() {
        return webSettings.getUserAgentString();
    }

    public String getPageTitle() {
        return mPageTitle;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Stores the listener for a later init and also forwards it immediately when the load event
     * already exists.
     */
    public void setDcloudwebviewclientListener(IDCloudWebviewClientListener listener) {
        mDcloudwebviewclientListener = listener;
        if (mWebLoadEvent != null) {
            mWebLoadEvent.setDcloudwebviewclientListener(listener);
        }
    }

    /**
     * Passes the current mUrl, not the engine's URL, to the load event; requires init.
     */
    public void onPreloadJSContent(String tag) {
        mWebLoadEvent.onPreloadJSContent(this, mUrl, tag);
    }

    /**
     * Adjusts only the cache mode and does not load anything itself. A forced reload resets the
     * load event and bypasses the cache, while a normal one restores mCacheMode.
     */
    @Override
    public void webReload(boolean isForce) {
        if (isForce) {
            if (mWebLoadEvent != null) {
                mWebLoadEvent.reset();
            }
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(mCacheMode);
        }
    }

    /**
     * The engine's own inner view is added to this container directly. Every other child is added
     * into that inner view by reflection so it scrolls with the content, falling back to this
     * container if reflection fails.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        View webLmpl = getView();
        if (child == webLmpl) {//WebViewImpl
            super.addView(child, index, params);
            return;
        }
        try {
            PlatformUtil.invokeMethod(webLmpl, "addView", new Class[]{View.class, int.class, ViewGroup.LayoutParams.class}, new Object[]{child, index, params});
        } catch (Exception e) {
            e.printStackTrace();
            super.addView(child, index, params);
        }
    }

    @Override
    public void setPageTitle(String pageTitle) {
        mPageTitle = pageTitle;
    }

    /**
     * Destroys the engine before detaching listeners. References are released only while
     * mAdaWebview is set, so a second call does only the engine-level part, and calls that
     * delegate to mWebLoadEvent must not follow.
     */
    public void destroyWeb() {
        destroy();
        setWebChromeClient(null);
        setWebViewClient(null);
        setDownloadListener(null);
        setPictureListener(null);

        destroyDrawingCache();
        clearDisappearingChildren();
        if (mAdaWebview != null) {
            // 释放持有的引用
            cm = null;
            setOnLongClickListener(null);
            mAdaWebview = null;
            mWebLoadEvent.destroy();
            mWebLoadEvent = null;
            // Clears the chrome client's back-reference to the AdaWebview, since that client
            // object can outlive this view.
            mWebJsEvent.mAdaWebview = null;
            mWebJsEvent = null;
            webSettings = null;
            mContext = null;
        }
    }

    /**
     * Fills its bounds with the background colour and then strokes a 3 px border in the border
     * colour. Alpha and colour filter affect only the border paint, and it always reports
     * translucent opacity.
     */
    static class BorderDrawable extends Drawable {

        Paint mPaint = new Paint();
        int mBackgroundColor;

        BorderDrawable(int bgColor, int borderColor) {
            mBackgroundColor = bgColor;
            mPaint.setColor(borderColor);
        }

        public void draw(Canvas canvas) {
            canvas.drawColor(mBackgroundColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3f);
            canvas.drawRect(getBounds(), mPaint);
        }

        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        public void setColorFilter(ColorFilter cf) {
            mPaint.setColorFilter(cf);
        }

        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * 文本选择菜单中移除搜索项
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // From API 11 the selection callback is wrapped so the search entry is removed from the
        // text selection menu; older versions pass the callback through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            CustomizedSelectActionModeCallback customizedSelectActionModeCallback = new CustomizedSelectActionModeCallback(callback);
            return super.startActionMode(customizedSelectActionModeCallback);
        } else {
            return super.startActionMode(callback);
        }
    }

    /**
     * Delegates every callback to the wrapped one. After the wrapped onCreateActionMode runs, it
     * removes the first item whose title contains the Chinese word for search or "search" in any
     * case, stopping at that first match, and always returns true so the mode is shown.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public class CustomizedSelectActionModeCallback implements ActionMode.Callback {

        ActionMode.Callback callback;

        public CustomizedSelectActionModeCallback(ActionMode.Callback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            callback.onCreateActionMode(mode, menu);
            int size = menu.size();
            for (int i = 0; i < size; ++i) {
                MenuItem mi = menu.getItem(i);
                String t = mi.getTitle().toString();
                if (t.contains("搜索") || t.toLowerCase().contains("search")) {
                    menu.removeItem(mi.getItemId());
                    break;
                }
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return callback.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return callback.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            callback.onDestroyActionMode(mode);
        }
    }

    /**
     * Scroll bars belong to the engine's inner view, so both setters forward there and do nothing
     * when it is absent.
     */
    public void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled) {
        if (getView() != null) {
            getView().setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
        }
    }

    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        if (getView() != null) {
            getView().setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }
}
