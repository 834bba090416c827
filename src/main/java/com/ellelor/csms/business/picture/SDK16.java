/*
 * Wraps View.postOnAnimation, an API 16 call, so a Runnable runs on the next animation frame.
 */
package com.ellelor.csms.business.picture;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
  public static void postOnAnimation(View view, Runnable runnable) {
    view.postOnAnimation(runnable);
  }
}
