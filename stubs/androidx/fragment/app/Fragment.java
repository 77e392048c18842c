/*
 * Stand-in for androidx.fragment (on Google's repository only): the platform's own fragment,
 * which already requests permissions and gives the rationale through its activity.
 */
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class Fragment extends android.app.Fragment {
}
