/*
 * End-to-end screen tests that run the reader's real activities in Robolectric. Each test gets a
 * fresh AppServer whose URL is placed in BaseApp before any activity starts. Tests drive the
 * screens with clicks, menu and editor actions and touch events, and use waitFor to let background
 * requests finish and post their results to the main thread. The helpers read list rows by
 * building each one through the adapter and switch MainActivity2 sections through its drawer
 * callback. The expected titles and counts are what AppServer serves.
 */
package com.syvaro.reader.activity;

import static com.syvaro.reader.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syvaro.reader.R;
import com.syvaro.reader.adapter.FragmentAdapter;
import com.syvaro.reader.app.BaseApp;
import com.syvaro.reader.base.pulltorefresh.PullToRefreshListView;
import com.syvaro.reader.service.OAService;
import com.syvaro.reader.standin.AppServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private AppServer server;

	@Before
	public void startServer() {
		// The base URL must be set before any activity sends a request, because screens build
		// their request URLs from BaseApp.
		server = AppServer.start(0);
		BaseApp.setBaseUrl(server.getBaseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static ListView list(View root) {
		// The pull-to-refresh wrapper holds the actual ListView, reached through
		// getRefreshableView.
		return ((PullToRefreshListView) root.findViewById(R.id.pull_lv)).getRefreshableView();
	}

	private static List<String> titles(ListView lv) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Builds every row through the adapter instead of reading visible children, so rows
			// that would be off screen are included.
			View row = lv.getAdapter().getView(i, null, lv);
			titles.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		}
		return titles;
	}

	private static Intent clickRow(Activity activity, ListView lv, int position) {
		// The freshly built row serves as the clicked view, and position doubles as the id. The
		// Intent this starts is then taken from the shadow.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static View section(MainActivity2 activity, int position) {
		// Calls the drawer callback directly, then flushes pending transactions so the new
		// fragment's view exists before it is returned.
		activity.onNavigationDrawerItemSelected(position);
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	@Test
	public void startReRegistersStoredUserStartsPushAndChecksUpdate() {
		// With a user id stored, starting MainActivity2 must start OAService first, take token 250
		// and blog status 0 from the server's answers, and show the update dialog.
		BaseApp.setUserId("小明");
		MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
		assertEquals(OAService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		waitFor(() -> "250".equals(BaseApp.getToken()) && ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("0", BaseApp.getBlogStatus());
		assertEquals("有新版本可以下载，是否现在更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void appRegistersWithWeChatOnItsBroadcast() {
		// Idling delivers the broadcast to the app's receiver, which must register the app id with
		// WXAPIFactory.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WXAPIFactory.registered.contains("YOUR_WX_APP_ID"));
	}

	@Test
	public void drawerOpensFromHomeAndPicksSections() {
		MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FirstFragment);
		View drawer = activity.findViewById(R.id.navigation_drawer);
		// The drawer starts hidden and is shown by the home menu item.
		assertEquals(View.GONE, drawer.getVisibility());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, drawer.getVisibility());
		ListView sections = (ListView) ((ViewGroup) drawer).getChildAt(0);
		// Four sections, with the third labelled 最新. Selecting it swaps in ThirdFragment and hides
		// the drawer again.
		assertEquals(4, sections.getAdapter().getCount());
		assertEquals("最新", sections.getAdapter().getItem(2));
		// A null view is enough for the list's item click listener here.
		sections.performItemClick(null, 2, 2);
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ThirdFragment);
		assertEquals(View.GONE, drawer.getVisibility());

		// Runs the submenu item with id 0 under the first menu item, which must start
		// SearchActivity.
		shadowOf(activity).getOptionsMenu().getItem(0).getSubMenu().performIdentifierAction(0, 0);
		assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.onBackPressed();
		// The first back press only shows a hint toast; the second one finishes the activity.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tabsSwitchPages() {
		// MainActivity is the tabbed screen: four icon tabs over a ViewPager, the last one
		// labelled 我的.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.indicator);
		assertEquals(4, tabs.getChildCount());
		TextView tab = (TextView) tabs.getChildAt(3);
		assertEquals("我的", tab.getText().toString());
		assertNotNull(tab.getCompoundDrawables()[1]);
		tab.performClick();
		assertEquals(3, pager.getCurrentItem());
		assertTrue(tab.isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
	}

	@Test
	public void firstSectionListsChannelsAndOpensArticles() {
		MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
		View root = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		LinearLayout buttons = (LinearLayout) root.findViewById(R.id.ll_model);
		ListView lv = list(root);
		// Waits for both requests to finish: three channel buttons and at least one article row.
		waitFor(() -> buttons.getChildCount() == 3 && lv.getAdapter().getCount() > 0);
		assertEquals("公众号", ((Button) buttons.getChildAt(0)).getText().toString());
		assertTrue(titles(lv).contains("两会今日开幕"));
		// The second channel button reloads the list with that channel's two articles.
		buttons.getChildAt(1).performClick();
		waitFor(() -> titles(lv).contains("HTTP协议入门"));
		assertEquals(2, lv.getAdapter().getCount());
		// A row click opens DocumentDetailActivity with the row's title, an id and a URL on the
		// local server.
		Intent detail = clickRow(activity, lv, 0);
		assertEquals(DocumentDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(titles(lv).get(0), detail.getStringExtra("title"));
		assertNotNull(detail.getStringExtra("id"));
		assertTrue(detail.getStringExtra("url").startsWith(server.getBaseUrl()));
	}

	@Test
	public void channelGridOpensChannelArticles() {
		DaniuActivity activity = Robolectric.buildActivity(DaniuActivity.class).setup().get();
		GridView gv = (GridView) activity.findViewById(R.id.gv_model);
		// Four channel cells. The fourth cell's icon is loaded over the network, so the test waits
		// for a BitmapDrawable before clicking.
		waitFor(() -> gv.getAdapter().getCount() == 4);
		View cell = gv.getAdapter().getView(3, null, gv);
		ImageView icon = (ImageView) cell.findViewById(R.id.image_item);
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
		gv.performItemClick(cell, 3, 3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("科技", intent.getStringExtra("title"));

		// The same Intent, carrying the title 科技, starts SendFilesActivity. It shows that title
		// and lists the channel's two articles.
		SendFilesActivity files = Robolectric.buildActivity(SendFilesActivity.class, intent).setup().get();
		assertEquals("科技", ((TextView) files.findViewById(R.id.tv_title)).getText().toString());
		ListView lv = list(files.getWindow().getDecorView());
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertTrue(titles(lv).contains("新款手机发布"));
		assertEquals(DocumentDetailActivity.class.getName(), clickRow(files, lv, 1).getComponent().getClassName());
	}

	@Test
	public void secondAndThirdSectionsShowChannelsAndLatest() {
		MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// Section 1 is the channel grid. Section 2 is the latest list of eight, with the Android
		// article first and the HTTP one last.
		GridView gv = (GridView) section(activity, 1).findViewById(R.id.gv_model);
		waitFor(() -> gv.getAdapter().getCount() == 4);
		ListView lv = list(section(activity, 2));
		waitFor(() -> lv.getAdapter().getCount() == 8);
		assertEquals("Android开发者大会前瞻", titles(lv).get(0));
		assertEquals("HTTP协议入门", titles(lv).get(7));
	}

	@Test
	public void sectionsLeftBeforeTheirNoDataAnswerDoNotCrash() throws Exception {
		HttpServer none = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		none.createContext("/", ex -> {
			// Every path answers status 200 with result false.
			byte[] body = "{\"result\":false}".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		none.start();
		List<Runnable> queued = new ArrayList<Runnable>();
		// Tasks given to the AsyncTask executor are only collected in queued, so the sections can
		// be switched before any query answers.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		try {
			BaseApp.setBaseUrl("http://127.0.0.1:" + none.getAddress().getPort());
			MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
			section(activity, 1);
			section(activity, 2);
			// The first two sections have left the activity before their channel queries answer.
			for (int i = 0; i < queued.size(); i++) {
				// size() is read on each round, so tasks added while earlier ones run are run as
				// well.
				queued.get(i).run();
			}
			// Results reach the main thread only now, after the fragments that asked for them have
			// left. A false result must then cause neither a crash nor a toast.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ThirdFragment);
			assertNull(ShadowToast.getLatestToast());
		} finally {
			none.stop(0);
		}
	}

	@Test
	public void storedArticleShowsInMyDocuments() {
		// Logged-in state: user, 6000 points, blog status 2 and a blog URL. The fourth tab of
		// MainActivity must show them.
		BaseApp.setUserId("小明");
		BaseApp.setToken("6000");
		BaseApp.setBlogStatus("2");
		BaseApp.setBlogUrl("http://blog.example/xm");
		Intent open = new Intent().putExtra("id", "5").putExtra("title", "HTTP协议入门")
				.putExtra("url", server.getBaseUrl() + "/article?id=5");
		DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class, open).setup().get();
		assertEquals("HTTP协议入门", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(server.getBaseUrl() + "/article?id=5", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		// Stores the article on the server; the toast 已收藏 marks success.
		detail.findViewById(R.id.btn_store).performClick();
		waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		pager.setCurrentItem(3);
		activity.getSupportFragmentManager().executePendingTransactions();
		View root = ((FragmentAdapter) pager.getAdapter()).getItem(3).getView();
		assertEquals("小明", ((TextView) root.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("6000", ((TextView) root.findViewById(R.id.tv_jifen)).getText().toString());
		// The test expects 6000 points to show as a rating of 1.0.
		assertEquals(1.0f, ((RatingBar) root.findViewById(R.id.ratingbar)).getRating(), 0f);
		// Blog status 2 shows the approved text with the URL on a second line and hides the
		// add-blog button.
		assertEquals("博客已通过\nhttp://blog.example/xm", ((TextView) root.findViewById(R.id.tv_blog_status)).getText().toString());
		assertEquals(View.GONE, root.findViewById(R.id.btn_blogadd).getVisibility());
		ListView lv = list(root);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("HTTP协议入门", titles(lv).get(0));

		// The exit button asks for confirmation before leaving.
		root.findViewById(R.id.btn_exit).performClick();
		assertEquals("确定要退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void blogButtonOpensRegisterWhichSubmitsTheUrl() {
		MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
		View root = section(activity, 3);
		root.findViewById(R.id.btn_blogadd).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		EditText url = (EditText) register.findViewById(R.id.et_blog_url);
		Button submit = (Button) register.findViewById(R.id.email_sign_in_button);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// An empty URL is rejected on the device: the field gets an error, the form stays visible
		// and no request is sent.
		submit.performClick();
		assertEquals("此项不能为空", url.getError().toString());
		assertEquals(View.VISIBLE, register.findViewById(R.id.login_form).getVisibility());

		url.setText("http://blog.example/me");
		submit.performClick();
		// The wait compares against the dialog present before the click, so only a new dialog ends
		// it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("提交成功"));
		// Confirming the success dialog finishes the register screen and sets blog status 1.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> register.isFinishing());
		assertEquals("1", BaseApp.getBlogStatus());
	}

	@Test
	public void searchListsMatchesAndEndsRefreshOnNone() {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText key = (EditText) activity.findViewById(R.id.et_search);
		ListView lv = list(activity.getWindow().getDecorView());
		key.setText("Android");
		// IME_ACTION_SEARCH on the field runs the search. Android matches two articles, and the
		// second phrase matches none.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertTrue(titles(lv).contains("Android列表性能优化"));
		assertEquals(DocumentDetailActivity.class.getName(), clickRow(activity, lv, 0).getComponent().getClassName());

		key.setText("没有这个词");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> lv.getAdapter().getCount() == 0);

		// A pull with no answer at all (nothing listens there) still ends the refresh.
		BaseApp.setBaseUrl("http://127.0.0.1:1");
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_lv);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// Down at y 10, then move and up at y 400, at times 0, 1 and 2, make a downward drag
			// of 390 pixels, which the test expects to start a refresh.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 50, i == 0 ? 10 : 400, 0));
		}
		// Child 0 is the refresh header. It is visible while the refresh runs and must hide once
		// the failed request comes back.
		assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
		waitFor(() -> pull.getChildAt(0).getVisibility() == View.GONE);
	}

	@Test
	public void luckSpendsHundredPointsASpinAndStopsWithNoneLeft() {
		// 100 points pay for exactly one spin.
		BaseApp.setToken("100");
		LuckActivity activity = Robolectric.buildActivity(LuckActivity.class).setup().get();
		View start = activity.findViewById(R.id.id_start_btn);
		com.syvaro.reader.base.view.LuckyPanView pan = (com.syvaro.reader.base.view.LuckyPanView) activity.findViewById(R.id.id_luckypan);
		// The first press starts the wheel and takes the points, from 100 down to 0.
		start.performClick();
		assertTrue(pan.isStart());
		assertEquals("当前可用积分:0", ((TextView) activity.findViewById(R.id.tv_jifen)).getText().toString());
		// The stop press costs nothing, so it goes through with 0 points left.
		start.performClick();
		assertTrue(pan.isShouldEnd());
		// Moves the main looper's clock ahead 30 s so that the wheel's posted work runs until it
		// stops.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(pan.isStart());
		// With 0 points a new spin is refused with a toast, and the token stays 0.
		start.performClick();
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		assertFalse(pan.isStart());
		assertEquals("0", BaseApp.getToken());
	}
}
