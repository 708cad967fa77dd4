package com.cyrevel.wisdom.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Robolectric gives a receiver the pending result of an ordered broadcast when the broadcast is sent,
 * not when it is delivered, so two ordered broadcasts sent (from the download threads) before the main
 * looper delivers the first share one result, and the second delivery fails finishing it again. Here
 * each is still delivered; the second finish is left out.
 */
@Implements(BroadcastReceiver.class)
public class OrderedBroadcastShadow extends ShadowBroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
    try {
      super.onReceive(context, intent, abort);
    } catch (IllegalStateException e) {
      if (!"Broadcast already finished".equals(e.getMessage())) throw e;
    }
  }
}
