/*
 * Value holder for one semi-native ad, filled through its nested Builder and written out by
 * getJSONObject. build copies every Builder field into a new entry, and the class has no setters.
 * getJSONObject emits the fields under their own names, turning the numeric action type and show
 * mode into words.
 */
package io.dcloud.feature.ad.juhe360;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SemiNativeAdEntry {
    /**
     * 图集
     */
    private final List<String> imgs;
    /**
     * 图片地址
     */
    private final String img;
    /**
     * 按钮文本
     */
    private final String buttonText;
    /**
     * 图片宽度
     */
    private final float imgWidth;
    /**
     * 图片高度
     */
    private final float imgHeight;


    /**
     * 广告提供方
     */
    private final String provider;

    /**
     * 源头图标
     */
    private String sourceIcon;
    /**
     * 源头ID
     */
    private int sourceId;

    /**================基础信息*/

    /**
     * 标题
     */
    private String title;

    /**
     * 描述
     */
    private String description;

    /**
     * Logo URL
     */
    private String logo;

    /**
     * 广告交互类型
     */
    private int actionType;

    /**
     * 广告id
     */
    private int __id;

    /**
     * 广告类型
     */
    private int showMode;
    /**
     * DCloud-广告位id
     */
    private String dcloudAdpid;
    /**
     * adpid
     */
    private String adpid;

    /**
     * Only __id, adpid and dcloudAdpid have getters; the other fields are readable only through
     * getJSONObject.
     */
    public int get__id() {
        return __id;
    }

    public String getAdpid() {
        return adpid;
    }

    public String getDcloudAdpid() {
        return dcloudAdpid;
    }

    private SemiNativeAdEntry(Builder builder) {
        // The list reference is shared, not copied, so later changes to the caller's list appear
        // in this entry and in its JSON.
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

    /**
     * Unset fields keep Java defaults (null, 0 or 0f), and nothing is required or validated before
     * build.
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
        private String adpid;
        private int __id;
        private int showMode;
        private String dcloudAdpid;

        public Builder() {
        }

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

        public Builder adpid(String adpid) {
            this.adpid = adpid;
            return this;
        }

        public Builder dcloudAdpid(String dcloudAdpid) {
            this.dcloudAdpid = dcloudAdpid;
            return this;
        }

        public Builder __id(int __id) {
            this.__id = __id;
            return this;
        }

        public SemiNativeAdEntry build() {
            return new SemiNativeAdEntry(this);
        }
    }


    public JSONObject getJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null list and every null
            // string field are simply absent from the output.
            obj.put("imgs", imgs == null ? null : new JSONArray(imgs));
            obj.put("img", img);
            obj.put("buttonText", buttonText);
            // put rejects NaN or infinite floats with a JSONException. The catch below then
            // returns the object holding only the keys written before that point.
            obj.put("imgWidth", imgWidth);
            obj.put("imgHeight", imgHeight);
            obj.put("provider", provider);
            obj.put("sourceIcon", sourceIcon);
            obj.put("sourceId", sourceId);
            obj.put("title", title);
            obj.put("description", description);
            obj.put("logo", logo);
            // 1 maps to inner, 2 to download and 4 to outer. Any other value, including an unset 0
            // or a 3, becomes other.
            switch (actionType) {
                case 1:
                    obj.put("actionType", "inner");
                    break;
                case 2:
                    obj.put("actionType", "download");
                    break;
                case 4:
                    obj.put("actionType", "outer");
                    break;
                default:
                    obj.put("actionType", "other");
                    break;
            }

            obj.put("__id", __id);
            // These are the same codes HeightUtil switches on. Unlike actionType there is no
            // default, so any other value, including an unset 0, leaves showMode out of the
            // output.
            switch (showMode) {
                case 10:
                    obj.put("showMode", "large");
                    break;
                case 11:
                    obj.put("showMode", "small");
                    break;
                case 12:
                    obj.put("showMode", "multiple");
                    break;
                case 13:
                    obj.put("showMode", "video");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
