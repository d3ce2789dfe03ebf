/*
 * Gson target for one media entry of the community launch parameters. meta_content is kept as a
 * raw Gson JsonObject, so its keys are left for the reader to pick out.
 */
package com.fenvozo.stovesdk.feed.community.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/** One media item of the launch parameters: {"type":"IMAGE","path":"...","meta_content":{...}}. */
public class CommunityMedia {
    private String type;
    private String path;
    @SerializedName("meta_content")
    private JsonObject metaContent;

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public JsonObject getMetaContent() {
        return metaContent;
    }
}
