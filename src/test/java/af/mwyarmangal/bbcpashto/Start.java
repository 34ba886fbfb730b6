/*
 * The test method finds the launcher activity through the package manager and builds it with the
 * launcher intent. It then prints the activity's name, its title, the address the home web view
 * last loaded, and which of the app's view ids are visible or hidden. list walks the view tree
 * depth first.
 */
package af.mwyarmangal.bbcpashto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does, with Robolectric as the Android host: the activity that
 * the manifest's launcher intent names is built and shown, and what its screen then shows is
 * printed. Not part of the test run: mvn test -Dtest=Start (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		// Setting the class makes the intent name the resolved activity, as an Android launch
		// would.
		launcher.setClassName(context, info.activityInfo.name);
		// setup runs create, start, postCreate and resume, then makes the window visible.
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
		// Runs the work that starting the activity posted to the main thread, before anything is
		// read.
		shadowOf(activity.getMainLooper()).idle();

		System.out.println("launcher activity: " + info.activityInfo.name);
		System.out.println("title: " + activity.getTitle());
		WebView webview2 = activity.findViewById(R.id.webview2);
		System.out.println("webview2 loaded: " + shadowOf(webview2).getLastLoadedUrl());
		StringBuilder visible = new StringBuilder();
		StringBuilder hidden = new StringBuilder();
		list(activity.getWindow().getDecorView(), visible, hidden);
		System.out.println("visible:" + visible);
		System.out.println("hidden:" + hidden);

		// The ad SDK reports its start from background threads: let them finish.
		ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits while any task is running or queued, for at most 200 × 50 ms, that is 10 seconds.
		for (int i = 0; i < 200 && (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()); i++) {
			Thread.sleep(50);
		}
	}

	private static void list(View view, StringBuilder visible, StringBuilder hidden) {
		// Skips views without an id, and the platform's content frame.
		if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
			String name;
			try {
				name = view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				// getResourceEntryName throws Resources.NotFoundException for an id that no
				// resource defines, such as one made at runtime. Such views are skipped.
				name = null;
			}
			// Only ids from the app's own resource package are listed. isShown then sorts each
			// view into visible or hidden by its own visibility and its ancestors'.
			if (name != null && view.getResources().getResourcePackageName(view.getId()).equals(view.getContext().getPackageName())) {
				(view.isShown() ? visible : hidden).append(' ').append(name);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list(((ViewGroup) view).getChildAt(i), visible, hidden);
			}
		}
	}
}
