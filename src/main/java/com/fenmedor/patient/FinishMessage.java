/*
 * IM message content with no fields; obtain returns a new, empty instance on every call.
 */
package com.fenmedor.patient;

import io.rong.imlib.model.MessageContent;

/**
 * The app's IM message that tells the peer the order was finished.
 */
public class FinishMessage extends MessageContent {
    public static FinishMessage obtain() {
        return new FinishMessage();
    }
}
