// Stand-in for Qiniu streaming's states: READY once the camera preview is up.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    READY
}
