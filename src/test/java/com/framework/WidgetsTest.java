/*
 * Tests two framework widgets. IconTabPageIndicator builds one tab per pager page from the
 * adapter's titles and icons and keeps its selection in step with the pager. ImageLoader downloads
 * an image and shows it cropped round, then serves later requests from its memory cache and, for a
 * new loader, without a second download.
 */
package com.framework;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.imgload.cache.ImageLoader;
import com.framework.viewpagerindicator.IconPagerAdapter;
import com.framework.viewpagerindicator.IconTabPageIndicator;
import com.sun.net.httpserver.HttpServer;
import com.syvaro.reader.TestUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets its own started activity to
	 * use as a view context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Three pages share the same icon and are titled T0 to T2. Each page is a bare View added to
	 * the pager, and a page matches its key by identity.
	 */
	static class Pages extends PagerAdapter implements IconPagerAdapter {
		public int getCount() { return 3; }
		public int getIconResId(int index) { return android.R.drawable.ic_menu_search; }
		public CharSequence getPageTitle(int i) { return "T" + i; }
		public boolean isViewFromObject(View v, Object o) { return v == o; }
		public Object instantiateItem(ViewGroup c, int i) { View v = new View(c.getContext()); c.addView(v); return v; }
		public void destroyItem(ViewGroup c, int i, Object o) { c.removeView((View) o); }
	}

	@Test
	public void tapOnTabSwitchesPageAndMarksIt() {
		LinearLayout root = new LinearLayout(activity);
		IconTabPageIndicator indicator = new IconTabPageIndicator(activity, null);
		ViewPager pager = new ViewPager(activity);
		root.addView(indicator);
		root.addView(pager);
		activity.setContentView(root);
		pager.setAdapter(new Pages());
		indicator.setViewPager(pager);

		// One child per page. The third tab shows T2 with its icon as the top compound drawable,
		// index 1 of left, top, right and bottom.
		assertEquals(3, indicator.getChildCount());
		TextView tab = (TextView) indicator.getChildAt(2);
		assertEquals("T2", tab.getText().toString());
		assertNotNull(tab.getCompoundDrawables()[1]);
		// setViewPager leaves page 0 current, so the first tab starts out selected.
		assertTrue(indicator.getChildAt(0).isSelected());

		// The click moves the pager to page 2 and moves the selected state from tab 0 to tab 2.
		tab.performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tab.isSelected());
		assertFalse(indicator.getChildAt(0).isSelected());
	}

	@Test
	public void secondDisplayComesFromCacheAndRoundedIsCircular() throws Exception {
		BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		// A 20 by 20 solid red PNG served from a local HttpServer; hits counts how many times it
		// is downloaded.
		for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) img.setRGB(x, y, 0xFF0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		AtomicInteger hits = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a.png", ex -> {
			hits.incrementAndGet();
			ex.sendResponseHeaders(200, png.size());
			ex.getResponseBody().write(png.toByteArray());
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
			ImageView[] views = new ImageView[3];
			for (int i = 0; i < 3; i++) {
				views[i] = new ImageView(activity);
				// Each view is tagged with the URL it is meant to show.
				views[i].setTag(url);
			}
			ImageLoader loader = new ImageLoader(activity);
			// Nothing is cached on the first call, so the image arrives later and waitFor idles
			// until the drawable is set.
			loader.DisplayImageRounded(url, views[0], false);
			TestUtil.waitFor(() -> views[0].getDrawable() != null);
			Bitmap b = ((BitmapDrawable) views[0].getDrawable()).getBitmap();
			// A circular crop leaves the corner fully transparent, alpha 0, while the centre pixel
			// keeps the source red.
			assertEquals(0, Color.alpha(b.getPixel(0, 0)));
			assertEquals(Color.RED, b.getPixel(10, 10));

			loader.DisplayImageRounded(url, views[1], false);
			// The second call on the same loader sets the drawable immediately with the very same
			// Bitmap object, which only a memory cache provides.
			assertSame("memory cache", b, ((BitmapDrawable) views[1].getDrawable()).getBitmap());
			// A new loader starts without the first loader's memory. hits staying at 1 shows this
			// display did not download again.
			new ImageLoader(activity).DisplayImage(url, views[2], false);
			TestUtil.waitFor(() -> views[2].getDrawable() != null);
			assertEquals("file cache", 1, hits.get());
		} finally {
			server.stop(0);
		}
	}
}
