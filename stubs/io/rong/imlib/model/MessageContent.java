// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// base class of every message body (no Parcelable/JSON coding; bodies stay in-process).
package io.rong.imlib.model;

public abstract class MessageContent {
}
