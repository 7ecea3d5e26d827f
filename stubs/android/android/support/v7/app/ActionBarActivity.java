/*
 * Stand-in for appcompat v7's ActionBarActivity, which no registry serves: a support FragmentActivity
 * whose support action bar wraps the platform action bar of its (Holo) theme.
 */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

public class ActionBarActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		return getActionBar() == null ? null : new ActionBar(getActionBar());
	}

	/**
	 * Newer platforms send the &lt;fragment&gt; tag to their own fragments; the library hands it to the
	 * support FragmentManager instead.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			return onCreateView(name, context, attrs);
		}
		return super.onCreateView(parent, name, context, attrs);
	}
}
