/*
 * Declares an empty class with no fields or methods.
 */
package com.ws.wsplus.ui.login;

public class SendSMSModel {
}
