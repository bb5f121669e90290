// Stand-in for RongCloud IM's row provider tag.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * No member has a default here, so each use must give all four; RongCloud's tag has defaults for
 * all but messageContent.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showProgress();

    boolean centerInHorizontal();

    boolean showPortrait();
}
