// Stand-in for the Cocos2d-x engine's Java activity (the host): a full-screen game window with no
// title bar, and the context the bridges ask for.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
        // Unlike the engine's activity, no GL view is created.
        sContext = this;
    }
}
