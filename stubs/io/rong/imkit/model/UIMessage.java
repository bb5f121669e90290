// Stand-in for RongCloud IM's message as a conversation row shows it.
package io.rong.imkit.model;

public class UIMessage {
}
