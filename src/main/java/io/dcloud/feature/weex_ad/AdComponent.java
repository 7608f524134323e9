package io.dcloud.feature.weex_ad;

import android.content.Context;

import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.dcloud.feature.ad.csj.ADCsjModule;
import io.dcloud.feature.ad.gdt.ADGdtModule;
import io.dcloud.feature.ad.juhe360.AD360Module;

/**
 * The component that the Weex host creates for a page's ad element. Its view is an AdView, its
 * "data" property is an ad entry that getAds gave the page, and a dislike fires "dislike" to the
 * page with the value.
 */
public class AdComponent extends WXComponent<AdView> {
    public AdComponent(String instanceId, String ref) {
        super(instanceId, ref);
    }

    @Override
    protected AdView initComponentHostView(Context context) {
        AdView adView = new AdView(context);
        adView.setOnDislikeListener(new AdView.OnDislikeListener() {
            @Override
            public void onDislike(String value) {
                Map<String, Object> params = new HashMap<>();
                params.put("value", value);
                fireEvent("dislike", params);
            }
        });
        return adView;
    }

    /** Renders the entry's ad, found by provider and __id, at the component's width. */
    @WXComponentProp(name = "data")
    public void setData(String data) {
        try {
            JSONObject entry = new JSONObject(data);
            String provider = entry.optString("provider");
            int id = entry.optInt("__id");
            Object item;
            Map adpidMap;
            if ("csj".equals(provider)) {
                item = ADCsjModule.getTTFeedAdById(id);
                adpidMap = ADCsjModule.getAdpIdMap(entry);
            } else if ("gdt".equals(provider)) {
                item = ADGdtModule.getNativeUnifiedADDataById(id);
                adpidMap = ADGdtModule.getAdpIdMap(entry);
            } else if ("360".equals(provider)) {
                item = AD360Module.getTorchSemiNativeAdById(id);
                adpidMap = AD360Module.getAdpIdMap(entry);
            } else {
                return;
            }
            getHostView().renderingBind(item, adpidMap, (int) getLayoutWidth(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
