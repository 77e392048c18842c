package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's host activity (the engine and its GL view are not part of
 * this repository). The game's main activity extends it; here it is a plain Activity.
 */
public class Cocos2dxActivity extends Activity {
}
