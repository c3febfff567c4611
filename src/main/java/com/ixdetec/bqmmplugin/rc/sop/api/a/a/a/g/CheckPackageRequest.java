/*
 * Calls the new-package endpoint and turns its response into a typed result holding a NewEmojiTip;
 * checkPackage passes a CheckPackageCallback, which calls parseResponse and then hasNewEmojiTip on
 * each response that comes back.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.a.a.a.g;

import com.ixdetec.bqmmplugin.rc.sop.api.a.e;
import com.ixdetec.bqmmplugin.rc.sop.api.a.q;
import com.ixdetec.bqmmplugin.rc.sop.api.models.a;
import com.ixdetec.bqmmplugin.rc.sop.api.models.b;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.modelinfos.NewEmojiTip;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPackageRequest extends e {

    public void checkPackage(q<NewEmojiTip> callback) {
        a("/checkpackage/new", new CheckPackageCallback(this, callback));
    }

    a<NewEmojiTip> parseResponse(b response) throws JSONException {
        a<NewEmojiTip> result = new a<>();
        result.a(response.a());
        result.a(response.b());
        JSONObject json = new JSONObject(response.c());
        // A missing or JSON-null "data" key gives a null tip instead of an exception, and
        // hasNewEmojiTip later treats that as no tip.
        result.a(parseNewEmojiTip(!json.isNull("data") ? json.getJSONObject("data") : null));
        return result;
    }

    private NewEmojiTip parseNewEmojiTip(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        NewEmojiTip newEmojiTip = new NewEmojiTip();
        // Both keys are required: getInt and getString throw JSONException when a key is absent,
        // and the callback forwards that exception as a failure.
        newEmojiTip.setNewEmojiCount(json.getInt("newEmojiCount"));
        newEmojiTip.setNewEmojiCountTimestamp(json.getString("newEmojiCountTimestamp"));
        return newEmojiTip;
    }

    Boolean hasNewEmojiTip(a<NewEmojiTip> result) {
        if (result.c() == null) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }
}
