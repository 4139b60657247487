// Cloud stand-in (test side): accounts, users, families and family messages of the app's cloud servers.
// State lives in memory; every call is made under the CloudStandIn lock.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.CloudStandIn.obj;
import static standin.CloudStandIn.ok;
import static standin.CloudStandIn.result;

class CloudAccounts {
	static final class User {
		String id, phone, password, header = "", v2Token, familyId;
		Apply apply;
		final List<JsonObject> pending = new ArrayList<JsonObject>();
	}

	static final class Toy {
		String id, name = "", header = "", birthday = "", gender = "", familyId;
	}

	static final class Family {
		String id, name, creatorId;
		final Map<String, String> roles = new LinkedHashMap<String, String>(); // user id -> family role
		final List<String> toys = new ArrayList<String>();
	}

	static final class Apply {
		String id, familyId, role, content;
		User user;
	}

	private final CloudStandIn cloud;
	private final SecureRandom random = new SecureRandom();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, User> users = new LinkedHashMap<String, User>(); // by phone
	final Map<String, User> tokens = new HashMap<String, User>(); // v1 auth tokens
	final Map<String, String> devices = new HashMap<String, String>(); // device UDID -> user id
	final Map<String, Toy> toys = new HashMap<String, Toy>();
	final Map<String, Family> families = new HashMap<String, Family>();
	final Map<String, Apply> applies = new HashMap<String, Apply>();
	private int seq;

	CloudAccounts(CloudStandIn cloud) {
		this.cloud = cloud;
	}

	void reset() {
		codes.clear();
		users.clear();
		tokens.clear();
		devices.clear();
		toys.clear();
		families.clear();
		applies.clear();
	}

	User byToken(String token) {
		return tokens.get(token);
	}

	User byV2Token(String token) {
		for (User u : users.values()) {
			if (token.equals(u.v2Token)) {
				return u;
			}
		}
		return null;
	}

