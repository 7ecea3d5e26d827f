/*
 * Stand-in for the app's push server (an androidpn XMPP server on port 5222). It speaks the part of
 * XMPP that the client (Smack 3.2.1 in XmppManager) uses: stream open and features, in-band account
 * creation (jabber:iq:register: its fields, then the new account), non-SASL login (jabber:iq:auth), an empty answer to other queries
 * (roster), notifications pushed to each logged-in client as a message whose properties are id,
 * apiKey, title, message and uri, and the messages that clients send (MessageReceiver's subjects
 * liveId and msg), kept and printed. Accounts live in memory. Plain sockets on 127.0.0.1.
 */
package com.syvaro.reader.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {

	private static final String API_KEY = "standin";

	private final ServerSocket serverSocket;
	private final Map<String, String> accounts = new ConcurrentHashMap<>();
	private final List<Client> clients = new CopyOnWriteArrayList<>();
	private final List<String> received = new CopyOnWriteArrayList<>();
	private final AtomicInteger ids = new AtomicInteger();

	private PushServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::accept, "push-accept");
		t.setDaemon(true);
		t.start();
	}

	public static PushServer start(int port) {
		try {
			return new PushServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Sends the notification to each logged-in client. */
	public void push(String title, String message, String uri) {
		String id = Integer.toHexString(ids.incrementAndGet());
		for (Client c : clients) {
			if (c.jid != null) {
				c.send("<message id=\"" + id + "\" to=\"" + esc(c.jid) + "\">"
						+ "<properties xmlns=\"http://www.jivesoftware.com/xmlns/xmpp/properties\">"
						+ prop("id", id) + prop("apiKey", API_KEY) + prop("title", title)
						+ prop("message", message) + prop("uri", uri)
						+ "</properties></message>");
			}
		}
	}

	/** Texts of the messages clients sent, as "lang=subject;..." (e.g. "liveId=1;msg=hi"). */
	public List<String> received() {
		return received;
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		for (Client c : clients) {
			c.close();
		}
	}

	public static void main(String[] args) throws IOException {
		PushServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 5222);
		System.out.println("push server on 127.0.0.1:" + server.getPort()
				+ "; type title|message|uri to push");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			String[] p = line.split("\\|", -1);
			if (p.length == 3) {
				server.push(p[0], p[1], p[2]);
			}
		}
		server.stop();
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Client c = new Client(serverSocket.accept());
				clients.add(c);
				Thread t = new Thread(c, "push-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static String prop(String name, String value) {
		return "<property><name>" + name + "</name><value type=\"string\">" + esc(value)
				+ "</value></property>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String unesc(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	/** An XML element of a stanza. */
	static class El {
		String name;
		Map<String, String> attrs = new LinkedHashMap<>();
		List<El> children = new ArrayList<>();
		StringBuilder text = new StringBuilder();

		El child(String n) {
			for (El c : children) {
				if (c.name.equals(n)) {
					return c;
				}
			}
			return null;
		}

		String childText(String n) {
			El c = child(n);
			return c == null ? null : c.text.toString();
		}
	}

	class Client implements Runnable {
		final Socket socket;
		Writer out;
		String domain;
		String jid;
		final Deque<El> stack = new ArrayDeque<>();

		Client(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(String xml) {
			try {
				out.write(xml);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			clients.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		public void run() {
			try {
				out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				Reader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				int c = in.read();
				while (c != -1) {
					if (c != '<') {
						// text up to the next tag, whose '<' stays in c
						StringBuilder t = new StringBuilder();
						while (c != -1 && c != '<') {
							t.append((char) c);
							c = in.read();
						}
						if (!stack.isEmpty()) {
							stack.peek().text.append(unesc(t.toString()));
						}
						continue;
					}
					StringBuilder tag = new StringBuilder();
					while ((c = in.read()) != -1 && c != '>') {
						tag.append((char) c);
					}
					// answer before reading on: the client waits for it
					if (c == -1 || !tag(tag.toString())) {
						break;
					}
					c = in.read();
				}
			} catch (IOException e) {
				// the client went away
			}
			close();
		}

		/** Handles one tag; false at the end of the stream. */
		private boolean tag(String s) {
			if (s.startsWith("?") || s.startsWith("!")) {
				return true;
			}
			if (s.startsWith("/")) {
				if (s.startsWith("/stream:stream")) {
					return false;
				}
				El done = stack.pop();
				if (stack.isEmpty()) {
					handle(done);
				}
				return true;
			}
			boolean empty = s.endsWith("/");
			El e = parseTag(empty ? s.substring(0, s.length() - 1) : s);
			if (e.name.equals("stream:stream")) {
				domain = e.attrs.containsKey("to") ? e.attrs.get("to") : "127.0.0.1";
				// The stream features offer only in-band registration and jabber:iq:auth login,
				// with no STARTTLS or SASL mechanisms, whereas an RFC 6120 server offers SASL. A
				// client that follows these features therefore logs in through the non-SASL path.
				send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\""
						+ " xmlns:stream=\"http://etherx.jabber.org/streams\" id=\""
						+ Integer.toHexString(System.identityHashCode(this)) + "\" from=\"" + esc(domain)
						+ "\" version=\"1.0\"><stream:features>"
						+ "<register xmlns=\"http://jabber.org/features/iq-register\"/>"
						+ "<auth xmlns=\"http://jabber.org/features/iq-auth\"/></stream:features>");
				return true;
			}
			if (!stack.isEmpty()) {
				stack.peek().children.add(e);
			}
			if (!empty) {
				stack.push(e);
			} else if (stack.isEmpty()) {
				handle(e);
			}
			return true;
		}

		private El parseTag(String s) {
			El e = new El();
			s = s.trim();
			int i = 0;
			while (i < s.length() && !Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			e.name = s.substring(0, i);
			while (true) {
				int eq = s.indexOf('=', i);
				if (eq < 0) {
					return e;
				}
				char q = s.charAt(eq + 1);
				int end = s.indexOf(q, eq + 2);
				e.attrs.put(s.substring(i, eq).trim(), unesc(s.substring(eq + 2, end)));
				i = end + 1;
			}
		}

		private void handle(El st) {
			String id = st.attrs.get("id");
			String type = st.attrs.get("type");
			if (st.name.equals("message")) {
				StringBuilder text = new StringBuilder();
				for (El c : st.children) {
					if (c.name.equals("subject") || c.name.equals("body")) {
						String lang = c.attrs.get("xml:lang");
						text.append(text.length() > 0 ? ";" : "").append(lang == null ? c.name : lang)
								.append('=').append(c.text);
					}
				}
				// A message from a client is only recorded and printed, and it is never delivered
				// to anyone. An XMPP server would route it to the address in its to attribute.
				received.add(text.toString());
				System.out.println("message from " + jid + ": " + text);
				return;
			}
			// Presence stanzas and iq results or errors sent by a client get no reply here,
			// whereas an XMPP server processes presence and broadcasts it.
			if (!st.name.equals("iq") || !("get".equals(type) || "set".equals(type))) {
				return;
			}
			El query = st.child("query");
			String ns = query == null ? "" : query.attrs.get("xmlns");
			if ("get".equals(type) && "jabber:iq:register".equals(ns)) {
				send("<iq type=\"result\" id=\"" + esc(id) + "\"><query xmlns=\"jabber:iq:register\">"
						+ "<username/><password/></query></iq>");
			} else if ("set".equals(type) && "jabber:iq:register".equals(ns)) {
				String user = query.childText("username");
				if (user == null || accounts.putIfAbsent(user, query.childText("password")) != null) {
					send(error(id, "409", "cancel", "conflict"));
				} else {
					send("<iq type=\"result\" id=\"" + esc(id) + "\"/>");
				}
			} else if ("get".equals(type) && "jabber:iq:auth".equals(ns)) {
				send("<iq type=\"result\" id=\"" + esc(id) + "\"><query xmlns=\"jabber:iq:auth\"><username>"
						+ esc(query.childText("username")) + "</username><password/><resource/></query></iq>");
			} else if ("set".equals(type) && "jabber:iq:auth".equals(ns)) {
				String user = query.childText("username");
				String password = accounts.get(user);
				if (password != null && password.equals(query.childText("password"))) {
					jid = user + "@" + domain + "/" + query.childText("resource");
					send("<iq type=\"result\" id=\"" + esc(id) + "\" to=\"" + esc(jid) + "\"/>");
					System.out.println("logged in: " + jid);
				} else {
					send(error(id, "401", "auth", "not-authorized"));
				}
			} else {
				// roster and other queries: an empty answer
				send("<iq type=\"result\" id=\"" + esc(id) + "\"/>");
			}
		}

		private String error(String id, String code, String type, String condition) {
			return "<iq type=\"error\" id=\"" + esc(id) + "\"><error code=\"" + code + "\" type=\"" + type
					+ "\"><" + condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>";
		}
	}
}
