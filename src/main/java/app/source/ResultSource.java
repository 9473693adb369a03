/*
 * Declares two methods returning Task objects, one of them taking a boolean.
 */
package app.source;

import com.google.android.gms.tasks.Task;

public interface ResultSource {
    Task getAdView(boolean flag);

    Task getAdLoader();
}
