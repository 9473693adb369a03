/*
 * Base type for the contracts. createIntent builds the launch Intent, parseResult turns a result
 * code and Intent into a value, and getSynchronousResult may answer without a launch. The base
 * version of getSynchronousResult always returns null.
 */
package app.result.contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultContract {
	public abstract Intent createIntent(Context context, Object input);

	public Result getSynchronousResult(Context context, Object input) {
		Intrinsics.checkNotNullParameter(context, "context");
		return null;
	}

	public abstract Object parseResult(int resultCode, Intent intent);

	public static final class Result {
		private final Object value;

		public Result(Object value) {
			this.value = value;
		}

		public final Object getValue() {
			return this.value;
		}
	}
}
