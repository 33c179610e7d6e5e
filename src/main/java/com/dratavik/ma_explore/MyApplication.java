/*
 * Application subclass that runs the parent startup, then initializes the AppBrain SDK once per
 * process.
 */
package com.dratavik.ma_explore;

import com.appbrain.AppBrain;
import com.baidu.frontia.FrontiaApplication;

public class MyApplication extends FrontiaApplication  {


    @Override
    public void onCreate() {
        super.onCreate();
        // init the appbrain system
        AppBrain.initApp(this);
    }
}
