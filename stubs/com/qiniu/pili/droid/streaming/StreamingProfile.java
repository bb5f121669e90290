// Stand-in for Qiniu streaming's profile: the rtmp publish address.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {
    public enum EncoderRCModes {
        QUALITY_PRIORITY
    }

    URI publishUrl;

    /**
     * Ignores its argument, as do the next three setters, unlike Qiniu.
     */
    public StreamingProfile setVideoQuality(int quality) {
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        return this;
    }

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        URI uri = new URI(url);
        if (!"rtmp".equals(uri.getScheme())) {
            throw new URISyntaxException(url, "not an rtmp address");
        }
        publishUrl = uri;
        return this;
    }
}
