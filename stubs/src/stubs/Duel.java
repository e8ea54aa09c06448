/*
 * Stand-in (not the real server) for fights between two players of a region. DR<id> challenges the
 * player of that character in the challenger's region (Requests: DR<challengerId>, DA/DC); on a yes
 * both get DA and a battle between them begins. DP<id> assaults that player: the battle begins at
 * once (when GlobalParameters.agressionEnabled, and neither asks or is asked something). Either way
 * it is a battle on the rules of the battle stand-in (Battles.fight), the challenger or assailant in
 * team 1, on the fight area of the region's map block nearest to it; none is fought by a player
 * already fighting or trading.
 */
package stubs;

import com.jalsavel.game.common.GlobalParameters;
import com.soltedor.shared.mapblock.ModelMapBlock;

public class Duel {

	public static void register(GameServer server) {
		Requests.register(server, "D");
		server.on("DR", (player, params) -> Requests.ask(server, "D", player, Trade.inRegion(player, params),
				String.valueOf(player.character.id), Duel::fight));
		server.on("DP", (player, params) -> {
			Player target = Trade.inRegion(player, params);
			if (GlobalParameters.agressionEnabled && target != null && target != player
					&& !Requests.busy(server, player) && !Requests.busy(server, target)) {
				fight(server, player, target);
			}
		});
	}

	private static void fight(GameServer server, Player first, Player second) {
		ModelMapBlock block = nearestFightArea(first.character);
		if (block == null || Trade.isTrading(first) || Trade.isTrading(second)
				|| Trade.inRegion(first, String.valueOf(second.character.id)) != second
				|| !Battles.ofServer(server).fight(first, second, block)) {
			System.out.println(server.getName() + ": no battle between " + first.character.name + " and " + second.character.name);
		}
	}

	/** The map block of the character's region nearest to it that has start cells for both teams. */
	private static ModelMapBlock nearestFightArea(PlayerCharacter character) {
		ModelMapBlock nearest = null;
		long best = Long.MAX_VALUE;
		for (ModelMapBlock block : World.map(character.regionId).getBlocks()) {
			if (Battle.startCells(block, 1).isEmpty() || Battle.startCells(block, 2).isEmpty()) {
				continue;
			}
			long dx = block.getBlockPosX() * block.getWidth() + block.getWidth() / 2 - character.x;
			long dy = block.getBlockPosY() * block.getHeight() + block.getHeight() / 2 - character.y;
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				nearest = block;
			}
		}
		return nearest;
	}
}
