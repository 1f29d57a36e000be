/*
 * Stand-in for the game engine's activity (the engine itself is a host program that is not
 * rebuilt here). Like the engine, it hands JavaScriptProxy a JSCodeRunner; this one prints each
 * line of script code it is given instead of running it.
 */
package com.velvabex.stubs;

import android.app.Activity;
import android.os.Bundle;

import com.velvabex.gametools.JavaScriptProxy;

public class EngineActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JavaScriptProxy.setJSCodeRunner(code -> System.out.println("[script] " + code));
    }
}
