package com.solvavia.drgrannyjump;

import android.os.Bundle;

public class MainActivity extends Doodle2DActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts MyGame only after the base activity's onCreate has set up the platform, billing
		// and analytics hooks.
		initialize(new MyGame(), false);
	}
}
