/*
 * Detects whether the soft keyboard is shown by attaching to a root view's pre-draw pass. On each
 * frame it compares the root view's height with the height of the window's visible display frame.
 * A mismatch counts as visible, and the difference is reported as the keyboard height. Only
 * changes of state reach the listener. A register call must come before the first draw, because
 * onPreDraw dereferences rootView with !!. destory detaches the detector.
 */
package com.garbelix.operations.utils

import android.app.Activity
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment

class KeyboardStatusDetector : ViewTreeObserver.OnPreDrawListener {
    private var keyboardVisible: Boolean = false
    private var mVisibilityListener: KeyboardVisibilityListener? = null
    private var rootView: View? = null

    fun destory() {
        if (rootView != null) {
            var observer = rootView?.viewTreeObserver
            if (observer != null) {
                observer?.removeOnPreDrawListener(this)
            }
        }
    }

    override fun onPreDraw(): Boolean {
        var r  = Rect()
        rootView!!.getWindowVisibleDisplayFrame(r)
        Log.i(TAG, "RootView Height:" + rootView!!.height)
        Log.i(TAG, "WindowVisibleDisplayFrame bottom:" + r.bottom)
        Log.i(TAG, "WindowVisibleDisplayFrame top:" + r.top)

        // For example, a root height of 1920 with a visible frame height of 1200 gives
        // onVisibilityChanged(true, 1920, 720).
        val isVisible: Boolean = (rootView!!.height != r.height())
        if (isVisible) {
            if (!keyboardVisible) {
                // The state flag changes even when no listener is set, so a listener added later
                // hears only the next change of state.
                keyboardVisible = true
                if (mVisibilityListener != null) {
                    rootView?.let {
                        mVisibilityListener!!.onVisibilityChanged(
                            true, it.height,
                            (it.height - r.height())
                        )
                    }
                }
            }
        } else {
            if (keyboardVisible) {
                keyboardVisible = false
                if (mVisibilityListener != null) {
                    rootView?.let {
                        mVisibilityListener!!.onVisibilityChanged(
                            false,
                            it.getHeight(), 0
                        )
                    }
                }
            }
        }
        // Returning true lets the current draw go ahead.
        return true
    }

    fun registerActivity(activity: Activity): KeyboardStatusDetector {
        rootView = activity.window.decorView.findViewById(android.R.id.content)
        rootView!!.getViewTreeObserver().addOnPreDrawListener(this)
        return this
    }

    fun registerFragment(f: Fragment): KeyboardStatusDetector {
        // The fragment's view must already exist, so this has to be called after onCreateView; a
        // null view throws here.
        rootView = f.getView()!!
        rootView?.getViewTreeObserver()?.addOnPreDrawListener(this)
        return this
    }

    fun setVisibilityListener(listener: KeyboardVisibilityListener): KeyboardStatusDetector {
        mVisibilityListener = listener
        return this
    }

    companion object {
        const val SOFT_KEY_BOARD_MIN_HEIGHT = 100

        const val TAG: String = "KeyboardStatusDetector"
    }
}
