/*
 * Shows a list of sections beside a web view. Tapping an entry loads that section's address into
 * the web view and makes the entry's title the screen's title. onCreate inflates the layout before
 * initialize looks the views up and attaches the listener.
 */
package af.mwyarmangal.bbcpashto;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The menu of the app's sections, opened from the drawer. Tapping a section loads its address
 * into this screen's web view and sets its title.
 */
public class MenooActivity extends AppCompatActivity {
	
	private ListView listview1;
	private WebView webview1;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.menoo);
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		listview1 = (ListView) findViewById(R.id.listview1);
		webview1 = (WebView) findViewById(R.id.webview1);
		// Set before any tap can load a page, so every section opens with JavaScript and zoom
		// already on.
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);
		
		listview1.setOnItemClickListener(new SectionItemListener());
	}
	
	private void initializeLogic() {
		webview1.getSettings().setBuiltInZoomControls(true);
	}
	
	/**
	 * The titles (the list's entries) and the addresses are two arrays read by the same position.
	 */
	class SectionItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
			// Both arrays are read again on each tap. A position past the end of either throws, so
			// each must hold as many items as the list, in the same order.
			webview1.loadUrl(getResources().getStringArray(R.array.section_urls)[_position]);
			setTitle(getResources().getStringArray(R.array.section_titles)[_position]);
		}
	}
}
