/*
 * Click handler for a row of tab buttons. When the click goes through, it restyles every button,
 * starts the clicked tab's activity through the local activity manager and puts that activity's
 * window in contentLayout.
 */
package cn.com.talreria.carpool.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import cn.com.talreria.carpool.R;

final class TabClickListener
	implements View.OnClickListener
{

	TabClickListener(TabActivity tabactivity, Button buttons[], int icons[],
			String classNames[]) {
		activity = tabactivity;
		this.buttons = buttons;
		this.icons = icons;
		this.classNames = classNames;
	}

	public final void onClick(View view) {
		int i;
		// A click on a button for which canSwitchTo returns true returns here with no change.
		// Otherwise that index is stored in currentIndex before the restyle below.
		for (i = 0; i < buttons.length; i++)
			if (buttons[i] == view)
				if (!activity.canSwitchTo(i))
					activity.currentIndex = i;
				else
					return;

		i = 0;
		while (i < buttons.length) {
			Button button = buttons[i];
			if (button == view) {
				// icons holds a pair per button, with the normal icon at 2i and the selected icon
				// at 2i+1. For example, 3 buttons need 6 entries, and tab 1 uses icons[3] when it
				// is selected. Any other length uses the shared tab drawables.
				if (icons != null && icons.length == buttons.length * 2) {
					button.setBackgroundResource(icons[1 + 2 * i]);
				} else {

					button.setBackgroundResource(R.drawable.tab_selected);
				}
				activity.contentLayout.removeAllViews();
				try {
					// The entry is appended directly to "cn.com.talreria.carpool", so it must begin
					// with "." to form a valid class name.
					Class class1 = activity.getClassLoader().loadClass(
							(new StringBuilder("cn.com.talreria.carpool"))
									.append(classNames[i]).toString());
					Intent intent = new Intent(activity, class1);
					intent.putExtra("toBeATabPage", true);
					Window window = activity.getLocalActivityManager()
							.startActivity(classNames[i], intent);
					activity.contentLayout.addView(window.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
				} catch (ClassNotFoundException classnotfoundexception) {
					// If the class fails to load, contentLayout stays empty, but onPageChanged
					// still runs.
					classnotfoundexception.printStackTrace();
				}
				activity.onPageChanged(i);
			} else if (icons != null && icons.length == buttons.length * 2) {
				button.setBackgroundResource(icons[0 + 2 * i]);
			} else {
				button.setBackgroundResource(R.drawable.tab_normal);
			}
			i++;
		}
	}

	final TabActivity activity;
	private final Button buttons[];
	private final int icons[];
	private final String classNames[];
}
