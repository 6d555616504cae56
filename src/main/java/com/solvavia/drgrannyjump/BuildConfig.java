package com.solvavia.drgrannyjump;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
