// Cloud stand-in (test side): the story catalogue (content_* calls of NewJojoFMBaseUrl) read from
// stubs/servers/catalogue.json, the users' baby albums (user_omnibus_*), and the stories' audio, served as WAV.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.CloudStandIn.obj;
import static standin.CloudStandIn.result;

class CloudCatalogue {
	static final String[] KINDS = { "classified", "theme", "serialize", "emcee" };
	private static final String BASE = "http://media-hub.example/";

	static final class Album {
		String id, title;
		final List<String> stories = new ArrayList<String>();
	}

	private final CloudStandIn cloud;
	private final JsonObject data;
	private final Map<String, Integer> plays = new HashMap<String, Integer>();
	private final Map<String, List<Album>> albums = new HashMap<String, List<Album>>(); // user id -> baby albums
	private int seq;

	CloudCatalogue(CloudStandIn cloud) {
		this.cloud = cloud;
		this.data = cloud.data;
	}

	void reset() {
		plays.clear();
		albums.clear();
	}

	JsonElement handle(CloudStandIn.Req r, String call) {
		int page = r.p.containsKey("page") ? Integer.parseInt(r.get("page")) : 1;
		int num = r.p.containsKey("num") ? Integer.parseInt(r.get("num")) : 10;
		if (call.startsWith("content_") && call.endsWith("_get_story_list")) {
			String kind = call.substring(8, call.length() - 15);
			String id = r.get(kind + "_id");
			JsonArray list = new JsonArray();
			for (JsonObject s : stories()) {
				if (s.getAsJsonArray(kind).contains(new com.google.gson.JsonPrimitive(id))) {
					list.add(story(s));
				}
			}
			return reply(paged(list, page, num, page));
		}
		if (call.startsWith("content_") && call.endsWith("_get_list") && java.util.Arrays.asList(KINDS).contains(call.substring(8, call.length() - 9))) {
			String kind = call.substring(8, call.length() - 9);
			JsonArray list = new JsonArray();
			for (JsonElement e : data.getAsJsonArray(kind)) {
				list.add(category(kind, e.getAsJsonObject()));
			}
			return reply(paged(list, page, num, page));
		}
		switch (call) {
		case "content_random_story_get_list": {
			List<JsonObject> all = new ArrayList<JsonObject>(stories());
			Collections.shuffle(all);
			JsonArray list = new JsonArray();
			for (JsonObject s : all) {
				list.add(story(s));
			}
			return reply(paged(list, 1, num, 1));
		}
		case "content_banner_get_list":
			return reply(banners("banners"));
		case "content_banner_player_list_get_list":
			return reply(banners("player_banners"));
		case "content_hot_words_get_list":
			return reply(data.get("hot_words"));
		case "content_get_content_now_version":
			return reply(obj("data_version", data.get("data_version")));
		case "operation_search_all": {
			String q = r.get("query").toLowerCase();
			JsonObject res = new JsonObject();
			JsonArray found = new JsonArray();
			for (JsonObject s : stories()) {
				if (s.get("title").getAsString().toLowerCase().contains(q)) {
					found.add(story(s));
				}
			}
			res.add("story", found);
			for (String kind : KINDS) {
				found = new JsonArray();
				for (JsonElement e : data.getAsJsonArray(kind)) {
					if (e.getAsJsonObject().get("title").getAsString().toLowerCase().contains(q)) {
						found.add(category(kind, e.getAsJsonObject()));
					}
				}
				res.add(kind, found);
			}
			return reply(res);
		}
		}
		return user(r, call);
	}

	/** Baby albums, kept per user; the user is the v2 token that ends the _CUA parameter. */
	private JsonElement user(CloudStandIn.Req r, String call) {
		String[] cua = r.get("_CUA").split(";");
		CloudAccounts.User u = cloud.accounts.byV2Token(cua[cua.length - 1]);
		if (u == null) {
			return result(-102, null); // not logged in, or logged in elsewhere since
		}
		List<Album> mine = albums.get(u.id);
		if (mine == null) {
			albums.put(u.id, mine = new ArrayList<Album>());
		}
		Album a = null;
		for (Album x : mine) {
			if (x.id.equals(r.get("omnibus_id"))) {
				a = x;
			}
		}
		String storyId = r.get("story_id");
		switch (call) {
		case "user_omnibus_create":
			a = new Album();
			a.id = "O" + (++seq);
			a.title = r.get("title");
			mine.add(a);
			return reply(albums(mine));
		case "user_omnibus_get_list":
			return reply(albums(mine));
		}
		if (a == null) {
			return result(-1201, null);
		}
		switch (call) {
		case "user_omnibus_remove":
			mine.remove(a);
			return reply(albums(mine));
		case "user_omnibus_edit":
			a.title = r.get("title");
			return reply(albums(mine));
		case "user_omnibus_story_add":
			if (find(storyId) == null) {
				return result(-1203, null);
			}
			if (a.stories.contains(storyId)) {
				return result(-1202, null);
			}
			a.stories.add(storyId);
			return reply(albumStories(a));
		case "user_omnibus_story_remove":
			a.stories.remove(storyId);
			return reply(albumStories(a));
		case "user_omnibus_story_get_list":
			return reply(albumStories(a));
		}
		return result(404, null);
	}

	private JsonArray albums(List<Album> mine) {
		JsonArray out = new JsonArray();
		for (Album a : mine) {
			JsonObject first = a.stories.isEmpty() ? null : find(a.stories.get(0));
			out.add(obj("id", a.id, "title", a.title, "count", String.valueOf(a.stories.size()),
					"icon_url", first != null ? icon(first) : BASE + "img/omnibus.png"));
		}
		return out;
	}

