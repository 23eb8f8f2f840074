/*
 * Builds FrameworkActivity under Robolectric and checks that it registers itself as the static
 * instance, puts a plain FrameLayout as the content root's first child, and fills an options menu
 * with a single Settings item.
 */
package de.evrelor.mphilos.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkActivityTest {

	@Test
	public void showsItsLayoutAndMenu() {
		FrameworkActivity activity = Robolectric.buildActivity(FrameworkActivity.class).setup().get();
		assertSame(activity, FrameworkActivity.getInstance());
		FrameLayout content = activity.findViewById(android.R.id.content);
		assertEquals(FrameLayout.class, content.getChildAt(0).getClass());

		// A PopupMenu supplies an empty Menu that can be passed to onCreateOptionsMenu without an
		// action bar.
		Menu menu = new PopupMenu(activity, content).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals("Settings", menu.getItem(0).getTitle().toString());
	}
}
