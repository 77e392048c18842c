/*
 * Stand-in for androidx.multidex (on Google's repository only). On the API levels here the
 * platform loads every dex file itself, so the application needs nothing beyond Application.
 */
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
