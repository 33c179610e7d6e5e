package com.dratavik.ma_explore2;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
