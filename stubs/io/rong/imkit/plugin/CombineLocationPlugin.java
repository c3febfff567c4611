// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// plus-panel item "位置": sends the device's last known location to the conversation.
package io.rong.imkit.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import io.rong.imkit.RongExtension;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

/**
 * Sends the last known GPS or network fix at once as a LocationMessage, or shows a toast when
 * there is none. RongCloud's plugin instead offers a location picked on a map or real-time
 * location sharing.
 */
public class CombineLocationPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_mylocation);
    }

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public void onClick(Fragment currentFragment, RongExtension extension) {
        if (!PermissionCheckUtil.requestPermissions(currentFragment, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) return;
        Context context = currentFragment.getContext();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && lm != null && lm.isProviderEnabled(provider)) location = lm.getLastKnownLocation(provider);
        }
        if (location == null) {
            Toast.makeText(context, "无法获取当前位置", Toast.LENGTH_SHORT).show();
            return;
        }
        RongIMClient.getInstance().sendMessage(extension.getConversationType(), extension.getTargetId(),
                LocationMessage.obtain(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
