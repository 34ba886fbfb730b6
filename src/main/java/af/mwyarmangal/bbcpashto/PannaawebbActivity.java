/*
 * Hosts a web page reader in a single activity: webview2 shows the site, a toolbar and side drawer
 * frame it, and a row of image buttons in a horizontal strip switches sections. Each section
 * listener loads a fixed address into webview2, hides the strip and sets the activity title, so
 * the title always names the last section chosen. onCreate must bind the views in initialize
 * before initializeLogic configures and loads them. Both WebViewClients share one progress bar.
 * The drawer holds info, menu and exit entries, which reuse shared dialog builders and a shared
 * Intent.
 */
package af.mwyarmangal.bbcpashto;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.Random;

public class PannaawebbActivity extends AppCompatActivity {
	
	/**
	 * Becomes the support action bar in initialize; the drawer toggle is attached to it so the
	 * toolbar icon follows the drawer.
	 */
	private Toolbar _toolbar;
	private DrawerLayout _drawer;
	
	private LinearLayout linear5;
	private WebView webview2;
	private HorizontalScrollView hscroll1;
	private LinearLayout linear6;
	private WebView webview1;
	private LinearLayout linear7;
	private ImageView imageview16;
	private ImageView imageview31;
	private ImageView imageview25;
	private ImageView imageview24;
	private ImageView imageview21;
	private ImageView imageview15;
	private ImageView imageview17;
	private ImageView imageview18;
	private ImageView imageview19;
	private ImageView imageview20;
	private ImageView imageview22;
	private ImageView imageview26;
	private ImageView imageview27;
	private ImageView imageview28;
	private ImageView imageview29;
	private ImageView imageview30;
	private ImageView imageview11;
	private ImageView imageview2;
	private ProgressBar progressbar1;
	private ImageView imageview1;
	private LinearLayout linearbannerr;
	private ImageView imageview12;
	
	private LinearLayout _drawer_linear1;
	private ScrollView _drawer_vscroll1;
	private ImageView _drawer_imageview1;
	private LinearLayout _drawer_linear2;
	private LinearLayout _drawer_linearkarawal;
	private LinearLayout _drawer_linearjorakht;
	private LinearLayout _drawer_linearwatal;
	private TextView _drawer_textviewkarawal;
	private ImageView _drawer_imageviewkarawal;
	private TextView _drawer_textviewjorakht;
	private ImageView _drawer_imageviewjorakht;
	private TextView _drawer_textviewwatal;
	private ImageView _drawer_imageviewwatal;
	private AlertDialog.Builder infoDialog;
	private AlertDialog.Builder exitDialog;
	
