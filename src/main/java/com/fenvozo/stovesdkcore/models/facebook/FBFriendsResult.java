package com.fenvozo.stovesdkcore.models.facebook;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A page of Facebook friends as the Graph's me/friends gives it: the friends with the fields asked
 * for, and the paging, whose "next" is there while friends remain after this page.
 */
public class FBFriendsResult {
    private ArrayList<JsonObject> data;
    private Paging paging;

    private static class Paging {
        private Cursors cursors;
        private String next;
    }

    private static class Cursors {
        private String after;
    }

    public ArrayList<JsonObject> getData() {
        return data == null ? new ArrayList<JsonObject>() : data;
    }

    /** The cursor of the next page, or "" on the last page. */
    public String getAfter() {
        return paging == null || paging.next == null || paging.cursors == null ? "" : paging.cursors.after;
    }
}
