// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// marks a message provider with the message body class it shows, and how the row is laid out.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showReadState() default false;

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;

    boolean showSummaryWithName() default true;
}
