/*
 * Wraps one string as IM message content, like AnswerMessage but registered as a type of its own;
 * obtain fills the field and getMessage returns it.
 */
package com.fenmedor.patient;

import io.rong.imlib.model.MessageContent;

/**
 * The app's IM message that carries an order number.
 */
public class QuestionMessage extends MessageContent {
    private String message;

    public static QuestionMessage obtain(String message) {
        QuestionMessage content = new QuestionMessage();
        content.message = message;
        return content;
    }

    public String getMessage() {
        return message;
    }
}
