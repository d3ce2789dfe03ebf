package com.fenvozo.stovesdkcore.models.facebook;

/**
 * A page of Facebook friends. FacebookFriendListFragment only declares a field of this type.
 */
public class FBFriendsResult {
}
