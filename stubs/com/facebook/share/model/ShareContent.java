/* Stand-in for the Facebook SDK's shared content (com.facebook.share.model.ShareContent): a link or photos. */
package com.facebook.share.model;

public abstract class ShareContent {
}
