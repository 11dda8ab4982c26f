package com.allavia.Car.CoolDODGEChargerwallpaper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

// The frame every screen of the app shares: content, title, Up and the mode check.
public abstract class AndromoActivity extends Activity {

	protected abstract boolean isHomeActivity();

	public abstract String[] getActivityClasses();

	protected abstract String getActivityTypeName();

	protected abstract String getActivityTitle();

	protected abstract boolean isModeEnabled();

	protected abstract void setContentLayout();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A screen whose mode is not enabled does not stay open
		if (!isModeEnabled()) {
			// finish does not end onCreate: this returns, and subclasses still go on to lay out
			// the screen.
			finish();
		}
	}

	/**
	 * Content must be set before refreshLayout, which is rerun alone on each configuration change.
	 */
	protected void initLayout() {
		setContentLayout();
		refreshLayout();
	}

	public void refreshLayout() {
		setTitle(getActivityTitle());

		ActionBar actionBar = getActionBar();

		if (actionBar != null) {
			// Only non-home screens show the Up arrow; a window without an action bar skips this.
			actionBar.setDisplayHomeAsUpEnabled(!isHomeActivity());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refreshLayout();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}

		// Up leads to the first screen named, the gallery; on the gallery itself it closes it.
		String home = getActivityClasses()[0];

		if (getClass().getName().equals(home)) {
			finish();
		} else {
			Intent intent = new Intent().setClassName(this, home);
			// CLEAR_TOP closes the screens above a gallery already in the task instead of stacking
			// a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return true;
	}
}
