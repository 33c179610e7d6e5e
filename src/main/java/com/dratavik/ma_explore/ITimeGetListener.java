package com.dratavik.ma_explore;

public interface ITimeGetListener {
	/** The network time in milliseconds, or -1 when none could be had. */
	void curNetTime(long time);
}
