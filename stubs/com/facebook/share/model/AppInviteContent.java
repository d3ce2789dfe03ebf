/* Stand-in for an app invite (com.facebook.share.model.AppInviteContent): the app link and its preview image. */
package com.facebook.share.model;

public final class AppInviteContent {
    /**
     * No getters read these back here, unlike the SDK's getApplinkUrl and getPreviewImageUrl.
     */
    private final String applinkUrl, previewImageUrl;

    private AppInviteContent(Builder b) {
        applinkUrl = b.applinkUrl;
        previewImageUrl = b.previewImageUrl;
    }

    public static final class Builder {
        private String applinkUrl, previewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
