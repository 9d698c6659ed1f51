/*
 * Links RadioButtons nested at any depth inside this group. After inflation it walks the child
 * tree and gives each nested button a listener that turns a check into check(id). While RadioGroup
 * unchecks the others, check raises a flag, so the change callbacks this causes are ignored
 * instead of calling check again.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose RadioButtons sit inside rows (for example TableRows). RadioGroup only links
 * its direct children, so the nested buttons are linked here: checking one unchecks the others.
 */
public class TableRadioGroup extends RadioGroup {

	/**
	 * True while check runs. It is saved and restored rather than reset, so a nested call leaves
	 * the outer value in place.
	 */
	private boolean g_protect = false;

	private CompoundButton.OnCheckedChangeListener g_child_listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecks and changes caused by check itself are ignored, which stops re-entry.
			if (!isChecked || g_protect) {
				return;
			}
			check(buttonView.getId());
		}
	};

	public TableRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void check(int id) {
		boolean protect = g_protect;
		g_protect = true;
		super.check(id);
		g_protect = protect;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		link_buttons(this);
	}

	private void link_buttons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				// Direct children are already linked by RadioGroup itself.
				if (child.getParent() != this) {
					((RadioButton) child).setOnCheckedChangeListener(g_child_listener);
					// A button checked in the layout becomes the group's checked id.
					if (((RadioButton) child).isChecked()) {
						check(child.getId());
					}
				}
			} else if (child instanceof ViewGroup) {
				link_buttons((ViewGroup) child);
			}
		}
	}
}
