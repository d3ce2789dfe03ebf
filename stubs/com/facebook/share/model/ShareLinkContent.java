/* Stand-in for a shared link (com.facebook.share.model.ShareLinkContent): title, description, image and link. */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    /**
     * These are kept but never read back: this stub has no getters, unlike the SDK's
     * ShareLinkContent.
     */
    private final String title, description;
    private final Uri imageUrl, contentUrl;

    private ShareLinkContent(Builder b) {
        title = b.title;
        description = b.description;
        imageUrl = b.imageUrl;
        contentUrl = b.contentUrl;
    }

    public static final class Builder {
        private String title, description;
        private Uri imageUrl, contentUrl;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