	/**
	 * Reused by every strip toggle; target, property and values are set again on each click
	 * instead of being fixed once.
	 */
	private ObjectAnimator stripAnimator = new ObjectAnimator();
	/**
	 * Shared by the three menu listeners; each sets the target class again before starting, and
	 * nothing else on it is cleared between uses.
	 */
	private Intent menuIntent = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		// setContentView must run before initialize, because every findViewById there reads from
		// this layout.
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.pannaawebb);
		// The ad SDK is set up before any view is bound or any page is loaded; the third argument
		// is passed as true.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Registered before the drawer toggle is built on the same toolbar.
		_toolbar.setNavigationOnClickListener(new BackNavigationListener());
		
		_drawer = (DrawerLayout) findViewById(R.id._drawer);
		ActionBarDrawerToggle _toggle = new ActionBarDrawerToggle(PannaawebbActivity.this, _drawer, _toolbar, R.string.app_name, R.string.app_name);
		_drawer.addDrawerListener(_toggle);
		// Aligns the toolbar icon with the drawer's current open or closed state once the listener
		// is in place.
		_toggle.syncState();
		
		LinearLayout _nav_view = (LinearLayout) findViewById(R.id._nav_view);
		
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		webview2 = (WebView) findViewById(R.id.webview2);
		// JavaScript and zoom are switched on per WebView, so webview1 below needs its own copies
		// of these settings.
		webview2.getSettings().setJavaScriptEnabled(true);
		webview2.getSettings().setSupportZoom(true);
		hscroll1 = (HorizontalScrollView) findViewById(R.id.hscroll1);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		webview1 = (WebView) findViewById(R.id.webview1);
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);
		linear7 = (LinearLayout) findViewById(R.id.linear7);
		imageview16 = (ImageView) findViewById(R.id.imageview16);
		imageview31 = (ImageView) findViewById(R.id.imageview31);
		imageview25 = (ImageView) findViewById(R.id.imageview25);
		imageview24 = (ImageView) findViewById(R.id.imageview24);
		imageview21 = (ImageView) findViewById(R.id.imageview21);
		imageview15 = (ImageView) findViewById(R.id.imageview15);
		imageview17 = (ImageView) findViewById(R.id.imageview17);
		imageview18 = (ImageView) findViewById(R.id.imageview18);
		imageview19 = (ImageView) findViewById(R.id.imageview19);
		imageview20 = (ImageView) findViewById(R.id.imageview20);
		imageview22 = (ImageView) findViewById(R.id.imageview22);
		imageview26 = (ImageView) findViewById(R.id.imageview26);
		imageview27 = (ImageView) findViewById(R.id.imageview27);
		imageview28 = (ImageView) findViewById(R.id.imageview28);
		imageview29 = (ImageView) findViewById(R.id.imageview29);
		imageview30 = (ImageView) findViewById(R.id.imageview30);
		imageview11 = (ImageView) findViewById(R.id.imageview11);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		progressbar1 = (ProgressBar) findViewById(R.id.progressbar1);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		imageview12 = (ImageView) findViewById(R.id.imageview12);
		
		// These lookups are scoped to _nav_view, so ids such as imageview1, which is also looked
		// up at activity level, resolve inside the drawer.
		_drawer_linear1 = (LinearLayout) _nav_view.findViewById(R.id.linear1);
		_drawer_vscroll1 = (ScrollView) _nav_view.findViewById(R.id.vscroll1);
		_drawer_imageview1 = (ImageView) _nav_view.findViewById(R.id.imageview1);
		_drawer_linear2 = (LinearLayout) _nav_view.findViewById(R.id.linear2);
		_drawer_linearkarawal = (LinearLayout) _nav_view.findViewById(R.id.linearkarawal);
		_drawer_linearjorakht = (LinearLayout) _nav_view.findViewById(R.id.linearjorakht);
		_drawer_linearwatal = (LinearLayout) _nav_view.findViewById(R.id.linearwatal);
		_drawer_textviewkarawal = (TextView) _nav_view.findViewById(R.id.textviewkarawal);
		_drawer_imageviewkarawal = (ImageView) _nav_view.findViewById(R.id.imageviewkarawal);
		_drawer_textviewjorakht = (TextView) _nav_view.findViewById(R.id.textviewjorakht);
		_drawer_imageviewjorakht = (ImageView) _nav_view.findViewById(R.id.imageviewjorakht);
		_drawer_textviewwatal = (TextView) _nav_view.findViewById(R.id.textviewwatal);
		_drawer_imageviewwatal = (ImageView) _nav_view.findViewById(R.id.imageviewwatal);
		// Both builders are kept as fields and rebuilt into a new dialog each time one is shown,
		// so titles, messages and buttons set earlier carry over unless they are set again.
		infoDialog = new AlertDialog.Builder(this);
		exitDialog = new AlertDialog.Builder(this);
		
		// Each WebView gets its own client, but both clients drive progressbar1, so a load
		// finishing in one hides the bar even while the other is still loading.
		webview2.setWebViewClient(new Webview2ProgressClient());
		webview1.setWebViewClient(new Webview1ProgressClient());
		
		imageview16.setOnClickListener(new PopularStoriesListener());
		imageview31.setOnClickListener(new AfghanistanSectionListener());
		imageview25.setOnClickListener(new PakhtunkhwaSectionListener());
		imageview24.setOnClickListener(new WorldSectionListener());
		imageview21.setOnClickListener(new TopicsSectionListener());
		imageview15.setOnClickListener(new SportSectionListener());
		imageview17.setOnClickListener(new VideoSectionListener());
		imageview18.setOnClickListener(new PhotoGallerySectionListener());
		imageview19.setOnClickListener(new InDepthSectionListener());
		imageview20.setOnClickListener(new ColumnsSectionListener());
		imageview22.setOnClickListener(new MostReadSectionListener());
		imageview26.setOnClickListener(new HealthTopicListener());
		imageview27.setOnClickListener(new EconomyTopicListener());
		imageview28.setOnClickListener(new ScienceSectionListener());
		imageview29.setOnClickListener(new ArtsSectionListener());
		imageview30.setOnClickListener(new TvProgrammesListener());
		imageview11.setOnClickListener(new RefreshListener());
		imageview2.setOnClickListener(new GoForwardListener());
		imageview1.setOnClickListener(new GoBackListener());
		imageview12.setOnClickListener(new StripToggleListener());
		_drawer_linearkarawal.setOnClickListener(new KarawalInfoListener());
		_drawer_linearjorakht.setOnClickListener(new OpenMenuListener());
		_drawer_linearwatal.setOnClickListener(new ExitListener());
		_drawer_textviewkarawal.setOnClickListener(new InfoTextListener());
		_drawer_imageviewkarawal.setOnClickListener(new InfoIconListener());
		_drawer_textviewjorakht.setOnClickListener(new MenuTextListener());
		_drawer_imageviewjorakht.setOnClickListener(new MenuIconListener());
		_drawer_textviewwatal.setOnClickListener(new ExitTextListener());
		_drawer_imageviewwatal.setOnClickListener(new ExitIconListener());
	}
	
	private void initializeLogic() {
		// The strip and the progress bar start hidden. The strip appears only through
		// StripToggleListener, and the bar appears only while a page loads.
		hscroll1.setVisibility(View.GONE);
		progressbar1.setVisibility(View.GONE);
		// First page load. The strip is already hidden, and the client is set in initialize, so
		// the bar shows during this load.
		webview2.loadUrl("https://www.bbc.com/pashto");
		// The same title text is restored by RefreshListener.
		setTitle("\u0628\u064a \u0628\u064a \u0633\u064a \u06a9\u0648\u0631 \u067e\u0627\u06bc\u0647");
		// Built-in zoom enables pinch zoom; hiding the display controls keeps the on-screen zoom
		// buttons away while pinch still works.
		webview2.getSettings().setBuiltInZoomControls(true);
		webview2.getSettings().setDisplayZoomControls(false);
		// The font file must exist under assets/fonts, or loading it fails.
		_drawer_textviewkarawal.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/pashto_manzani.ttf"), Typeface.NORMAL);
		_drawer_textviewjorakht.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/pashto_manzani.ttf"), Typeface.NORMAL);
		_drawer_textviewwatal.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/pashto_manzani.ttf"), Typeface.NORMAL);
		// The value is in pixels, cast to float; 14 gives linear7 a 14 px elevation shadow.
		_setElevation(linear7, 14);
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		// Hides the strip before anything else, so back also closes the strip even when it only
		// steps back a page.
		hscroll1.setVisibility(View.GONE);
		// Web history takes priority: back steps through webview2 pages, and only with no history
		// left does it ask to exit.
		if (webview2.canGoBack()) {
			webview2.goBack();
		}
		else {
			// Only the file name is passed because TypefaceSpan adds the fonts/ folder itself,
			// giving fonts/pashto_manzani.ttf, the same asset initializeLogic loads by full path.
			_setDialogFont(exitDialog, "\u062a\u0693\u0644", "\u0627\u06cc\u0627 \u0628\u064a \u0628\u064a \u0633\u064a \u06a9\u0627\u0631\u06cc\u0627\u0644 \u0648\u062a\u0693\u0644 \u0634\u064a\u061f", "pashto_manzani.ttf");
			// Buttons are set again on each back press because exitDialog is a shared builder.
			exitDialog.setPositiveButton("\u0647\u0648 !", new ExitConfirmYesListener());
			exitDialog.setNegativeButton("\u0646\u0647 !", new ExitConfirmNoListener());
			exitDialog.create().show();
		}
	}
	
	/**
	 * Wraps title and message in spans that cover the whole string, from 0 to its length, so the
	 * whole text uses the asset font. An empty string skips that part, leaving whatever the
	 * builder already held; a null title or message throws on equals.
	 */
	private void _setDialogFont(final AlertDialog.Builder _dialog, final String _dialogTitle, final String _dialogMessage, final String _dialogFontName) {
		if (!_dialogTitle.equals("")) {
			SpannableString titleFont = new SpannableString(_dialogTitle); titleFont.setSpan(new TypefaceSpan(this, _dialogFontName), 0, titleFont.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); _dialog.setTitle(titleFont);
		}
		if (!_dialogMessage.equals("")) {
			SpannableString messageFont = new SpannableString(_dialogMessage); messageFont.setSpan(new TypefaceSpan(this, _dialogFontName), 0, messageFont.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); _dialog.setMessage(messageFont);
		}
	}
	
	/**
	 * Converts the double to float for View.setElevation, which takes pixels.
	 */
	private void _setElevation(final View _v, final double _n) {
		_v.setElevation((float)_n);
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// getLocationInWindow fills index 0 with x and index 1 with y, both relative to the
		// window, not the screen.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels using the display density; at density 2.0, an input of 10 returns
		// 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Applies a typeface loaded from assets/fonts to a span of text; _setDialogFont builds one per
	 * title and one per message.
	 */
	public class TypefaceSpan extends MetricAffectingSpan {
		/** An <code>LruCache</code> for previously loaded typefaces. */
		private LruCache<String, Typeface> sTypefaceCache =
				new LruCache<String, Typeface>(12);
		
		/**
		 * Set once in the constructor, from the cache or from the asset, and applied to every
		 * paint this span updates.
		 */
		private Typeface mTypeface;
		
		/**
			* Load the {@link Typeface} and apply to a {@link Spannable}.
		*/
		public TypefaceSpan(Context context, String typefaceName) {
			// Lookup key is the bare file name; the asset path is built only on a miss.
			mTypeface = sTypefaceCache.get(typefaceName);
			
			if (mTypeface == null) {
				mTypeface = Typeface.createFromAsset(context
				.getApplicationContext()
				.getAssets(), String.format("fonts/%s", typefaceName));
				
				// Cache the loaded Typeface
				sTypefaceCache.put(typefaceName, mTypeface);
			}
		}
		
		@Override
		public void updateMeasureState(TextPaint p) {
			p.setTypeface(mTypeface);
			// OR keeps every flag already on the paint and only adds subpixel positioning.
			p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
		
		@Override
		public void updateDrawState(TextPaint tp) {
			tp.setTypeface(mTypeface);
			tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
	}
	
	class BackNavigationListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// Routes the toolbar navigation click through the same back handling as the system
			// back button.
			onBackPressed();
		}
	}
	
	class Webview2ProgressClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView _web, String _path, Bitmap _base) {
			// Shows the bar before delegating, for every page start in webview2, including
			// redirects and history moves.
			progressbar1.setVisibility(View.VISIBLE);
			super.onPageStarted(_web, _path, _base);
		}
		
		@Override
		public void onPageFinished(WebView _web, String _path) {
			// Hides the bar on finish whether or not the load succeeded.
			progressbar1.setVisibility(View.GONE);
			super.onPageFinished(_web, _path);
		}
	}
	
	/**
	 * Same bar handling as Webview2ProgressClient, but attached to webview1; both write to the one
	 * progressbar1.
	 */
	class Webview1ProgressClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView _web, String _path, Bitmap _base) {
			progressbar1.setVisibility(View.VISIBLE);
			super.onPageStarted(_web, _path, _base);
		}
		
		@Override
		public void onPageFinished(WebView _web, String _path) {
			progressbar1.setVisibility(View.GONE);
			super.onPageFinished(_web, _path);
		}
	}
	
	/**
	 * Section listeners share one pattern: load a fixed page into webview2, hide the strip, then
	 * set the title. Only webview2 is ever loaded from these buttons.
	 */
	class PopularStoriesListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// MostReadSectionListener loads this same page but sets a different title.
			webview2.loadUrl("https://www.bbc.com/pashto/popular/read");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0645\u0647\u0645 \u062e\u0628\u0631\u0648\u0646\u0647");
		}
	}
	
	class AfghanistanSectionListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/afghanistan");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0627\u0641\u063a\u0627\u0646\u0633\u062a\u0627\u0646");
		}
	}
	
	class PakhtunkhwaSectionListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/pakhtunkhwa");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u067e\u069a\u062a\u0648\u0646\u062e\u0648\u0627");
		}
	}
	
	class WorldSectionListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/world");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0646\u0693\u06cd");
		}
	}
	
	class TopicsSectionListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// Topic pages are reached by an opaque id in the path, not a readable section name.
			webview2.loadUrl("https://www.bbc.com/pashto/topics/e45cb5f8-3c87-4ebd-ac1c-058e9be22862");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u069a\u0681\u06d0");
		}
	}
	
	class SportSectionListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/sport");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0644\u0648\u0628\u06d0");
		}
	}
	
	class VideoSectionListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/media/video");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0648\u06cc\u0689\u06cc\u0648\u06ab\u0627\u0646\u06d0");
		}
	}
	
	class PhotoGallerySectionListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/media/photogalleries");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0627\u0646\u0681\u0648\u0631\u0648\u0646\u0647");
		}
	}
	
	class InDepthSectionListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/in_depth");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0681\u0627\u0646\u06ab\u0693\u06d0 \u067e\u0627\u06bc\u06d0");
		}
	}
	
	class ColumnsSectionListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/columns");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u06a9\u0627\u0644\u0645");
		}
	}
	
	class MostReadSectionListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/popular/read");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0689\u06d0\u0631 \u0644\u0648\u0633\u062a\u0644 \u0634\u0648\u064a");
		}
	}
	
	class HealthTopicListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/topics/c4794229-7f87-43ce-ac0a-6cfcd6d3cef2");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0631\u0648\u063a\u062a\u06cc\u0627");
		}
	}
	
	class EconomyTopicListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/topics/ca170ae3-99c1-48db-9b67-2866f85e7342");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0627\u0642\u062a\u0635\u0627\u062f");
		}
	}
	
	class ScienceSectionListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/science_and_technology");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0633\u0627\u06cc\u0646\u0633 \u0627\u0648 \u067c\u06a9\u0646\u0627\u0644\u0648\u0698\u064a");
		}
	}
	
	class ArtsSectionListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			webview2.loadUrl("https://www.bbc.com/pashto/arts_and_literature");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0647\u0646\u0631 \u0627\u0648 \u0627\u062f\u0628");
		}
	}
	
	class TvProgrammesListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// The query parameter is part of the fixed address and is sent as is.
			webview2.loadUrl("https://www.bbc.com/pashto/bbc_pashto_tv/tv_programmes/w13xttn4?limit=4");
			hscroll1.setVisibility(View.GONE);
			setTitle("\u0646\u0693\u06cd \u062f\u0627 \u0648\u062e\u062a");
		}
	}
	
	class RefreshListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// Loads the fixed home address rather than reloading the current page, so any section
			// being read is replaced. Unlike the section listeners it does not hide the strip.
			webview2.loadUrl("http://www.bbcpashto.com");
			SketchwareUtil.showMessage(getApplicationContext(), "\u062a\u0627\u0632\u0647 \u06a9\u06d0\u0696\u064a");
			// Restores the title set in initializeLogic, matching the home page loaded above.
			setTitle("\u0628\u064a \u0628\u064a \u0633\u064a \u06a9\u0648\u0631 \u067e\u0627\u06bc\u0647");
		}
	}
	
	class GoForwardListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// Touches neither the title nor the strip, so the title can name a section other than
			// the page now shown.
			webview2.goForward();
		}
	}
	
	class GoBackListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// Unlike onBackPressed, there is no history check here and no exit dialog.
			webview2.goBack();
		}
	}
	
	class StripToggleListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// Flips the strip between shown and hidden. The section buttons and back hide the strip
			// too, so what shows now decides the flip.
			if (hscroll1.getVisibility() != View.VISIBLE) {
				hscroll1.setVisibility(View.VISIBLE);
			}
			else {
				hscroll1.setVisibility(View.GONE);
			}
			// The animation runs on every click. When showing, the strip slides in from the left:
			// with a 1080 px wide display it moves from -1080 to 0 over 500 ms. When hiding, the
			// strip is already GONE, so the slide is not seen.
			stripAnimator.setTarget(hscroll1);
			stripAnimator.setPropertyName("translationX");
			stripAnimator.setFloatValues(0-SketchwareUtil.getDisplayWidthPixels(getApplicationContext()), 0);
			stripAnimator.setDuration(500);
			// A linear interpolator gives a constant slide speed, with no ease in or out.
			stripAnimator.setInterpolator(new LinearInterpolator());
			stripAnimator.start();
		}
	}
	
	class KarawalInfoListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// infoDialog is shared by all three info listeners. Each call sets title, message and
			// button again before showing, so the last call decides the content.
			_setDialogFont(infoDialog, "\u062f \u06a9\u0627\u0631\u06cc\u0627\u0644 \u06a9\u0627\u0631\u0648\u0644", "\u062f \u062e\u0628\u0631\u0648\u0646\u0648 \u062f \u0645\u06cc\u0646\u0648 \u0644\u0647 \u067e\u0627\u0631\u0647 \u0645\u0647\u0631\u0628\u0627\u0646\u064a \u0648\u06a9\u0693\u0626\u060c \u062f \u0628\u064a \u0628\u064a \u0633\u064a \u06a9\u0627\u0631\u06cc\u0627\u0644 \u067e\u0647 \u0644\u0627\u0646\u062f\u06d0 \u0644\u0645\u0646 \u06a9\u06d0 \u062f\u0631\u06d0 \u06a9\u0631\u069a\u06d0 \u0645\u06cc\u0646\u0648 \u062f\u0647\u060c \u067e\u0647 \u0647\u063a\u06d0 \u06a9\u06d0\u06a9\u0627\u0696\u0626\u060c \u0646\u0648 \u062f \u0645\u0648\u0636\u0648\u0639\u0627\u062a\u0648 \u0644\u0647 \u0641\u0647\u0631\u0633\u062a\u0648\u0646\u0648 \u0633\u0631\u0647 \u0628\u0647 \u0645\u062e \u0634\u0626.\n\u0647\u0645\u062f\u0627 \u0631\u0646\u06ab\u0647 \u06a9\u0644\u0647 \u0686\u06d0 \u062a\u0627\u0633\u0648 \u062f \u067e\u0627\u06bc\u06d0 \u067e\u0647 \u062f\u0627\u062e\u0644 \u06a9\u06d0 \u0644\u0647 \u06cc\u0648\u06d0 \u067e\u0627\u06bc\u06d0 \u0685\u062e\u0647 \u0628\u0644\u06d0 \u062a\u0647 \u0681\u0626\u060c \u067e\u0647 \u062f\u06d0 \u0628\u0631\u062e\u0647 \u06a9\u06d0 \u062f \u06a9\u0627\u0631 \u062f \u0627\u0633\u0627\u0646\u062a\u06cc\u0627 \u0644\u0647 \u067e\u0627\u0631\u0647 \u0644\u0647(\u21d0) \u0627\u0648 (\u21d2) \u062a\u0648\u06a9\u0645\u0648 \u0685\u062e\u0647 \u06a9\u0627\u0631 \u0648\u0627\u062e\u0644\u0626..", "pashto_manzani.ttf");
			// The button is set again so the builder carries this listener; AlertDialog dismisses
			// on a button press by itself.
			infoDialog.setPositiveButton("\u0633\u0645\u0647 \u062f\u0647", new KarawalInfoOkListener());
			infoDialog.create().show();
		}
		
		/**
		 * Does nothing; the dialog closes through AlertDialog's default button handling.
		 */
		private class KarawalInfoOkListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}
	}
	
	/**
	 * The drawer row, its text and its icon each start the menu activity; this activity stays
	 * underneath because it is not finished.
	 */
	class OpenMenuListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			// setClass resolves the target from the application context; the Intent carries no
			// extras or flags from this code.
			menuIntent.setClass(getApplicationContext(), MenooActivity.class);
			startActivity(menuIntent);
		}
	}
	
	/**
	 * Shows a message through SketchwareUtil.showMessage, then finishes only this activity, with
	 * no confirm dialog, unlike the back-button exit.
	 */
	class ExitListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			SketchwareUtil.showMessage(getApplicationContext(), "\u062a\u0631\u0628\u06cc\u0627 \u069a\u06d0 \u0686\u0627\u0631\u06d0 \ud83d\ude0a");
			finish();
		}
	}
	
	/**
	 * Same dialog content as KarawalInfoListener, so tapping the row, its text or its icon gives
	 * the same dialog.
	 */
	class InfoTextListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			_setDialogFont(infoDialog, "\u062f \u06a9\u0627\u0631\u06cc\u0627\u0644 \u06a9\u0627\u0631\u0648\u0644", "\u062f \u062e\u0628\u0631\u0648\u0646\u0648 \u062f \u0645\u06cc\u0646\u0648 \u0644\u0647 \u067e\u0627\u0631\u0647 \u0645\u0647\u0631\u0628\u0627\u0646\u064a \u0648\u06a9\u0693\u0626\u060c \u062f \u0628\u064a \u0628\u064a \u0633\u064a \u06a9\u0627\u0631\u06cc\u0627\u0644 \u067e\u0647 \u0644\u0627\u0646\u062f\u06d0 \u0644\u0645\u0646 \u06a9\u06d0 \u062f\u0631\u06d0 \u06a9\u0631\u069a\u06d0 \u0645\u06cc\u0646\u0648 \u062f\u0647\u060c \u067e\u0647 \u0647\u063a\u06d0 \u06a9\u06d0\u06a9\u0627\u0696\u0626\u060c \u0646\u0648 \u062f \u0645\u0648\u0636\u0648\u0639\u0627\u062a\u0648 \u0644\u0647 \u0641\u0647\u0631\u0633\u062a\u0648\u0646\u0648 \u0633\u0631\u0647 \u0628\u0647 \u0645\u062e \u0634\u0626.\n\u0647\u0645\u062f\u0627 \u0631\u0646\u06ab\u0647 \u06a9\u0644\u0647 \u0686\u06d0 \u062a\u0627\u0633\u0648 \u062f \u067e\u0627\u06bc\u06d0 \u067e\u0647 \u062f\u0627\u062e\u0644 \u06a9\u06d0 \u0644\u0647 \u06cc\u0648\u06d0 \u067e\u0627\u06bc\u06d0 \u0685\u062e\u0647 \u0628\u0644\u06d0 \u062a\u0647 \u0681\u0626\u060c \u067e\u0647 \u062f\u06d0 \u0628\u0631\u062e\u0647 \u06a9\u06d0 \u062f \u06a9\u0627\u0631 \u062f \u0627\u0633\u0627\u0646\u062a\u06cc\u0627 \u0644\u0647 \u067e\u0627\u0631\u0647 \u0644\u0647(\u21d0) \u0627\u0648 (\u21d2) \u062a\u0648\u06a9\u0645\u0648 \u0685\u062e\u0647 \u06a9\u0627\u0631 \u0648\u0627\u062e\u0644\u0626..", "pashto_manzani.ttf");
			infoDialog.setPositiveButton("\u0633\u0645\u0647 \u062f\u0647", new InfoTextOkListener());
			infoDialog.create().show();
		}
		
		/**
		 * Empty; the default dismissal is enough.
		 */
		private class InfoTextOkListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}
	}
	
	/**
	 * Third copy of the info dialog, bound to the drawer's info icon.
	 */
	class InfoIconListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			_setDialogFont(infoDialog, "\u062f \u06a9\u0627\u0631\u06cc\u0627\u0644 \u06a9\u0627\u0631\u0648\u0644", "\u062f \u062e\u0628\u0631\u0648\u0646\u0648 \u062f \u0645\u06cc\u0646\u0648 \u0644\u0647 \u067e\u0627\u0631\u0647 \u0645\u0647\u0631\u0628\u0627\u0646\u064a \u0648\u06a9\u0693\u0626\u060c \u062f \u0628\u064a \u0628\u064a \u0633\u064a \u06a9\u0627\u0631\u06cc\u0627\u0644 \u067e\u0647 \u0644\u0627\u0646\u062f\u06d0 \u0644\u0645\u0646 \u06a9\u06d0 \u062f\u0631\u06d0 \u06a9\u0631\u069a\u06d0 \u0645\u06cc\u0646\u0648 \u062f\u0647\u060c \u067e\u0647 \u0647\u063a\u06d0 \u06a9\u06d0\u06a9\u0627\u0696\u0626\u060c \u0646\u0648 \u062f \u0645\u0648\u0636\u0648\u0639\u0627\u062a\u0648 \u0644\u0647 \u0641\u0647\u0631\u0633\u062a\u0648\u0646\u0648 \u0633\u0631\u0647 \u0628\u0647 \u0645\u062e \u0634\u0626.\n\u0647\u0645\u062f\u0627 \u0631\u0646\u06ab\u0647 \u06a9\u0644\u0647 \u0686\u06d0 \u062a\u0627\u0633\u0648 \u062f \u067e\u0627\u06bc\u06d0 \u067e\u0647 \u062f\u0627\u062e\u0644 \u06a9\u06d0 \u0644\u0647 \u06cc\u0648\u06d0 \u067e\u0627\u06bc\u06d0 \u0685\u062e\u0647 \u0628\u0644\u06d0 \u062a\u0647 \u0681\u0626\u060c \u067e\u0647 \u062f\u06d0 \u0628\u0631\u062e\u0647 \u06a9\u06d0 \u062f \u06a9\u0627\u0631 \u062f \u0627\u0633\u0627\u0646\u062a\u06cc\u0627 \u0644\u0647 \u067e\u0627\u0631\u0647 \u0644\u0647(\u21d0) \u0627\u0648 (\u21d2) \u062a\u0648\u06a9\u0645\u0648 \u0685\u062e\u0647 \u06a9\u0627\u0631 \u0648\u0627\u062e\u0644\u0626..", "pashto_manzani.ttf");
			infoDialog.setPositiveButton("\u0633\u0645\u0647 \u062f\u0647", new InfoIconOkListener());
			infoDialog.create().show();
		}
		
		/**
		 * Empty; the default dismissal is enough.
		 */
		private class InfoIconOkListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}
	}
	
	/**
	 * Same as OpenMenuListener, bound to the menu text view.
	 */
	class MenuTextListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			menuIntent.setClass(getApplicationContext(), MenooActivity.class);
			startActivity(menuIntent);
		}
	}
	
	/**
	 * Same as OpenMenuListener, bound to the menu icon.
	 */
	class MenuIconListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			menuIntent.setClass(getApplicationContext(), MenooActivity.class);
			startActivity(menuIntent);
		}
	}
	
	/**
	 * Exits at once like ExitListener, bound to the exit text view.
	 */
	class ExitTextListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			SketchwareUtil.showMessage(getApplicationContext(), "\u062a\u0631\u0628\u06cc\u0627 \u069a\u06d0 \u0686\u0627\u0631\u06d0 \ud83d\ude0a");
			finish();
		}
	}
	
	/**
	 * Exits at once like ExitListener, bound to the exit icon.
	 */
	class ExitIconListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			SketchwareUtil.showMessage(getApplicationContext(), "\u062a\u0631\u0628\u06cc\u0627 \u069a\u06d0 \u0686\u0627\u0631\u06d0 \ud83d\ude0a");
			finish();
		}
	}
	
	/**
	 * Positive answer in the back-press exit dialog: passes the same parting message as the drawer
	 * exits to SketchwareUtil.showMessage, then finishes.
	 */
	class ExitConfirmYesListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SketchwareUtil.showMessage(getApplicationContext(), "\u062a\u0631\u0628\u06cc\u0627 \u069a\u06d0 \u0686\u0627\u0631\u06d0 \ud83d\ude0a");
			finish();
		}
	}
	
	/**
	 * Negative answer: only passes a short message to SketchwareUtil.showMessage. The dialog
	 * closes by default and webview2 keeps its page, with no history left to go back through.
	 */
	class ExitConfirmNoListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SketchwareUtil.showMessage(getApplicationContext(), "\u0645\u0646\u0646\u0647 \ud83d\ude0a");
		}
	}
	
}
