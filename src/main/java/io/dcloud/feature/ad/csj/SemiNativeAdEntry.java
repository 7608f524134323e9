/*
 * Holds one ad's display data as an immutable snapshot and turns it into a JSONObject. Callers set
 * values on the nested Builder in any order and call build, which copies every builder field into
 * a new entry. getJSONObject then writes the stored values out, replacing the numeric actionType
 * and showMode codes with fixed names. Apart from three getters, that JSON object is the only way
 * the stored values are read.
 */
package io.dcloud.feature.ad.csj;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SemiNativeAdEntry {
    /**
     * The list is stored as the same reference passed to the builder, so later changes the caller
     * makes to that list appear in the output of getJSONObject.
     */
    private final List<String> imgs;
    private final String img;
    private final String buttonText;
    private final float imgWidth;
    private final float imgHeight;
    private final String provider;
    private int sourceId;
    private String sourceIcon;
    private String title;
    private String description;
    private String logo;
    private int actionType;
    private String dcloudAdpid;

    /**
     * Returns the value that getJSONObject writes under the "__id" key.
     */
    public int get__id() {
        return __id;
    }

    private int __id;
    private String adpid;
    public String getAdpid() {
        return adpid;
    }

    private int showMode;

    public String getDcloudAdpid() {
        return dcloudAdpid;
    }

    /**
     * Private, so entries can only come from Builder.build; a new field must be added to Builder,
     * copied here and written in getJSONObject.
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

    //Builder
    public static class Builder {

        /**
         * Fields left unset keep Java defaults (null or 0); a 0 actionType or showMode is later
         * written as "other".
         */
        private List<String> imgs;
        private String img;
        private String buttonText;
        private float imgWidth;
        private float imgHeight;
        private String provider;
        private int sourceId;
        private String sourceIcon;
        private String title;
        private String description;
        private String logo;
        private int actionType;
        private int __id;
        private int showMode;
        private String dcloudAdpid;
        private String adpid;

        /**
         * Only the codes 2 to 5 get a name in getJSONObject; any other code is written as "other".
         */
        public Builder showMode(int showMode) {
            this.showMode = showMode;
            return this;
        }

        public Builder imgs(List<String> val) {
            imgs = val;
            return this;
        }

        public Builder img(String val) {
            img = val;
            return this;
        }

        public Builder buttonText(String val) {
            buttonText = val;
            return this;
        }

        public Builder imgWidth(float val) {
            imgWidth = val;
            return this;
        }

        public Builder imgHeight(float val) {
            imgHeight = val;
            return this;
        }

        public Builder provider(String val) {
            provider = val;
            return this;
        }

        public Builder sourceIcon(String val) {
            sourceIcon = val;
            return this;
        }

        public Builder sourceId(int val) {
            sourceId = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder logo(String val) {
            logo = val;
            return this;
        }

        /**
         * Same rule as showMode: only 2 to 5 are named, and anything else becomes "other".
         */
        public Builder actionType(int val) {
            actionType = val;
            return this;
        }

        public Builder __id(int __id) {
            this.__id = __id;
            return this;
        }

        public Builder dcloudAdpid(String val){
            dcloudAdpid = val;
            return this;
        }
        public Builder adpid(String val){
            adpid = val;
            return this;
        }

        /**
         * The builder keeps its values after this call, so calling build again gives a separate
         * entry that shares the same imgs list.
         */
        public SemiNativeAdEntry build() {
            return new SemiNativeAdEntry(this);
        }
    }

    /**
     * Builds a new object on each call, copying the fields in a fixed order and mapping the two
     * codes through the switch statements below.
     */
    public JSONObject getJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            // A null list gives a null value, which org.json's put treats as removing the key, so
            // "imgs" is left out of the object rather than written as null.
            obj.put("imgs", imgs == null ? null : new JSONArray(imgs));
            obj.put("img", img);
            obj.put("buttonText", buttonText);
            // The floats widen to double; a NaN or infinite size makes put throw a JSONException,
            // and every key after it is skipped.
            obj.put("imgWidth", imgWidth);
            obj.put("imgHeight", imgHeight);
            obj.put("provider", provider);
            obj.put("sourceIcon", sourceIcon);
            obj.put("sourceId", sourceId);
            obj.put("title", title);
            obj.put("description", description);
            obj.put("logo", logo);

            // Map the numeric interaction type to its name
            switch (actionType) {

                // For example, actionType 4 gives "download", while 0 or 6 falls to the default
                // case and gives "other".
                case 2:
                    obj.put("actionType", "outer");
                    break;
                case 3:
                    obj.put("actionType", "inner");
                    break;
                case 4:
                    obj.put("actionType", "download");
                    break;
                case 5:
                    obj.put("actionType", "dial");
                    break;
                default:
                    obj.put("actionType", "other");
                    break;
            }
            obj.put("__id", __id);
            // Map the numeric display mode to its name
            switch (showMode){
                // For example, showMode 3 gives "large", and an unset showMode of 0 gives "other".
                case 2:
                    obj.put("showMode", "small");
                    break;
                case 3:
                    obj.put("showMode", "large");
                    break;
                case 4:
                    obj.put("showMode", "multiple");
                    break;
                case 5:
                    obj.put("showMode", "video");
                    break;
                default:
                    obj.put("showMode", "other");
            }
        } catch (JSONException e) {
            // The exception is only printed, so the caller gets a partly filled object with no
            // error signal.
            e.printStackTrace();
        }
        return obj;
    }
}
