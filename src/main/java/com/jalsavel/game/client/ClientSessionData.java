package com.jalsavel.game.client;

/**
 * What the client keeps of the current login: the account name and password typed on the login
 * screen and the token the web API returned for them. The token and the name go with every later
 * API request (e.g. the interest points of the world map). Everything is cleared when the login
 * screen is shown again.
 */
public class ClientSessionData {

	private static final ClientSessionData INSTANCE = new ClientSessionData();

	private volatile String username;
	private volatile String password;
	private volatile String token;

	private ClientSessionData() {
		reset();
	}

	public static ClientSessionData getInstance() {
		return INSTANCE;
	}

	/**
	 * Forgets the name, the password and the token.
	 */
	public synchronized void reset() {
		username = null;
		password = null;
		token = null;
	}

	/**
	 * Records the credentials of a successful API authentication together with its token.
	 */
	public synchronized void setUsernamePassword(String username, String password, String apiToken) {
		this.username = username;
		this.password = password;
		this.token = apiToken;
	}

	/**
	 * @return the account name, or null before a login.
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @return the web API token, or null before a login.
	 */
	public String getToken() {
		return token;
	}
}
