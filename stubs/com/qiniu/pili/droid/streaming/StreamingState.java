// Stand-in for Qiniu streaming's states.
package com.qiniu.pili.droid.streaming;

/**
 * Only READY exists here, unlike Qiniu, which reports many more states, such as STREAMING and
 * SHUTDOWN.
 */
public enum StreamingState {
    READY
}
