/*
 * Lets a caller launch an Intent it has already built and get a result back. createIntent returns
 * the input Intent unchanged, and parseResult wraps the result code and data in an ActivityResult
 * without reading them.
 */
package app.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityIntentContract extends ResultContract {
   public static final Companion Companion = new Companion(null);

   @Override
   public Intent createIntent(Context context, Object input) {
      // The cast expects an Intent, so any other input type throws ClassCastException before the
      // null checks in passThrough run.
      return this.passThrough(context, (Intent)input);
   }

   public Intent passThrough(Context context, Intent input) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(input, "input");
      return input;
   }

   @Override
   public ActivityResult parseResult(int resultCode, Intent intent) {
      return new ActivityResult(resultCode, intent);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
