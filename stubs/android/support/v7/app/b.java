/*
 * Stand-in for the support library's activity base class, which the app names under a shrunk
 * name that no registry serves. It is a plain Activity: the app's activities call only
 * Activity's own members through it.
 */
package android.support.v7.app;

import android.app.Activity;

public class b extends Activity {
}