	private JsonArray albumStories(Album a) {
		JsonArray out = new JsonArray();
		for (String id : a.stories) {
			out.add(story(find(id)));
		}
		return out;
	}

	private JsonArray banners(String key) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.getAsJsonArray(key)) {
			JsonObject b = e.getAsJsonObject();
			String type = b.get("type").getAsString();
			JsonObject d;
			if (type.startsWith("ad_banner")) {
				d = obj("id", b.get("id").getAsString(), "title", b.get("title").getAsString(), "link", b.get("link").getAsString());
			} else if (type.equals("story")) {
				d = story(find(b.get("id").getAsString()));
			} else {
				d = category(type, byId(data.getAsJsonArray(type), b.get("id").getAsString()));
			}
			d.addProperty("banner_img", BASE + "img/banner_" + b.get("id").getAsString() + ".png");
			out.add(obj("type", type, "data", d));
		}
		return out;
	}

	/** Plays a story: counts it and returns a short WAV tone whose pitch follows the story id. */
	byte[] play(String id) {
		JsonObject s = find(id);
		plays.put(id, (plays.containsKey(id) ? plays.get(id) : 0) + 1);
		int rate = 8000, n = rate * (s != null ? Math.min(s.get("seconds").getAsInt(), 3) : 1);
		double hz = 220 + Math.abs(id.hashCode() % 440);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('R'); out.write('I'); out.write('F'); out.write('F');
		le(out, 36 + n, 4);
		for (char c : "WAVEfmt ".toCharArray()) {
			out.write(c);
		}
		le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, rate, 4); le(out, rate, 4); le(out, 1, 2); le(out, 8, 2);
		out.write('d'); out.write('a'); out.write('t'); out.write('a');
		le(out, n, 4);
		for (int i = 0; i < n; i++) {
			out.write((int) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
		}
		return out.toByteArray();
	}

	/** The title of a shared story, category ("album") or baby album, null when there is none. */
	String title(String kind, String id) {
		if (kind.equals("story")) {
			JsonObject s = find(id);
			return s == null ? null : s.get("title").getAsString();
		}
		if (kind.equals("omnibus")) {
			for (List<Album> l : albums.values()) {
				for (Album a : l) {
					if (a.id.equals(id)) {
						return a.title;
					}
				}
			}
			return null;
		}
		for (String k : KINDS) {
			JsonObject c = byId(data.getAsJsonArray(k), id);
			if (c != null) {
				return c.get("title").getAsString();
			}
		}
		return null;
	}

	private static void le(ByteArrayOutputStream out, int v, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((v >> (8 * i)) & 0xFF);
		}
	}

	private JsonObject reply(JsonElement d) {
		JsonObject o = CloudStandIn.ok(d);
		o.add("data_version", data.get("data_version"));
		return o;
	}

	private static JsonObject paged(JsonArray all, int page, int num, int pageNo) {
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * num; i >= 0 && i < all.size() && i < page * num; i++) {
			list.add(all.get(i));
		}
		return obj("list", list, "page", pageNo);
	}

	private List<JsonObject> stories() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("stories")) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	private JsonObject find(String id) {
		return byId(data.getAsJsonArray("stories"), id);
	}

	private static JsonObject byId(JsonArray a, String id) {
		for (JsonElement e : a) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String icon(JsonObject o) {
		return BASE + "img/" + o.get("id").getAsString() + ".png";
	}

	private JsonObject category(String kind, JsonObject c) {
		String id = c.get("id").getAsString();
		int total = 0, played = 0;
		for (JsonObject s : stories()) {
			if (s.getAsJsonArray(kind).contains(new com.google.gson.JsonPrimitive(id))) {
				total++;
				played += plays.containsKey(s.get("id").getAsString()) ? plays.get(s.get("id").getAsString()) : 0;
			}
		}
		return obj("id", id, "title", c.get("title").getAsString(), "type", kind, "icon_img", icon(c),
				"banner_img", icon(c), "link", "", "detail", obj("text", c.get("text").getAsString()),
				"count", obj("total_story", total, "total_player", played));
	}

	private JsonObject story(JsonObject s) {
		String id = s.get("id").getAsString();
		int played = plays.containsKey(id) ? plays.get(id) : 0;
		JsonObject classify = new JsonObject();
		for (String kind : KINDS) {
			JsonArray l = new JsonArray();
			for (JsonElement c : s.getAsJsonArray(kind)) {
				JsonObject cat = byId(data.getAsJsonArray(kind), c.getAsString());
				l.add(obj("id", c.getAsString(), "title", cat.get("title").getAsString(), "type", kind, "icon_img", icon(cat)));
			}
			classify.add(kind, l);
		}
		Map<String, Object> logger = new LinkedHashMap<String, Object>();
		logger.put("log_player", String.valueOf(played));
		logger.put("log_share", "0");
		logger.put("log_download", "0");
		logger.put("score_total", "0");
		logger.put("score_algorithm", "0");
		logger.put("score_artificial", "0");
		return obj("id", id, "title", s.get("title").getAsString(), "type", "story", "icon_img", icon(s),
				"banner_img", icon(s), "link", "", "detail", obj("text", s.get("text").getAsString()),
				"story_resource", BASE + "audio/" + id + ".wav", "story_resource_time_span", s.get("seconds").getAsString(),
				"lrc", "", "lines", "", "post_dt", s.get("post_dt").getAsString(), "logger", logger, "classify", classify,
				"count", obj("total_story", 1, "total_player", played));
	}
}
