/*
 * Bridges the raw-response callback of the new-package check to a typed result callback, using the
 * owning request to parse each response and sending every outcome, success or failure, to the one
 * result callback.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.a.a.a.g;

import com.ixdetec.bqmmplugin.rc.sop.api.a.d;
import com.ixdetec.bqmmplugin.rc.sop.api.a.q;
import com.ixdetec.bqmmplugin.rc.sop.api.models.a;
import com.ixdetec.bqmmplugin.rc.sop.api.models.b;

import org.json.JSONException;

class CheckPackageCallback implements d {
    final CheckPackageRequest owner;
    final q callback;

    CheckPackageCallback(CheckPackageRequest checkPackageRequest, q callback) {
        this.owner = checkPackageRequest;
        this.callback = callback;
    }

    @Override
    public void a(b response) {
        try {
            a result = owner.parseResponse(response);
            // A parsed result whose data part is null counts as a failure, so the callback never
            // receives a result without a tip.
            if (owner.hasNewEmojiTip(result).booleanValue()) {
                callback.a(result);
            } else {
                callback.a(new Exception("response is empty or not right"));
            }
        } catch (JSONException e) {
            callback.a(e);
        }
    }

    @Override
    public void a(Throwable e) {
        callback.a(e);
    }
}
