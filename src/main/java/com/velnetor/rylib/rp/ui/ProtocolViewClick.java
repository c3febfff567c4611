/*
 * Starts UnionPayProtocolActivity with the protocol number given at construction, such as
 * Constant.UNION_DL_PROTO, put in the extra named UnionPayProtocolActivity.TAG.
 */
package com.velnetor.rylib.rp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/** Opens an agreement page. */
public class ProtocolViewClick implements View.OnClickListener {
    private final Context context;
    private final int protocol;

    public ProtocolViewClick(Context context, int protocol) {
        this.context = context;
        this.protocol = protocol;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context, UnionPayProtocolActivity.class).putExtra(UnionPayProtocolActivity.TAG, protocol));
    }
}
