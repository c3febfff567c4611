/*
 * Serializable type with no fields, so it carries no data of its own.
 */
package com.ws.wsplus.bean.mine;

import java.io.Serializable;

public class AttentionBean implements Serializable {
}
