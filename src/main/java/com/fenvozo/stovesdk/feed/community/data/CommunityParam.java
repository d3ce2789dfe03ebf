package com.fenvozo.stovesdk.feed.community.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The community launch parameters (parsed with Gson from the launch JSON). */
public class CommunityParam {
    @SerializedName("board_key")
    private String boardKey;
    private Extension extension;
    private List<CommunityMedia> media;

    public String getBoardKey() {
        return boardKey;
    }

    public Extension getExtension() {
        return extension;
    }

    public List<CommunityMedia> getMedia() {
        return media;
    }

    /** Tags the page reads with (r_tag) and writes with (w_tag). */
    public static class Extension {
        private List<String> read;
        private List<String> write;

        public List<String> getRead() {
            return read;
        }

        public List<String> getWrite() {
            return write;
        }
    }
}
