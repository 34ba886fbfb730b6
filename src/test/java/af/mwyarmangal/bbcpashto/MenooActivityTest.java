/*
 * A Robolectric test of the menu screen. The list shows 16 sections, and clicking position 13
 * loads that section's address into the web view and sets the matching title.
 */
package af.mwyarmangal.bbcpashto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenooActivityTest {

	@Test
	public void tappingSectionLoadsItsAddressAndTitle() {
		MenooActivity activity = Robolectric.setupActivity(MenooActivity.class);
		ListView list = activity.findViewById(R.id.listview1);
		assertEquals(16, list.getCount());
		// performItemClick passes a null view, position 13 and id 13 straight to the item
		// listener.
		list.performItemClick(null, 13, 13);
		assertEquals("https://www.bbc.com/pashto/science_and_technology",
				shadowOf((WebView) activity.findViewById(R.id.webview1)).getLastLoadedUrl());
		assertEquals("\u0633\u0627\u06cc\u0646\u0633 \u0627\u0648 \u067c\u06a9\u0646\u0627\u0644\u0648\u0698\u064a", activity.getTitle().toString());
	}
}
