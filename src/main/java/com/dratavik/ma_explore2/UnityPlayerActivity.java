/*
 * Empty subclass that inherits all of its behaviour from UnityPlayerNativeActivity.
 */
package com.dratavik.ma_explore2;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {

    
}
