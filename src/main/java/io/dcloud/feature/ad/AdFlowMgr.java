/*
 * Connects JavaScript ad calls from a webview to ad provider modules, which the constructor
 * creates by reflection and keys by short provider name. Rewarded video follows a per-uuid
 * sequence: "RewardedVideoAd" stores the adpid, callback id and urlCallback; "load" finds the
 * adpid's config and tries the listed providers one at a time on a background thread; "show",
 * "getProvider" and "destroy" then use the module that loaded. "getAds" sends feed-ad requests to
 * every configured provider at once and releases the results in priority order. The remaining
 * actions create, bind, measure and clean AdFlowView instances that are stored in the inherited
 * mNativeViews map.
 */
package io.dcloud.feature.ad;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IMgr;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.PermissionUtil;
import io.dcloud.common.util.JSUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.dcloud.ADHandler;
import io.dcloud.feature.ad.dcloud.IADReceiver;
import io.dcloud.feature.nativeObj.NativeBitmapMgr;
import io.dcloud.feature.nativeObj.NativeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息流广告与激励视频广告的管理类
 */
public class AdFlowMgr extends NativeBitmapMgr {
    //用来存放广告提供商的方法类
    private Map<String, IADBaseModule> providerList = new HashMap();
    /**
     * The four maps below are keyed by the uuid that JavaScript passes as the first argument. This
     * one holds the adpid stored by "RewardedVideoAd" and read by "load" and "show".
     */
    private Map<String, String> uuniDcloudAdIdMap = new HashMap<>();
    /**
     * Callback id for the uuid; every rewarded event for it (load, close, error) is sent to this
     * one id.
     */
    private Map<String, String> uuniCallbackIdMap = new HashMap<>();
    /**
     * Optional urlCallback options for the uuid; the stored value is null when the key is absent
     * or when parsing failed before it was read.
     */
    private Map<String, JSONObject> uuniurlCallbackMap = new HashMap<>();
    /**
     * Holds the module whose loadReward reported success for the uuid. It is filled only from the
     * load() listener, read by "show" and "getProvider", and emptied for the uuid by "destroy".
     */
    private Map<String, IADBaseModule> loadUuniRewardMap = new HashMap<>();
    /**
     * Builds providerList once. Its keys are the provider names that the "_psp_" lists in ad
     * config are matched against.
     */
    public AdFlowMgr(AbsMgr mFeatureMgr, String pFeatureName)  {
        // The feature manager's answer for this feature name is cast to a map from provider key to
        // fully qualified class name.
        Map<String,String> extMoudles = (HashMap<String, String>) mFeatureMgr.processEvent(IMgr.MgrType.FeatureMgr, 4, pFeatureName);
        for (Map.Entry<String, String> moudle:extMoudles.entrySet()) {
            try{
                // Each class needs a no-arg constructor and must implement IADBaseModule. Any
                // exception, including a failed cast, is swallowed and that provider is left out,
                // so providerList holds only modules that were created.
                Class clasz = Class.forName(moudle.getValue());
                providerList.put(moudle.getKey(), (IADBaseModule) clasz.newInstance());
            } catch (Exception e) {
            }
        }
    }
    @Override
    public String execute(IWebview pWebViewImpl, String pActionName,
                          String[] pJsArgs) {
        // Stays null unless a case produces a synchronous result, as "getProvider", "getProviders"
        // and "measureAdHeight" do.
        String _ret = null;

        switch (pActionName) {
            // Arguments are [0] uuid, [1] options JSON and [2] callback id. This case only records
            // state and starts no request.
            case "RewardedVideoAd":{
                String uuid = pJsArgs[0];
                String callbackId = pJsArgs[2];
                JSONObject argObj = null;
                String dcloudAdId = null;
                JSONObject urlCallback = null;
                try {
                    argObj = new JSONObject(pJsArgs[1]);
                    dcloudAdId = argObj.getString("adpid");
                    urlCallback = argObj.optJSONObject("urlCallback");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The puts run even when parsing threw, so a bad options string stores a null
                // adpid for the uuid and the later "load" reports -5001.
                uuniDcloudAdIdMap.put(uuid,dcloudAdId);
                uuniCallbackIdMap.put(uuid,callbackId);
                uuniurlCallbackMap.put(uuid,urlCallback);
            }
            break;
            // Must follow "RewardedVideoAd" for the same uuid. Without it, all three lookups
            // return null.
            case "load":{
                final String uuid = pJsArgs[0];
                final String dcloudAdId = uuniDcloudAdIdMap.get(uuid);
                final String callbackId = uuniCallbackIdMap.get(uuid);
                JSONObject urlCallback = uuniurlCallbackMap.get(uuid);


                //判断有没有dcloudAdId
                if (TextUtils.isEmpty(dcloudAdId)) {
                    rewardCallbackMsg(pWebViewImpl,callbackId,"error",-5001,"adpid不能为空",dcloudAdId);
                    return _ret;
                }
                // The cached object is keyed directly by adpid, while freshly pulled data nests
                // the same per-adpid config under "uniad" and then "adpids".
                JSONObject uniad = AdSplashUtil.getUniad();
                if(uniad!= null && uniad.length()>0){//判断缓存
                    JSONObject optJSONObject = uniad.optJSONObject(dcloudAdId);
                    // true means an error was already reported. Both paths end by returning null,
                    // so this only stops early.
                    if(requireRewardedAds(pWebViewImpl,_ret,uuid,dcloudAdId,callbackId,optJSONObject,urlCallback)){
                        return _ret;
                    }
                }else{//没有缓存，走一遍大云拉取
                    // Only runs when no cached config exists. The result arrives asynchronously,
                    // and each failure level maps to an error event below.
                    ADHandler.pull(pWebViewImpl.getContext(), pWebViewImpl.obtainApp().obtainAppId(), false, new IADReceiver[]{new IADReceiver() {
                        @Override
                        public void onReceiver(JSONObject json) {

                            // Missing "data", missing "uniad", empty "uniad" and empty "adpids"
                            // all report -5002. A missing entry for this adpid is reported as
                            // -5002 by requireRewardedAds.
                            JSONObject dataObject = json.optJSONObject("data");
                            if(dataObject == null || !dataObject.has("uniad")){
                                //大云拉取到的也是空
                                rewardCallbackMsg(pWebViewImpl, callbackId, "error", -5002, "无效的广告位标识adpid，请使用正确的adpid",dcloudAdId);
                                return;
                            }
                            JSONObject uniad = dataObject.optJSONObject("uniad");
                            if (uniad != null && uniad.length() > 0) {
                                JSONObject adpid = uniad.optJSONObject("adpids");
                                if(null != adpid && adpid.length() > 0){
                                    JSONObject optJSONObject = adpid.optJSONObject(dcloudAdId);
                                    requireRewardedAds(pWebViewImpl, null, uuid, dcloudAdId, callbackId, optJSONObject, urlCallback);
                                }else{
                                    rewardCallbackMsg(pWebViewImpl, callbackId, "error", -5002, "无效的广告位标识adpid，请使用正确的adpid",dcloudAdId);
                                }
                            } else {
                                rewardCallbackMsg(pWebViewImpl, callbackId, "error", -5002, "无效的广告位标识adpid，请使用正确的adpid",dcloudAdId);
                            }
                        }

                        @Override
                        public void onError(String type, String msg) {
                            // A numeric msg is treated as an HTTP status. For example, "404" is
                            // reported as "http:404" and "timeout" is sent unchanged. Because -1
                            // is the sentinel, a msg of "-1" also goes out without the prefix.
                            int code = -1;
                            try {
                                 code = Integer.parseInt(msg);
                            }catch (Exception ignore){
                            }
                            rewardCallbackMsg(pWebViewImpl, callbackId, "error", -5007, code!=-1?"http:"+msg:msg, dcloudAdId);
                        }
                    }});
                }
            }
            break;
            // Works only after a successful load for this uuid; calling it earlier, or after
            // "destroy", reports -5006.
            case "show":{
                String uuid = pJsArgs[0];
                String dcloudAdId = uuniDcloudAdIdMap.get(uuid);
                String callbackId = uuniCallbackIdMap.get(uuid);

                IADBaseModule iadBaseModule = loadUuniRewardMap.get(uuid);
                if(null != iadBaseModule){
                    iadBaseModule.showReward();
                }else{
                    rewardCallbackMsg(pWebViewImpl,callbackId,"error",-5006,"广告没有加载成功就show了",dcloudAdId);
                }
            }
            break;
            // Maps the loaded module's simple class name to a short key. An unknown class, or no
            // loaded module, yields an empty string that is returned synchronously.
            case "getProvider":{
                String uuid = pJsArgs[0];
                IADBaseModule iadBaseModule = loadUuniRewardMap.get(uuid);
                String provider = "";
                if(null != iadBaseModule){
                    // The match is on the class simple name, so renaming a module class changes
                    // the result to an empty string.
                    switch (iadBaseModule.getClass().getSimpleName()){
                        case "ADGdtModule"://广点通
                            provider = "gdt";
                            break;
                        case "ADCsjModule":
                            provider= "csj";
                            break;
                        case "AD360Module":
                            provider= "360";
                            break;

                    }
                }
                _ret = JSUtil.wrapJsVar(provider, true);
            }
            break;
            // Removes the loaded module first, so a later "show" reports -5006. The uuid's adpid
            // and callback entries stay, so "load" can run again for the same uuid.
            case "destroy":{
                String uuid = pJsArgs[0];
                IADBaseModule iadBaseModule = loadUuniRewardMap.remove(uuid);
                if(null != iadBaseModule){
                    iadBaseModule.destroyReward();
                }
            }
            break;
            // Lists the keys of the providers created in the constructor. The order follows
            // HashMap iteration and is not priority order.
            case "getProviders":{
                JSONArray json = new JSONArray();
                Set<String> keySet = providerList.keySet();
                for (String key :keySet) {
                    json.put(key);
                }
                // The list is both returned synchronously and sent to the callback whose id is
                // argument [0].
                String callbackId = pJsArgs[0];
                int callbackStatus = JSUtil.OK;
                _ret = JSUtil.wrapJsVar(json);
                JSUtil.execCallback(pWebViewImpl, callbackId, json.toString(), callbackStatus, true, false);
            }
            break;
            // Arguments are [0] id, [1] uuid, [2] style JSON and an optional [3] view type that
            // defaults to "nativeView". Only "UniAdView" creates a view, and an existing uuid is
            // left untouched.
            case "createAdView":{
                String id = pJsArgs[0];
                String uuid = pJsArgs[1];
                String viewType = "nativeView";
                if(pJsArgs.length > 3)
                    viewType = pJsArgs[3];
                JSONObject style = null;
                try {
                    style = new JSONObject(pJsArgs[2]);
                } catch (JSONException e) {
                    // An unparseable style falls back to an empty object, so the view is still
                    // created.
                    style = new JSONObject();
                }
                if (!mNativeViews.containsKey(uuid)) {
                    NativeView nv = null;
                    if (viewType.equals("UniAdView")) {//如果是AdFlowView
                        try {
                            // Overrides any height the caller gave before the view is built.
                            style.put("height", "1000px");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        nv = new AdFlowView(pWebViewImpl.getContext(), pWebViewImpl, uuid, id, style);
                    }
                    if (nv != null) {
                        // Stored under the view's own mUUID; bind and the listener actions later
                        // look it up by their argument [1].
                        mNativeViews.put(nv.mUUID, nv);
                    }
                }
            }
            break;

            // Arguments are [0] callback id and [1] options JSON. Options {"adpid":"x"} give a
            // count of 3 and {"adpid":"x","count":5} give 5. If "count" is present but getInt
            // throws, count stays 10 and _width stays null.
            case "getAds":
                int count = 10;
                JSONObject argObj = null;
                String dcloudAdId = null;
                String _width = null;
                try {
                    argObj = new JSONObject(pJsArgs[1]);
                    dcloudAdId = argObj.getString("adpid");
                    if (argObj.has("count"))
                        count = argObj.getInt("count");
                    else
                        count = 3;
                    _width=argObj.optString("width");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All error callbacks in this case go to argument [0], using single-quoted JSON
                // text with codes -5000 to -5005.
                if (TextUtils.isEmpty(dcloudAdId)) {
                    JSUtil.execCallback(pWebViewImpl, pJsArgs[0], "{'code':-5000,'message':'adpid is empty'}", JSUtil.ERROR, true, false);
                    return _ret;
                }
                // The config string for this adpid is parsed here. Any failure, including a
                // missing string, is reported as -5001.
                String adpidsStr = AdSplashUtil.getAdpId(pWebViewImpl.obtainApp(),dcloudAdId);
                JSONObject adpids = null;
                try {
                    adpids = new JSONObject(adpidsStr);
                }catch (Exception e){
                    JSUtil.execCallback(pWebViewImpl, pJsArgs[0], "{'code':-5001,'message':'adpid无效'}", JSUtil.ERROR, true, false);
                    return _ret;
                }
                String _psp = null;
                // "_psp_" is a comma-separated list of provider keys in priority order.
                if (adpids.has("_psp_") ) {
                    _psp = adpids.optString("_psp_");
                }
                if (TextUtils.isEmpty(_psp)) {
                    JSUtil.execCallback(pWebViewImpl, pJsArgs[0], "{'code':-5002,'message':'no available ad'}", JSUtil.ERROR, true, false);
                    return null;
                }
                // Wrapped in an ArrayList because the fixed-size Arrays.asList list would reject
                // remove. Each remove drops only the first match, so "csj,,gdt" becomes [csj, gdt]
                // and "dcloud,gdt" becomes [gdt].
                final List<String> orderList = new ArrayList<>(Arrays.asList(_psp.split(",")));
                orderList.remove("");
                orderList.remove("dcloud");

                //判断广告是否集成了
                boolean isIntegration = false;
                // Passes when at least one listed key has a created module; otherwise -5003 is
                // reported.
                for (int i=0;i<orderList.size();i++){
                    if(providerList.size()>0 && providerList.get(orderList.get(i))!=null){
                        isIntegration = true;
                        break;
                    }
                }
                if(!isIntegration){
                    Logger.d("phoneState-1","未集成相应广告模块" + orderList.toString());
                    JSUtil.execCallback(pWebViewImpl, pJsArgs[0], "{'code':-5003,'message':'未集成相应广告模块'}", JSUtil.ERROR, true, false);
                    return _ret;
                }
                Logger.d("phoneState0",orderList.toString());
                // The special case applies on EMUI at API 26 or above, with more than one provider
                // listed, "csj" first and more than one module loaded. When READ_PHONE_STATE is
                // denied, the order is shuffled at random, and if "csj" is still first only one ad
                // is requested. The callbacks below read this same list, so the shuffle also
                // changes their delay ranks.
                if (PermissionUtil.isEMUIRom(pWebViewImpl.getActivity()) && Build.VERSION.SDK_INT >= 26
                        && orderList.size()>1 && "csj".equals(orderList.get(0)) && (providerList.size()>1)) {
                    int phoneState = PermissionUtil.checkSelfPermission(pWebViewImpl.getActivity(), Manifest.permission.READ_PHONE_STATE,pWebViewImpl.obtainApp().obtainAppName());
                    Logger.d("phoneState1",phoneState+" = "+orderList.toString());
                    if (phoneState == PackageManager.PERMISSION_DENIED) {
                        Collections.shuffle(orderList);
                        if ("csj".equals(orderList.get(0))) {
                            count = 1;
                        }
                        Logger.d("phoneState2",phoneState+" = "+orderList.toString());
                    }
                }
                //判断是否有广告平台,正常用户是不应该出现这个问题的
                if (orderList.isEmpty()) {
                    JSUtil.execCallback(pWebViewImpl, pJsArgs[0], "{'code':-5004,'message':'no available ad'}", JSUtil.ERROR, true, false);
                    return _ret;
                }else if(providerList.size() == 0){
                    JSUtil.execCallback(pWebViewImpl, pJsArgs[0], "{'code':-5005,'message':'no provider'}", JSUtil.ERROR, true, false);
                    return _ret;
                }

                // Anything other than "template" or "custom", including a missing value, becomes
                // "template".
                String _type = adpids.optString("_type_");
                if(TextUtils.isEmpty(_type) || (!_type.equals("template") && !_type.equals("custom"))){
                    _type = "template";
                }

                //获得当前运行窗口
                Activity activity = pWebViewImpl.getActivity();
                //向每个已集成且配置了广告位的平台请求广告
                for(int i = 0;i<orderList.size();i++){
                    // Requests go out to all providers at once, not one after another. A provider
                    // is skipped when it has no module or its key has no ad id in the config,
                    // since optString returns "".
                    IADBaseModule module = providerList.get(orderList.get(i));
                    String adid = adpids.optString(orderList.get(i));
                    if(module != null && !TextUtils.isEmpty(adid)){
                        // The listener is created per provider, so success and fail may each fire
                        // once for every provider that was asked.
                        module.getADs(pWebViewImpl.obtainApp(), activity, adid, dcloudAdId, count, _type,_width,new IADBaseModule.ADsRequestResultListener() {
                            @Override
                            public void success(final JSONArray array,final String platform) {
                                Logger.d("finalOrderList",platform);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean csjBefore = false;
                                        //判断排在当前平台之前的是否有csj
                                        for (int i = 0; i < orderList.indexOf(platform); i++) {
                                            if ("csj".equals(orderList.get(i))) {
                                                csjBefore = true;
                                                break;
                                            }
                                        }
                                        if (csjBefore) {
                                            Logger.d("finalOrderList", platform + " = csjBefore:"+csjBefore+" = "+ "stop 2500");
                                            SystemClock.sleep(2500);
                                        }else{
                                            Logger.d("finalOrderList", platform + " = csjBefore:"+csjBefore+" = "+"stop "+ 300 * orderList.indexOf(platform));
                                            SystemClock.sleep(300 * orderList.indexOf(platform));
                                        }

                                        for (int i = 0; i < orderList.indexOf(platform); i++) {
                                            IADBaseModule iadBaseModule = providerList.get(orderList.get(i));
                                            if (iadBaseModule != null) {
                                                Integer status = iadBaseModule.adStatus.get(orderList.get(i));
                                                Logger.d("finalOrderList", platform + " = "+orderList.get(i) +" status = "+status);
                                                if (status != null && status == 2) {
                                                    Logger.d("finalOrderList",platform + " = return");
                                                    return;
                                                }
                                            }
                                        }
                                        Logger.d("finalOrderList",platform + " = execCallback");
                                        // A null array is delivered as an empty "ads" list. Each
                                        // provider that is not dropped delivers its own callback.
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            if (array != null)
                                                jsonObject.put("ads", array);
                                            else
                                                jsonObject.put("ads", new JSONArray());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        JSUtil.execCallback(pWebViewImpl, pJsArgs[0], jsonObject, JSUtil.OK, false);
                                    }
                                }).start();
                            }

                            @Override
                            public void fail(JSONObject object,String platform) {
                                //有平台的状态为0或1时不回调失败
                                for (int i = 0; i < orderList.size(); i++) {
                                    IADBaseModule iadBaseModule = providerList.get(orderList.get(i));
                                    if (iadBaseModule != null) {
                                        if (iadBaseModule.getAdStutus() == 0) {
                                            return;
                                        } else if (iadBaseModule.getAdStutus() == 1){
                                            return;
                                        }
                                    }
                                }
                                // When the object lacks either field, the matching value stays
                                // null and appears as null in the message.
                                String code = null;
                                String msg = null;
                                try {
                                    code = object.getString("code");
                                    msg = object.getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JSUtil.execCallback(pWebViewImpl, pJsArgs[0], "{'code':" + code + ",'message':'" + msg + "'}", JSUtil.ERROR, true, false);
                            }
                        });
                    }
                }
                break;
            // Argument [0] is the ad JSON with a "provider" key. The loop finds the AdFlowView
            // whose child holds the very same ad object (reference equality), and if several
            // match, the last one wins. Parse failures and unknown providers do nothing.
            case "releaseAdData":
                JSONObject adData = null;
                try {
                    adData = new JSONObject(pJsArgs[0]);
                    IADBaseModule module = providerList.get(adData.optString("provider"));
                    if (module != null) {
                        // The view that shows this ad, if any, so that the module keeps it.
                        AdFlowView shownIn = null;
                        Object ad = module.findADs(adData);
                        for (NativeView nv : mNativeViews.values()) {
                            if (nv instanceof AdFlowView && ((AdFlowView) nv).getChildView() != null
                                    && ad != null && ad == ((AdFlowView) nv).getChildView().getADData())
                                shownIn = (AdFlowView) nv;
                        }
                        module.releaseAdData(adData, shownIn);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Argument [0] is the width in webview units and [1] the ad JSON. For example, width
            // 300 at scale 2.0 is measured at 600 px; if the module returns 900.0, the caller gets
            // "450". The result stays null when no module or ad is found.
            case "measureAdHeight":
                int width = Integer.parseInt(pJsArgs[0]);
                adData = null;
                try {
                    adData = new JSONObject(pJsArgs[1]);
                    IADBaseModule module = providerList.get(adData.optString("provider"));
                    if (module != null) {
                        Object ads = module.findADs(adData);
                        if (ads != null) {
                            float f = module.getTotalHeight(pWebViewImpl.getContext(), ads, (int) (width * pWebViewImpl.getScale()));
                            _ret = JSUtil.wrapJsVar((int) (f / pWebViewImpl.getScale()) + "", true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Arguments are [1] uuid and [2] ad JSON. provider is null only when parsing failed,
            // because optString returns "" for a missing key.
            case "renderingBind":
            case "bind":
                String uuid = pJsArgs[1];
                adData = null;
                String provider = null;
                try {
                    adData = new JSONObject(pJsArgs[2]);
                    provider = adData.optString("provider");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (provider != null) {
                    IADBaseModule module = providerList.get(provider);
                    if (module != null) {
                        Object ads = module.findADs(adData);
                        // The module supplies both ids under "adid_ad" and "adid_dcloud", which
                        // are used to build the child view.
                        Map<String, String> map = module.findAdpIdMap(adData);
                        String adpid = map.get("adid_ad");
                        String dcloudAdpid = map.get("adid_dcloud");
                        AdFlowView adFlowView = (AdFlowView) mNativeViews.get(uuid);
                        if (adFlowView != null) {
                            // A child is created on every call, but only the first one is
                            // attached, so rebinding reuses the existing child.
                            IADFlowView child = module.createADFlowView(adFlowView, adpid, dcloudAdpid);
                            if (adFlowView.getChildView() == null)
                                adFlowView.setChildView(child);
                            // The case-insensitive match sends "bind" to bind and every other
                            // action reaching here to renderingBind.
                            if (pActionName.equalsIgnoreCase("bind"))
                                adFlowView.bind(ads);
                            else
                                adFlowView.renderingBind(ads);
                        }
                    }
                }
                break;
            // This and the next three actions share the layout [0] id and [1] uuid. The listener
            // setters pass the whole argument array to the view, and a uuid with no view is
            // ignored.
            case "setDownloadListener":
                String id = pJsArgs[0];
                uuid = pJsArgs[1];
                AdFlowView adFlowView = (AdFlowView) mNativeViews.get(uuid);
                if (adFlowView != null) {
                    adFlowView.setDownloadListener(pWebViewImpl, pJsArgs);
                }
                break;
            case "setRenderingListener":
                id = pJsArgs[0];
                uuid = pJsArgs[1];
                adFlowView = (AdFlowView) mNativeViews.get(uuid);
                if (adFlowView != null) {
                    adFlowView.setRenderingListener(pWebViewImpl, pJsArgs);
                }
                break;
            case "setDislikeListener":
                id = pJsArgs[0];
                uuid = pJsArgs[1];
                adFlowView = (AdFlowView) mNativeViews.get(uuid);
                if (adFlowView != null) {
                    adFlowView.setDislikeListener(pWebViewImpl, pJsArgs);
                }
                break;
            case "changeDownloadStatus":
                id = pJsArgs[0];
                uuid = pJsArgs[1];
                adFlowView = (AdFlowView) mNativeViews.get(uuid);
                if (adFlowView != null) {
                    adFlowView.changeDownloadStatus();
                }
                break;
            // Actions not handled here go to NativeBitmapMgr.
            default:{
                return super.execute(pWebViewImpl, pActionName, pJsArgs);
            }

        }
        return _ret;
    }

    /**
     * Returns true when an error has already been reported synchronously. Returns false once the
     * background loader is started, and its outcome then arrives only through rewardCallbackMsg
     * events.
     */
    private boolean requireRewardedAds(IWebview pWebViewImpl, String _ret, String uuid, String dcloudAdId, String callbackId, JSONObject adpids, JSONObject urlCallback) {
        // A null or empty config for the adpid is reported as -5002 in the else branch.
        if(adpids != null && adpids.length() != 0){//处理配置广告
            String _psp = null;
            if (adpids.has("_psp_") )
                _psp = adpids.optString("_psp_");
            // The error codes here differ from "getAds" for similar cases: -5003 for no "_psp_" or
            // an empty list, -5005 for no modules and -5004 for no integrated module.
            if (TextUtils.isEmpty(_psp)) {//是否有打开广告平台
                rewardCallbackMsg(pWebViewImpl, callbackId, "error", -5003, "未开通广告，请在广告平台申请并确保已审核通过",dcloudAdId);
                return true;
            }
            // Uses the same split and removals as "getAds", so "dcloud" and empty entries are
            // never tried.
            List<String> orderList = new ArrayList<>(Arrays.asList(_psp.split(",")));
            orderList.remove("");
            orderList.remove("dcloud");
            //判断是否有广告平台,正常用户是不应该出现这个问题的
            if (orderList.isEmpty()) {//没有广告平台提示创建广告平台
                rewardCallbackMsg(pWebViewImpl, callbackId, "error", -5003, "未开通广告，请在广告平台申请并确保已审核通过",dcloudAdId);
                return true;
            }else if(providerList.size() == 0){//没有导入广告模块
                rewardCallbackMsg(pWebViewImpl, callbackId, "error", -5005, "广告加载失败，请尝试重新加载",dcloudAdId);
                return true;
            }
            //判断是否集成了广告
            boolean isIntegration = false;
            for (int i=0;i<orderList.size();i++){
                if(providerList.size()>0 && providerList.get(orderList.get(i))!=null){
                    isIntegration = true;
                    break;
                }
            }
            if(!isIntegration){
                Logger.d("phoneState-1","未集成相应广告模块" + orderList.toString());
                rewardCallbackMsg(pWebViewImpl, callbackId, "error", -5004, "无广告模块，打包时请配置要使用的广告模块",dcloudAdId);
                return true;
            }
            Logger.d("phoneState0",orderList.toString());
            //获得当前运行窗口
            Activity activity = pWebViewImpl.getActivity();

            //单独启动一个线程，按顺序逐个平台加载，直到有平台加载成功
            new Thread(new Runnable() {
                // Polls every 100 ms and starts the provider at currentOrderIndex only while no
                // load is pending. The state sits in one-element arrays so the listener callbacks
                // can change it. For order [gdt, csj], an error of 3 from gdt followed by -9999
                // from csj builds errorMsg "gdt:3,csj", and the final error message ends with that
                // text.
                @Override
                public void run() {
                    final int[] currentOrderIndex = {0};//当前下标【下标】
                    final boolean[] isLoading = {false};//当前下表平台是否在加载中【是否在加载】
                    final boolean[] loadSuccess = {false};//是否有加载成功的平台【是否成功】
                    final String[] errorMsg = {""};//保存错误信息
                    while (currentOrderIndex[0] < orderList.size()){//如果小于当前平台总数就一直等待
                        if(loadSuccess[0]){
                            break;
                        }
                        Logger.d("currentOrderIndex","currentOrderIndex : "+currentOrderIndex[0]);
                        //当前平台不在加载中时加载当前平台
                        // The callbacks run on another thread: load sets loadSuccess before it
                        // advances the index, both before isLoading is cleared, and both are
                        // checked again here.
                        if(!isLoading[0] && !loadSuccess[0] && currentOrderIndex[0] < orderList.size()){
                            //OrderList中当前平台的值
                            String psp = orderList.get(currentOrderIndex[0]);
                            //获取当前加载的平台
                            IADBaseModule module = providerList.get(psp);
                            // When the config has no id for this provider, adid is "" and is still
                            // passed to the module.
                            String adid = adpids.optString(psp);
                            if(module != null){
                                //加载广告
                                errorMsg[0] = errorMsg[0]+psp;
                                Logger.d("currentOrderIndex","module : "+orderList.get(currentOrderIndex[0]));
                                // Set before loadReward so the poll loop starts nothing else while
                                // this provider is pending. A callback that fires synchronously
                                // clears it again.
                                isLoading[0] = true;
                                // The listener outlives the loop. close() fires after "show",
                                // usually long after this thread has ended.
                                module.loadReward(pWebViewImpl.obtainApp(), activity, adid,dcloudAdId, new IADBaseModule.RewardResultListener() {
                                    @Override
                                    public void load() {
                                        Logger.d("currentOrderIndex",orderList.get(currentOrderIndex[0])+" load");
                                        loadSuccess[0] = true;
                                        currentOrderIndex[0]++;
                                        isLoading[0] = false;
                                        loadUuniRewardMap.put(uuid,module);
                                        rewardCallbackMsg(pWebViewImpl, callbackId, "load", 0, null, null);
                                    }

                                    @Override
                                    public void error(int code,String msg,boolean isCallback) {
                                        Logger.d("currentOrderIndex"," error msg "+msg);
                                        if(isCallback){
                                            if(code == -9999){
                                                rewardCallbackMsg(pWebViewImpl, callbackId, "error", -5006, msg,dcloudAdId);
                                            }else{
                                                //发生其他错误，直接回调
                                                rewardCallbackMsg(pWebViewImpl, callbackId, "error", -5100, "其他错误，聚合广告商内部错误 "+psp+":"+code,dcloudAdId);
                                            }
                                        }
                                        if(code != -9999){
                                            errorMsg[0] = errorMsg[0]+":"+code+",";
                                        }
                                        currentOrderIndex[0]++;
                                        loadSuccess[0] = false;
                                        isLoading[0] = false;
                                    }

                                    @Override
                                    public void close(boolean isEnded) {
                                        Logger.d("currentOrderIndex",orderList.get(currentOrderIndex[0]>=orderList.size()?orderList.size()-1:currentOrderIndex[0])+" close");
                                        isLoading[0] = false;
                                        int isEndedInt = isEnded?1:0;
                                        rewardCallbackMsg(pWebViewImpl,callbackId,"close",isEndedInt,null,null);
                                    }
                                },urlCallback);
                            }else{
                                currentOrderIndex[0]++;
                            }
                        }
                        SystemClock.sleep(100);
                    }
                    // Reported only when every provider was tried without success. The accumulated
                    // errorMsg names each attempt.
                    if(!loadSuccess[0]){
                        rewardCallbackMsg(pWebViewImpl, callbackId, "error", -5005, "广告加载失败，请尝试重新加载 "+errorMsg[0],dcloudAdId);
                    }
                }
            }).start();
        }else{
            // No config entry for this adpid, reported synchronously.
            rewardCallbackMsg(pWebViewImpl, callbackId, "error", -5002, "无效的广告位标识adpid，请使用正确的adpid",dcloudAdId);
            return true;
        }
        return false;
    }

    /**
     * Every rewarded event for a uuid goes to one callback id as single-quoted JSON text, told
     * apart by "evt". Error events are also passed, with adpid, code and message, to
     * TestUtil.PointTime.pre on a ThreadPool task. A close event turns code 1 into isEnded true
     * and anything else into false. Other evt values send nothing.
     */
    private void rewardCallbackMsg(IWebview pWebViewImpl,String callbackId,String evt,int code,String msg,String adpid){
        if("error".equals(evt)){
            JSUtil.execCallback(pWebViewImpl, callbackId, "{'evt':'" + evt + "','args':{'code':" + code + ",'message':'" + msg + "'}}", JSUtil.OK, true, true);
            ThreadPool.self().addThreadTask(new Runnable() {
                @Override
                public void run() {
                    TestUtil.PointTime.pre(adpid,code,msg);
                }
            });
        }else if("load".equals(evt)){
            JSUtil.execCallback(pWebViewImpl, callbackId, "{'evt':'" + evt + "','args':{}}", JSUtil.OK, true, true);
        }else if("close".equals(evt)){
            JSUtil.execCallback(pWebViewImpl, callbackId, "{'evt':'" + evt + "','args':{'isEnded':"+(code==1)+"}}", JSUtil.OK, true, true);
        }
    }

    /**
     * "createAdView" is answered with null here and does not reach the parent. All other actions
     * are delegated.
     */
    @Override
    public Object doForFeature(String actionType, Object args) {
        if ("createAdView".equals(actionType))
            return null;
        return super.doForFeature(actionType, args);
    }

    /**
     * Synchronized on this manager. Every created module is asked to clean a bound AdFlowView
     * before the parent removes the view.
     */
    @Override
    public synchronized void destroyNativeView(NativeView view) {
        for (IADBaseModule module : providerList.values()) {
            if (module != null) {
                // A view that was never bound holds no ad to clean.
                if (view instanceof AdFlowView && ((AdFlowView) view).getChildView() != null)
                    module.cleanAdData(view);
            }
        }

        // Runs after module cleanup so the modules still see the view with its child attached.
        super.destroyNativeView(view);
    }

}
