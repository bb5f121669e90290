// Stand-in for RongCloud IM's message content: the base of the messages the app sends.
package io.rong.imlib.model;

public abstract class MessageContent {
}
