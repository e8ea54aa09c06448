/*
 * Stand-in (not the real server) for a game server, over TCP on this machine (line protocol, its
 * own RSA key pair). It hosts some regions of the game data and accepts the tokens the login
 * stand-in issues for it (HG → the account's character list) and the tokens it or another game
 * server stand-in issues with RC for one character (HR → that character enters the map: CD, the
 * time of day TS, CA of everyone already in the region and its NPCs, and CA of the newcomer to the
 * players there; CR when a player leaves).
 *
 * Messages are dispatched on their two-letter prefix: a feature registers its handlers in its own file
 * with one line each, on(prefix, handler) for players on the map or onLobby(prefix, handler) for
 * players that chose no character yet; the registrations are called from the constructor. A feature
 * that sends a player more on entering a region (mob groups, weather) registers onEnterRegion.
 */
package stubs;

import com.jalsavel.game.common.npc.GameNpcManager;
import com.soltedor.shared.classcharacter.GameLevelManager;
import com.soltedor.shared.modelserverdata.ModelServer;
import com.soltedor.shared.noobfuscation.npc.ModelNPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class GameServer extends LineServer {

	/** Handles the text after the two-letter prefix of a message a player sent. */
	public interface Handler {
		void handle(Player player, String params) throws Exception;
	}

	/** What a token stands for: an account, and the character it enters the map with (0: none yet). */
	private static class Ticket {
		final String account;
		final int characterId;

		Ticket(String account, int characterId) {
			this.account = account;
			this.characterId = characterId;
		}
	}

	private static final long CLOCK_START = System.currentTimeMillis();

	private final int id;
	private final String name;
	private final String host;
	private int port;
	private final List<Integer> regionIds;
	private final LoginServer loginServer;
	private ModelServer.ServerState state = ModelServer.ServerState.OFFLINE;
	/** Tokens this server accepts. */
	private final Map<String, Ticket> tokens = new ConcurrentHashMap<>();
	/** Every game server stand-in, this one included. */
	private final List<GameServer> servers;
	public final Characters characters;

	private final Map<String, Handler> lobbyHandlers = new HashMap<>();
	private final Map<String, Handler> mapHandlers = new HashMap<>();
	private final Map<Connection, Player> players = new HashMap<>();
	/** Region id → the players on the map there. */
	private final Map<Integer, List<Player>> regions = new HashMap<>();
	/** Region id → its NPCs (shown with negative ids). */
	private final Map<Integer, List<ModelNPC>> npcs = new HashMap<>();
	/** What each feature sends a player that enters a region, after the CA lines. */
	private final List<Consumer<Player>> enterListeners = new ArrayList<>();
	/** What each feature does when a player's link closes. */
	private final List<Consumer<Player>> disconnectListeners = new ArrayList<>();

	public GameServer(int id, String name, String host, List<Integer> regionIds, LoginServer loginServer,
			List<GameServer> servers, Characters characters) throws Exception {
		this.id = id;
		this.name = name;
		this.host = host;
		this.regionIds = regionIds;
		this.loginServer = loginServer;
		this.servers = servers;
		this.characters = characters;
		GameLevelManager.loadLevels();
		for (int regionId : regionIds) {
			regions.put(regionId, new ArrayList<>());
			GameNpcManager.loadNpcForRegion(regionId);
			npcs.put(regionId, new ArrayList<>(GameNpcManager.getAllNpc()));
		}
		// The handlers of each feature, one line a file.
		onLobby("KA", (player, params) -> { });
		on("KA", (player, params) -> { });
		CharacterChoice.register(this);
		Chat.register(this);
		NpcDialogs.register(this);
		CharacterSheet.register(this);
		Exploration.register(this);
		MobGroups.register(this);
		Weather.register(this);
		Battles.register(this);
		Trade.register(this);
		Groups.register(this);
		Duel.register(this);
	}

	/** Registers what a feature sends a player that enters a region. */
	public void onEnterRegion(Consumer<Player> listener) {
		enterListeners.add(listener);
	}

	/** Registers what a feature does when a player's link closes. */
	public void onDisconnect(Consumer<Player> listener) {
		disconnectListeners.add(listener);
	}

	/** Registers the handler of a prefix for players on the map. */
	public void on(String prefix, Handler handler) {
		mapHandlers.put(prefix, handler);
	}

	/** Registers the handler of a prefix for players who have not entered the map. */
	public void onLobby(String prefix, Handler handler) {
		lobbyHandlers.put(prefix, handler);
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

	/** Accepts a token (from the login stand-in) for an account that has not chosen a character. */
	public void admit(String token, String account) {
		tokens.put(token, new Ticket(account, 0));
	}

	/** Accepts a token for a character that enters the map here. */
	public void admit(String token, String account, int characterId) {
		tokens.put(token, new Ticket(account, characterId));
	}

	public int characterCount(String account) {
		return characters.ofAccount(account).size();
	}

	@Override
	protected void onLine(Connection connection, String line) throws Exception {
		Player player = players.computeIfAbsent(connection, c -> new Player(this, c));
		String prefix = line.length() < 2 ? line : line.substring(0, 2);
		String params = line.substring(prefix.length());
		if (prefix.equals("HG") || prefix.equals("HR")) {
			Ticket ticket = tokens.remove(uncipher(params));
			if (ticket == null || (prefix.equals("HR") ? ticket.characterId == 0 : ticket.characterId != 0)) {
				// Anything but CL/RC/CD makes the client drop the link.
				player.send("HK");
			} else if (prefix.equals("HG")) {
				player.account = ticket.account;
				player.send("CL" + CharacterChoice.list(characters.ofAccount(ticket.account)));
			} else {
				player.account = ticket.account;
				enterMap(player, characters.get(ticket.characterId));
			}
			return;
		}
		Handler handler = player.account == null ? null : (player.onMap() ? mapHandlers : lobbyHandlers).get(prefix);
		if (handler == null) {
			System.out.println(name + ": nothing handles \"" + line + "\"");
			return;
		}
		handler.handle(player, params);
	}

	/** The character enters its region on this server, or is sent on to the server that hosts it. */
	private void enterMap(Player player, PlayerCharacter character) throws Exception {
		if (!regionIds.contains(character.regionId)) {
			reconnect(player, character);
			return;
		}
		for (Player other : new ArrayList<>(players.values())) {
			if (other.onMap() && other.character.id == character.id) {
				leaveRegion(other);
				other.character = null;
			}
		}
		player.character = character;
		player.send("CD" + character.mapEntry());
		player.send("TS" + timeOfDay());
		enterRegion(player);
	}

	/** Adds the player to its character's region: it gets CA of everyone there, they get its CA. */
	public void enterRegion(Player player) {
		int regionId = player.character.regionId;
		for (Player other : playersIn(regionId)) {
			player.send("CA" + other.character.listEntry());
		}
		for (ModelNPC npc : npcsIn(regionId)) {
			player.send("CA" + npcEntry(npc));
		}
		sendToRegion(regionId, "CA" + player.character.listEntry(), player);
		regions.get(regionId).add(player);
		enterListeners.forEach(listener -> listener.accept(player));
	}

	/** Takes the player out of its region; the others there get CR. */
	public void leaveRegion(Player player) {
		List<Player> region = regions.get(player.character.regionId);
		if (region != null && region.remove(player)) {
			sendToRegion(player.character.regionId, "CR" + player.character.id, player);
		}
	}

	/** The players on the map in a region of this server. */
	public List<Player> playersIn(int regionId) {
		return new ArrayList<>(regions.getOrDefault(regionId, List.of()));
	}

	/** The NPCs of a region of this server. */
	public List<ModelNPC> npcsIn(int regionId) {
		return npcs.getOrDefault(regionId, List.of());
	}

	public void sendToRegion(int regionId, String line, Player except) {
		for (Player player : playersIn(regionId)) {
			if (player != except) {
				player.send(line);
			}
		}
	}

	/** RC: the client connects to the server hosting the character's region (maybe this one) and enters the map there. */
	public void reconnect(Player player, PlayerCharacter character) throws Exception {
		for (GameServer server : servers) {
			if (server.getRegionIds().contains(character.regionId)) {
				String token = UUID.randomUUID().toString();
				server.admit(token, player.account, character.id);
				player.send("RC" + cipherFor(player.connection, server.getHost() + ";" + server.getPort() + ";" + token));
				return;
			}
		}
		System.out.println(name + ": no game server hosts region " + character.regionId);
	}

	/** The world's clock in seconds of its 24-minute day (1440 s): 10:00 when the stand-ins start. */
	public static int timeOfDay() {
		return (int) ((600 + (System.currentTimeMillis() - CLOCK_START) / 1000) % 1440);
	}

	/** The CA fields of an NPC: negative id, orientation before the name, no stuff. */
	private static String npcEntry(ModelNPC npc) {
		return -npc.getId() + "," + npc.getWorldX() + "," + npc.getWorldY() + "," + npc.getElevation() + ","
				+ npc.getIdClass() + "," + npc.getSexe() + "," + npc.getColor1R() + "," + npc.getColor1G() + ","
				+ npc.getColor1B() + "," + npc.getColor2R() + "," + npc.getColor2G() + "," + npc.getColor2B() + ","
				+ npc.getColor3R() + "," + npc.getColor3G() + "," + npc.getColor3B() + ","
				+ npc.getOrientationNPC().ordinal() + "," + npc.getName() + ","
				+ GameLevelManager.getMinXPOfLvl(npc.getLvl()) + ",";
	}

	@Override
	protected void onDisconnected(Connection connection) {
		Player player = players.remove(connection);
		if (player != null && player.onMap()) {
			leaveRegion(player);
		}
		if (player != null) {
			disconnectListeners.forEach(listener -> listener.accept(player));
		}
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

	/** Every game server stand-in, this one included. */
	public List<GameServer> getServers() {
		return servers;
	}

	public List<Integer> getRegionIds() {
		return regionIds;
	}

	public ModelServer.ServerState getState() {
		return state;
	}
}
