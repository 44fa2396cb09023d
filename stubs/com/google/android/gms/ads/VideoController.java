package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' VideoController: whether a native ad has a video; the stand-in plays none. */
public final class VideoController {
    private final boolean video;

    public VideoController(boolean video) {
        this.video = video;
    }

    /** No video plays, so no callback comes. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {}

    public boolean hasVideoContent() {
        return video;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {}
    }
}
