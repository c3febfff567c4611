/*
 * Names the six activity lifecycle stages, in their usual order.
 */
package com.ws.wsplus.commom;

/**
 *
 * activity的生命周期事件
 */

public enum ActivityLifeCycleEvent{
    CREATE,START,RESUME,PAUSE,STOP,DESTROY
}
