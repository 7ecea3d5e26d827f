package com.syvaro.reader.webservice;

import static org.junit.Assert.assertEquals;

import com.syvaro.reader.app.BaseApp;
import com.syvaro.reader.entity.User;
import com.syvaro.reader.standin.AppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DataService -> WebUtils -> AsyncHttpPost against the stand-in app server. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start(0);
		BaseApp.setBaseUrl(server.getBaseUrl());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static JSONArray data(String answer) throws Exception {
		JSONObject root = new JSONObject(answer);
		assertEquals(true, root.getBoolean("result"));
		return root.getJSONArray("data");
	}

	@Test
	public void searchFiltersTitlesAndStoredDocumentsComeBack() throws Exception {
		DataService ds = DataService.getInstance();
		JSONArray found = data(ds.getArticleBySearch("Android"));
		assertEquals(2, found.length());
		for (int i = 0; i < found.length(); i++) {
			assertEquals(true, found.getJSONObject(i).getString("title").contains("Android"));
		}
		assertEquals(0, data(ds.getArticleBySearch("没有这篇")).length());

		assertEquals(0, data(ds.findByMy()).length());
		data(ds.updateMyStore("3"));
		JSONArray mine = data(ds.findByMy());
		assertEquals(1, mine.length());
		assertEquals("3", mine.getJSONObject(0).getString("id"));
	}

	@Test
	public void loginFindMyByIdAndAskAnswerFromTheServer() throws Exception {
		DataService ds = DataService.getInstance();
		assertEquals(false, new JSONObject(ds.login("小明", "pw")).getBoolean("result"));
		User user = new User();
		user.setName("小明");
		user.setPasswd("pw");
		ds.register(user);
		assertEquals("250", data(ds.login("小明", "pw")).getJSONObject(0).getString("jifen"));

		assertEquals(false, new JSONObject(ds.findMyById("4")).getBoolean("result"));
		ds.updateMyStore("4");
		assertEquals("Java并发入门", data(ds.findMyById("4")).getJSONObject(0).getString("title"));

		assertEquals(true, data(ds.getAsk("抽奖要多少积分")).getJSONObject(0).getString("text").contains("100积分"));
	}
}
