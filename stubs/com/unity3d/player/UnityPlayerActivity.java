package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity, the host that MainActivity extends. Unity can't run here,
 * so this is a plain Activity.
 */
public class UnityPlayerActivity extends Activity {
}
