/*
 * Wraps one string as IM message content: obtain is the only shown code that fills the field, and
 * getMessage returns it unchanged.
 */
package com.fenmedor.patient;

import io.rong.imlib.model.MessageContent;

/**
 * The app's IM message that carries an order number.
 */
public class AnswerMessage extends MessageContent {
    private String message;

    public static AnswerMessage obtain(String message) {
        AnswerMessage content = new AnswerMessage();
        content.message = message;
        return content;
    }

    public String getMessage() {
        return message;
    }
}
