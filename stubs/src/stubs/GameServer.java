/*
 * Stand-in (not the real server) for a game server, over TCP on this machine (line protocol, its
 * own RSA key pair). It hosts some regions of the game data and accepts the tokens the login
 * stand-in issues for it.
 */
package stubs;

import com.soltedor.shared.modelserverdata.ModelServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer extends LineServer {

	private final int id;
	private final String name;
	private final String host;
	private int port;
	private final List<Integer> regionIds;
	private final LoginServer loginServer;
	private ModelServer.ServerState state = ModelServer.ServerState.OFFLINE;
	/** Tokens this server accepts, and the account each one stands for. */
	private final Map<String, String> tokens = new ConcurrentHashMap<>();

	public GameServer(int id, String name, String host, List<Integer> regionIds, LoginServer loginServer) throws Exception {
		this.id = id;
		this.name = name;
		this.host = host;
		this.regionIds = regionIds;
		this.loginServer = loginServer;
	}

	@Override
	public void start(int port) throws Exception {
		this.port = port;
		setState(ModelServer.ServerState.STARTING);
		super.start(port);
		setState(ModelServer.ServerState.ONLINE);
	}

	private void setState(ModelServer.ServerState state) {
		this.state = state;
		if (loginServer != null) {
			loginServer.stateChanged(this);
		}
	}

	public void admit(String token, String account) {
		tokens.put(token, account);
	}

	public int characterCount(String account) {
		return 0;
	}

	@Override
	protected void onLine(Connection connection, String line) throws Exception {
	}

	@Override
	protected void onDisconnected(Connection connection) {
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public List<Integer> getRegionIds() {
		return regionIds;
	}

	public ModelServer.ServerState getState() {
		return state;
	}
}
