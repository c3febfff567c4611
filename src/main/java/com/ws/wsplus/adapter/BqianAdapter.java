/*
 * Empty class with no members or behaviour.
 */
package com.ws.wsplus.adapter;

public class BqianAdapter {
}