	User byId(String id) {
		for (User u : users.values()) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	Family familyOf(String phoneOrToy) {
		User u = users.get(phoneOrToy);
		String f = u != null ? u.familyId : toys.containsKey(phoneOrToy) ? toys.get(phoneOrToy).familyId : null;
		return f == null ? null : families.get(f);
	}

	JsonElement handle(CloudStandIn.Req r, String call) throws Exception {
		String phone = r.get("notifierValue");
		switch (call) {
		case "getRegisterVerificationCode":
			return users.containsKey(phone) ? result(481, null) : sendCode(phone);
		case "getResetPasswordVerificationCode":
			return !users.containsKey(phone) ? result(482, null) : sendCode(phone);
		case "verifyRegisterVerificationCode":
		case "verifyResetPasswordVerificationCode":
			return result(r.get("verificationCode").equals(codes.get(phone)) ? 200 : 480, null);
		case "doRegister": {
			phone = r.get("registerKey");
			if (users.containsKey(phone)) {
				return result(481, null);
			}
			if (!r.get("verificationCode").equals(codes.remove(phone))) {
				return result(480, null);
			}
			User u = new User();
			u.id = "U" + (++seq);
			u.phone = phone;
			u.password = r.get("password");
			users.put(phone, u);
			return ok(obj("userId", u.id));
		}
		case "doResetPassword": {
			User u = users.get(r.get("resetPasswordValue"));
			if (u == null) {
				return result(482, null);
			}
			if (!r.get("verificationCode").equals(codes.get(u.phone))) {
				return result(480, null);
			}
			codes.remove(u.phone);
			u.password = r.get("newPassword");
			return ok(null);
		}
		case "changePassword": {
			User u = users.get(r.get("loginKey"));
			if (u == null) {
				return result(482, null);
			}
			if (!u.password.equals(r.get("oldPassword"))) {
				return result(402, null);
			}
			u.password = r.get("newPassword");
			return ok(null);
		}
		case "login": { // account API (v2): the password comes as its MD5; a new login ends the previous v2 session
			User u = users.get(r.get("account"));
			if (u == null) {
				return result(482, null);
			}
			if (!md5(u.password).equalsIgnoreCase(r.get("password"))) {
				return result(402, null);
			}
			u.v2Token = "V" + newToken();
			return ok(obj("auth_info", obj("auth_token", u.v2Token), "user_info", obj("user_id", u.id, "account", u.phone)));
		}
		case "doLogin": {
			User u = users.get(r.get("loginKey"));
			if (u == null) {
				return result(482, null);
			}
			if (!u.password.equals(r.get("loginPassword"))) {
				return result(402, null);
			}
			String t = "T" + newToken();
			tokens.put(t, u);
			devices.put(r.get("deviceUDID"), u.id);
			return ok(obj("authToken", t));
		}
		case "doLogout":
			return result(tokens.remove(r.get("authToken")) != null ? 200 : 401, null);
		case "updateAuthTokenExpireTime":
			return result(tokens.containsKey(r.get("authToken")) ? 200 : 401, null);
		case "unjoinProjectUserDeviceInfo":
			devices.remove(r.get("deviceUDID"));
			return ok(null);
		case "familyInfo":
			return familyInfo(r.get("authToken"));
		case "familyBaseInfo": {
			Family f = families.get(r.get("value").toUpperCase());
			return f == null ? result(414, null) : ok(obj("id", f.id, "name", f.name, "hasJoinFamily", 1));
		}
		case "userInfo":
			return userInfo(r.get("keyWord"), r.get("value"));
		case "userAvatar": {
			JsonObject o = new JsonObject();
			for (String id : r.get("userIdList").split(",")) {
				User u = byId(id);
				Toy t = toys.get(id);
				if (u != null || t != null) {
					o.addProperty(id, u != null ? u.header : t.header);
				}
			}
			return ok(o);
		}
		}
		User u = byToken(r.get("authToken"));
		if (u == null) {
			return result(401, null);
		}
		Family f = u.familyId == null ? null : families.get(u.familyId);
		boolean admin = f != null && u.id.equals(f.creatorId);
		switch (call) {
		case "updateUserHeader":
			u.header = r.get("newUserHeader");
			return ok(null);
		case "updateJojotoyInfo": {
			Toy t = toys.get(r.get("jojotoyId"));
			if (t == null || f == null || !f.id.equals(t.familyId)) {
				return result(413, null);
			}
			t.name = r.p.containsKey("jojotoyName") ? r.get("jojotoyName") : t.name;
			t.birthday = r.p.containsKey("jojotoyBirthday") ? r.get("jojotoyBirthday") : t.birthday;
			t.gender = r.p.containsKey("jojotoyGender") ? r.get("jojotoyGender") : t.gender;
			t.header = r.p.containsKey("jojotoyHeader") ? r.get("jojotoyHeader") : t.header;
			return ok(null);
		}
		case "unreadMessages": {
			JsonArray a = new JsonArray();
			for (JsonObject m : u.pending) {
				a.add(m);
			}
			u.pending.clear();
			return result(f == null ? 414 : 200, obj("content", a));
		}
		case "newFamily": {
			if (f != null) {
				return result(410, null);
			}
			Toy t = toy(r.get("jojoToyId"), r.get("jojotoyName"));
			if (t.familyId != null) {
				return result(411, null);
			}
			dropApply(u);
			f = new Family();
			do {
				f.id = String.format("%06X", random.nextInt(0x1000000));
			} while (families.containsKey(f.id));
			f.name = r.get("familyName");
			f.creatorId = u.id;
			f.roles.put(u.id, r.get("familyRole"));
			families.put(f.id, f);
			u.familyId = f.id;
			t.familyId = f.id;
			f.toys.add(t.id);
			return ok(obj("familyId", f.id));
		}
		case "applyJoinFamily": {
			Family to = families.get(r.get("familyId").toUpperCase());
			if (to == null) {
				return result(414, null);
			}
			if (f != null) {
				return result(410, null);
			}
			if (u.apply != null) {
				return result(412, null);
			}
			Apply a = new Apply();
			a.id = "A" + (++seq);
			a.familyId = to.id;
			a.role = r.get("familyRole");
			a.content = r.get("applyContent");
			a.user = u;
			u.apply = a;
			applies.put(a.id, a);
			JsonObject m = message("apply", null, u.id, a.role, null, 0, a.content);
			m.add("apply_info", obj("apply_id", a.id, "apply_familyRole", a.role));
			send(byId(to.creatorId), m);
			return ok(obj("applyId", a.id));
		}
		case "revokeApply":
			if (u.apply == null) {
				return result(422, null);
			}
			dropApply(u);
			return ok(null);
		case "dealWithApply": {
			Apply a = applies.get(r.get("applyId"));
			if (a == null) {
				return result(422, null);
			}
			if (f == null || !admin || !f.id.equals(a.familyId)) {
				return result(415, null);
			}
			dropApply(a.user);
			boolean agree = "agree".equals(r.get("result"));
			if (agree) {
				f.roles.put(a.user.id, a.role);
				a.user.familyId = f.id;
			}
			send(a.user, notice(agree ? "applyHasBeenApproved" : "applyHasBeenDenied", f));
			return ok(null);
		}
		}
		if (f == null) {
			return result(414, null);
		}
		switch (call) {
		case "changeFamilyRole":
			f.roles.put(u.id, r.get("newFamilyRole"));
			return ok(null);
		case "quitFromFamily":
			if (admin) {
				return result(417, null);
			}
			f.roles.remove(u.id);
			u.familyId = null;
			return ok(null);
		}
		if (!admin) {
			return result(415, null);
		}
		switch (call) {
		case "changeFamilyName":
			f.name = r.get("newFamilyName");
			return ok(null);
		case "addJojoToyToFamily": {
			Toy t = toy(r.get("jojotoyId"), r.get("jojotoyName"));
			if (t.familyId != null) {
				return result(411, null);
			}
			t.familyId = f.id;
			f.toys.add(t.id);
			return ok(null);
		}
		case "kickFamilyMember": {
			String id = r.get("kickedUserId");
			if (id.equals(u.id)) {
				return result(416, null);
			}
			if (f.toys.remove(id)) {
				toys.get(id).familyId = null;
				return ok(null);
			}
			if (f.roles.remove(id) == null) {
				return result(423, null);
			}
			User k = byId(id);
			k.familyId = null;
			send(k, notice("userHasBeenKicked", f));
			return ok(null);
		}
		case "dissolveFamily":
			for (String id : f.roles.keySet()) {
				User m = byId(id);
				m.familyId = null;
				if (m != u) {
					send(m, notice("familyHasBeenDissolved", f));
				}
			}
			for (String id : f.toys) {
				toys.get(id).familyId = null;
			}
			for (Iterator<Apply> it = applies.values().iterator(); it.hasNext();) {
				Apply a = it.next();
				if (a.familyId.equals(f.id)) {
					a.user.apply = null;
					it.remove();
				}
			}
			families.remove(f.id);
			return ok(null);
		}
		return result(404, null);
	}

	/** By a user's token: the family, or the pending application (hasJoinFamily 0); by a toy uuid: the toy's family. */
	private JsonElement familyInfo(String token) {
		User u = byToken(token);
		Toy t = toys.get(token);
		if (u == null && t == null) {
			return result(token.startsWith("T") || token.isEmpty() ? 401 : 414, null);
		}
		String fid = u != null ? u.familyId : t.familyId;
		if (u != null && fid == null && u.apply != null) {
			Family to = families.get(u.apply.familyId);
			return ok(obj("id", to.id, "name", to.name, "hasJoinFamily", 0, "userId", u.id));
		}
		if (fid == null) {
			return result(414, null);
		}
		Family f = families.get(fid);
		JsonArray members = new JsonArray();
		for (Map.Entry<String, String> e : f.roles.entrySet()) {
			members.add(obj("userId", e.getKey(), "userType", "ralneza", "familyRole", e.getValue()));
		}
		for (String id : f.toys) {
			members.add(obj("userId", id, "userType", "jojotoy", "familyRole", toys.get(id).name));
		}
		return ok(obj("id", f.id, "name", f.name, "hasJoinFamily", 1, "userId", u != null ? u.id : t.id, "members", members,
				"manager_info", obj("creator_id", f.creatorId, "creator_role", f.roles.get(f.creatorId))));
	}

	private JsonElement userInfo(String keyWord, String value) {
		User u = "phone".equals(keyWord) ? users.get(value) : byId(value);
		if (u != null) {
			Family f = u.familyId == null ? null : families.get(u.familyId);
			return ok(obj("userId", u.id, "userType", "ralneza", "userName", f != null ? f.roles.get(u.id) : u.phone,
					"userHeader", u.header, "userPhone", u.phone));
		}
		Toy t = toys.get(value);
		if (t == null) {
			return result(482, null);
		}
		return ok(obj("userId", t.id, "userType", "jojotoy", "userName", t.name, "userHeader", t.header, "userPhone", "",
				"jojotoyBirthday", t.birthday, "jojotoyGender", t.gender));
	}

	/** The push server's "say" (and CloudStandIn.say): the voice goes to every other member of the speaker's family. */
	boolean say(User from, String voice, int len) {
		Family f = from == null || from.familyId == null ? null : families.get(from.familyId);
		if (f == null) {
			return false;
		}
		for (String id : f.roles.keySet()) {
			if (!id.equals(from.id)) {
				send(byId(id), message("chat", null, from.id, f.roles.get(from.id), voice, len, ""));
			}
		}
		return true;
	}

	/** Keeps the message for the user until it is fetched (unreadMessages) or acknowledged, and pushes it if online. */
	private void send(User to, JsonObject m) {
		if (to != null) {
			to.pending.add(m);
			cloud.push.deliver(to.id, m);
		}
	}

	void acknowledge(String userId, String ack) {
		User u = byId(userId);
		if (u != null) {
			for (Iterator<JsonObject> it = u.pending.iterator(); it.hasNext();) {
				if (it.next().get("ack").getAsString().equals(ack)) {
					it.remove();
				}
			}
		}
	}

	private JsonObject notice(String subtype, Family f) {
		return message("notice", subtype, f.creatorId, f.roles.get(f.creatorId), null, 0, f.name);
	}

	private JsonObject message(String type, String subtype, String senderId, String senderName, String voice, int len,
			String text) {
		JsonObject m = obj("id", "M" + (++seq), "type", type, "send_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
				"ack", UUID.randomUUID().toString(), "sender_info", obj("sender_id", senderId, "sender_name", senderName),
				"message_info", obj("voice", voice == null ? "" : voice, "voice_len", len, "text", text));
		if (subtype != null) {
			m.addProperty("subtype", subtype);
		}
		return m;
	}

	private void dropApply(User u) {
		if (u.apply != null) {
			applies.remove(u.apply.id);
			u.apply = null;
		}
	}

	private Toy toy(String id, String name) {
		Toy t = toys.get(id);
		if (t == null) {
			t = new Toy();
			t.id = id;
			toys.put(id, t);
		}
		if (!name.isEmpty()) {
			t.name = name;
		}
		return t;
	}

	private JsonElement sendCode(String phone) {
		String code = String.format("%04d", random.nextInt(10000)); // the app takes 4-character codes
		codes.put(phone, code);
		System.out.println("[cloud stand-in] verification code for " + phone + ": " + code);
		return ok(null);
	}

	private String newToken() {
		return new BigInteger(130, random).toString(32);
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}
}
