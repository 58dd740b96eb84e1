package com.elnetra.notificationoldlite;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
