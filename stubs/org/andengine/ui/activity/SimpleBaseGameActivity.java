// Stand-in for AndEngine's SimpleBaseGameActivity (game engine, not rebuilt).
package org.andengine.ui.activity;

public abstract class SimpleBaseGameActivity extends BaseGameActivity {
}
