/*
 * A value object describing one semi-native ad, filled in through its Builder and turned into JSON
 * for the caller. The constructor copies every builder field; fields left unset stay null or 0.
 * getJSONObject maps the numeric actionType and showMode to strings. adpid and dcloudAdpid are not
 * written to the JSON; they are read only through their getters.
 */
package io.dcloud.feature.ad.gdt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 半原生广告的实体类
 */

public class SemiNativeAdEntry {
    /**
     * Holds the same list object given to the builder, so later changes to that list appear in the
     * JSON.
     */
    private final List<String> imgs;
    private final String img;
    private final String buttonText;
    private final float imgWidth;
    private final float imgHeight;
    private final String provider;
    private String sourceIcon;
    private int sourceId;
    private String title;
    private String description;
    private String logo;
    private int actionType;
    private String adpid;
    private int __id;
    private String dcloudAdpid;
    private int showMode;

    /**
     * Private, so entries are made only through Builder.build.
     */
    private SemiNativeAdEntry(Builder builder) {
        imgs = builder.imgs;
        img = builder.img;
        buttonText = builder.buttonText;
        imgWidth = builder.imgWidth;
        imgHeight = builder.imgHeight;
        provider = builder.provider;
        sourceIcon = builder.sourceIcon;
        sourceId = builder.sourceId;
        title = builder.title;
        description = builder.description;
        logo = builder.logo;
        actionType = builder.actionType;
        __id = builder.__id;
        showMode = builder.showMode;
        adpid = builder.adpid;
        dcloudAdpid = builder.dcloudAdpid;
    }

    public int get__id() {
        return __id;
    }

    public String getAdpid() {
        return adpid;
    }

    public String getDcloudAdpid() {
        return dcloudAdpid;
    }

    /**
     * Each setter returns the builder for chaining. build can run more than once, and each result
     * shares the builder's image list.
     */
    public static class Builder {
        private List<String> imgs;
        private String img;
        private String buttonText;
        private float imgWidth;
        private float imgHeight;
        private String provider;
        private String sourceIcon;
        private int sourceId;
        private String title;
        private String description;
        private String logo;
        private int actionType;
        private int __id;
        private String adpid;
        private String dcloudAdpid;
        private int showMode;

        public Builder showMode(int showMode) {
            this.showMode = showMode;
            return this;
        }

        public Builder imgs(List<String> imgs) {
            this.imgs = imgs;
            return this;
        }

        public Builder img(String img) {
            this.img = img;
            return this;
        }

        public Builder buttonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder imgWidth(float imgWidth) {
            this.imgWidth = imgWidth;
            return this;
        }

        public Builder imgHeight(float imgHeight) {
            this.imgHeight = imgHeight;
            return this;
        }

        public Builder provider(String provider) {
            this.provider = provider;
            return this;
        }

        public Builder sourceIcon(String sourceIcon) {
            this.sourceIcon = sourceIcon;
            return this;
        }

        public Builder sourceId(int sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder logo(String logo) {
            this.logo = logo;
            return this;
        }

        public Builder actionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder __id(int __id) {
            this.__id = __id;
            return this;
        }

        public Builder adpid(String adpid) {
            this.adpid = adpid;
            return this;
        }

        public Builder dcloudAdpid(String dcloudAdpid) {
            this.dcloudAdpid = dcloudAdpid;
            return this;
        }

        public SemiNativeAdEntry build() {
            return new SemiNativeAdEntry(this);
        }
    }

    public JSONObject getJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null list or a null string
            // field is left out of the object rather than written as null.
            obj.put("imgs", imgs == null ? null : new JSONArray(imgs));
            obj.put("img", img);
            obj.put("buttonText", buttonText);
            // Floats widen to double. A NaN or infinite size throws JSONException, which ends the
            // filling early.
            obj.put("imgWidth", imgWidth);
            obj.put("imgHeight", imgHeight);
            obj.put("provider", provider);
            obj.put("sourceIcon", sourceIcon);
            obj.put("sourceId", sourceId);
            obj.put("title", title);
            obj.put("description", description);
            obj.put("logo", logo);
            // Only 1 maps to "download"; any other value, including the unset 0, maps to "other".
            switch (actionType) {
                case 1:
                    obj.put("actionType", "download");
                    break;
                default:
                    obj.put("actionType", "other");
            }
            obj.put("__id", __id);
            // 1 to 4 map to large, video, multiple and small; the unset 0 and any other value
            // become "other".
            switch (showMode) {
                case 1:
                    obj.put("showMode", "large");
                    break;
                case 2:
                    obj.put("showMode", "video");
                    break;
                case 3:
                    obj.put("showMode", "multiple");
                    break;
                case 4:
                    obj.put("showMode", "small");
                    break;
                default:
                    obj.put("showMode", "other");
                    break;
            }
        } catch (JSONException e) {
            // The exception is only logged, and the object is returned with the fields put before
            // the failure.
            e.printStackTrace();
        }
        return obj;
    }
}
