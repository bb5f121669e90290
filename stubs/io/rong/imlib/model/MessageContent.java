// Stand-in for RongCloud IM's message content.
package io.rong.imlib.model;

public abstract class MessageContent {
}
