/*
 * Robolectric tests of the main screen, each run on a fresh activity. They cover the home page and
 * title at launch, the sliding strip of section buttons, refresh, the history buttons and back
 * press, the progress bar, the toolbar's drawer toggle, the three drawer rows, and two public
 * helpers. Clicks go through performClick on views found by id.
 */
package af.mwyarmangal.bbcpashto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PannaawebbActivityTest {

	/**
	 * The title expected on the home page, both at launch and after a refresh.
	 */
	private static final String HOME_TITLE = "\u0628\u064a \u0628\u064a \u0633\u064a \u06a9\u0648\u0631 \u067e\u0627\u06bc\u0647";
	/**
	 * The toast text expected whenever the app exits.
	 */
	private static final String BYE = "\u062a\u0631\u0628\u06cc\u0627 \u069a\u06d0 \u0686\u0627\u0631\u06d0 \ud83d\ude0a";

	private PannaawebbActivity activity;
	private WebView webview2;
	private View strip;

	@Before
	public void start() {
		// setupActivity runs create, start and resume, so the home page has already been
		// requested.
		activity = Robolectric.setupActivity(PannaawebbActivity.class);
		webview2 = activity.findViewById(R.id.webview2);
		strip = activity.findViewById(R.id.hscroll1);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private <T extends View> T drawerView(int id) {
		// Looks the id up only inside the navigation view, the drawer's content.
		return activity.findViewById(R.id._nav_view).findViewById(id);
	}

	/** Robolectric's web view keeps no history of its own: record the pages as a browser would. */
	private void visit(String... urls) {
		for (String url : urls) {
			shadowOf(webview2).pushEntryToHistory(url);
		}
	}

	@Test
	public void startShowsHomePageWithStripAndProgressHidden() {
		assertEquals("https://www.bbc.com/pashto", shadowOf(webview2).getLastLoadedUrl());
		assertEquals(HOME_TITLE, activity.getTitle().toString());
		assertEquals(View.GONE, strip.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progressbar1).getVisibility());
		// Also checks values set at start: linear7's elevation, and a typeface on the drawer's
		// text that is not the default one.
		assertEquals(14f, activity.findViewById(R.id.linear7).getElevation(), 0f);
		Typeface font = ((TextView) drawerView(R.id.textviewkarawal)).getTypeface();
		assertNotNull(font);
		assertTrue(font != Typeface.DEFAULT);
	}

	@Test
	public void stripToggleShowsThenHidesAndSlides() {
		click(R.id.imageview12);
		assertEquals(View.VISIBLE, strip.getVisibility());
		// The strip starts one screen width to the left, with translationX equal to minus the
		// width in pixels. After one second of looper time it has slid to 0.
		assertEquals(-activity.getResources().getDisplayMetrics().widthPixels, strip.getTranslationX(), 0f);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0f, strip.getTranslationX(), 0f);
		// The second click hides the strip and the third shows it again, so the button toggles.
		click(R.id.imageview12);
		assertEquals(View.GONE, strip.getVisibility());
		click(R.id.imageview12);
		assertEquals(View.VISIBLE, strip.getVisibility());
	}

	@Test
	public void sectionButtonLoadsSectionHidesStripAndSetsTitle() {
		click(R.id.imageview12);
		// imageview15 is clicked while the strip is open, so the test also checks that a section
		// click hides it.
		click(R.id.imageview15);
		assertEquals("https://www.bbc.com/pashto/sport", shadowOf(webview2).getLastLoadedUrl());
		assertEquals(View.GONE, strip.getVisibility());
		assertEquals("\u0644\u0648\u0628\u06d0", activity.getTitle().toString());
		// The next toggle shows the strip again, so hiding it from a section click keeps the
		// toggle in step.
		click(R.id.imageview12);
		assertEquals(View.VISIBLE, strip.getVisibility());
	}

	@Test
	public void refreshLoadsOtherAddressWithToast() {
		// A section is opened first, so that the home title after refresh proves that refresh set
		// it back.
		click(R.id.imageview15);
		click(R.id.imageview11);
		assertEquals("http://www.bbcpashto.com", shadowOf(webview2).getLastLoadedUrl());
		assertEquals("\u062a\u0627\u0632\u0647 \u06a9\u06d0\u0696\u064a", ShadowToast.getTextOfLatestToast());
		assertEquals(HOME_TITLE, activity.getTitle().toString());
	}

	@Test
	public void backAndForwardStepThroughHistory() {
		click(R.id.imageview15);
		// Two history entries, home and then a section, give back and forward somewhere to go.
		visit("https://www.bbc.com/pashto", "https://www.bbc.com/pashto/sport");
		click(R.id.imageview1);
		// imageview1 steps back to home, and imageview2 then steps forward to the section.
		assertEquals("https://www.bbc.com/pashto", webview2.getUrl());
		click(R.id.imageview2);
		assertEquals("https://www.bbc.com/pashto/sport", webview2.getUrl());
	}

	@Test
	public void progressBarShownWhileEitherWebViewLoads() {
		View bar = activity.findViewById(R.id.progressbar1);
		// Both web views' clients must drive the same bar: shown on page start, hidden on page
		// finish.
		for (int id : new int[] {R.id.webview1, R.id.webview2}) {
			WebView web = activity.findViewById(id);
			WebViewClient client = shadowOf(web).getWebViewClient();
			client.onPageStarted(web, "https://www.bbc.com/pashto", null);
			assertEquals(View.VISIBLE, bar.getVisibility());
			client.onPageFinished(web, "https://www.bbc.com/pashto");
			assertEquals(View.GONE, bar.getVisibility());
		}
	}

	@Test
	public void backPressStepsBackThenAsksToExit() {
		click(R.id.imageview15);
		visit("https://www.bbc.com/pashto", "https://www.bbc.com/pashto/sport");
		click(R.id.imageview12);
		// With the strip open and one step of history behind, the first back press both hides the
		// strip and goes back, and it asks nothing.
		activity.onBackPressed();
		assertEquals(View.GONE, strip.getVisibility());
		assertEquals("https://www.bbc.com/pashto", webview2.getUrl());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		click(R.id.imageview12);
		assertEquals(View.VISIBLE, strip.getVisibility());

		// Now at the first history entry, a back press opens the exit dialog. The negative button
		// only shows a toast and leaves the activity running.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the work posted by the button click run before the toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals("\u0645\u0646\u0646\u0647 \ud83d\ude0a", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// A second dialog's positive button says goodbye and finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(BYE, ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toolbarIsActionBarAndItsIconTogglesDrawer() {
		Toolbar toolbar = activity.findViewById(R.id._toolbar);
		DrawerLayout drawer = activity.findViewById(R.id._drawer);
		assertEquals(HOME_TITLE, toolbar.getTitle().toString());
		View icon = null;
		// The toolbar's navigation icon is its ImageButton child. If none is found, icon stays
		// null and the click below fails the test.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				icon = toolbar.getChildAt(i);
			}
		}
		icon.performClick();
		// Opening and closing are animated, so settle runs the animation through before the
		// drawer's state is read.
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		icon.performClick();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
	}

	/** Robolectric never draws, so the drawer's slide is stepped by hand. */
	private static void settle(DrawerLayout drawer) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		drawer.computeScroll();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void drawerInfoRowShowsInfoDialogInAssetFont() {
		// The row, its text and its icon must each react the same way.
		for (int id : new int[] {R.id.linearkarawal, R.id.textviewkarawal, R.id.imageviewkarawal}) {
			drawerView(id).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			TextView message = dialog.findViewById(android.R.id.message);
			assertTrue(message.getText().toString().startsWith("\u062f \u062e\u0628\u0631\u0648\u0646\u0648"));
			Spanned text = (Spanned) message.getText();
			// The dialog's message must carry exactly one of the activity's TypefaceSpan spans.
			assertEquals(1, text.getSpans(0, text.length(), PannaawebbActivity.TypefaceSpan.class).length);
			dialog.dismiss();
		}
	}

	@Test
	public void drawerMenuRowOpensMenuScreen() {
		for (int id : new int[] {R.id.linearjorakht, R.id.textviewjorakht, R.id.imageviewjorakht}) {
			drawerView(id).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only its own
			// click's intent.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(MenooActivity.class.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void drawerExitRowSaysGoodbyeAndCloses() {
		for (int id : new int[] {R.id.linearwatal, R.id.textviewwatal, R.id.imageviewwatal}) {
			// Each click finishes the activity, so every pass starts a new one first.
			start();
			drawerView(id).performClick();
			assertEquals(BYE, ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void getRandomStaysWithinBothBounds() {
		boolean sawMin = false, sawMax = false;
		for (int i = 0; i < 200; i++) {
			int value = activity.getRandom(1, 3);
			assertTrue(value >= 1 && value <= 3);
			// Both bounds must turn up. With uniform draws, missing 1 in 200 tries has a chance of
			// (2/3)^200, about 6.6e-36.
			sawMin |= value == 1;
			sawMax |= value == 3;
		}
		assertTrue(sawMin && sawMax);
	}

	@Test
	public void getCheckedItemPositionsToArrayKeepsOnlyCheckedItems() {
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemChecked(0, true);
		list.setItemChecked(2, true);
		// Checking 0 and 2 and then unchecking 0 must leave only position 2, returned as the
		// double 2.0.
		list.setItemChecked(0, false);
		assertEquals(Arrays.asList(2.0), activity.getCheckedItemPositionsToArray(list));
	}
}
