package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One decoded request to the stand-in server: its path, its JSON body (as the app's map was sent),
 * the session found by the "token" header, and the key the answer is encrypted with (null: plain json).
 */
public class Request {

	private final String path;
	private final JsonObject body;
	private final State.Session session;
	final String replyKey;

	Request(String path, JsonObject body, State.Session session, String replyKey) {
		this.path = path;
		this.body = body;
		this.session = session;
		this.replyKey = replyKey;
	}

	public String path() {
		return path;
	}

	public JsonObject body() {
		return body;
	}

	public State.Session session() {
		return session;
	}

	/** The logged-in account of the session, or null. */
	public State.Account account() {
		return session == null ? null : session.account;
	}

	public String str(String name) {
		JsonElement value = body.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	public int integer(String name, int defaultValue) {
		JsonElement value = body.get(name);
		return value == null || value.isJsonNull() ? defaultValue : value.getAsInt();
	}
}
