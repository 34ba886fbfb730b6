/*
 * Two static helpers: showMessage pops a short toast with the given text, and
 * getDisplayWidthPixels returns the current display's width in pixels.
 */
package af.mwyarmangal.bbcpashto;

import android.content.Context;
import android.widget.Toast;

/**
 * Helpers shared by the app's listeners.
 */
public class SketchwareUtil {
	
	public static void showMessage(Context _context, String _s) {
		Toast.makeText(_context, _s, Toast.LENGTH_SHORT).show();
	}
	
	public static int getDisplayWidthPixels(Context _context) {
		return _context.getResources().getDisplayMetrics().widthPixels;
	}
}
