/*
 * Plain data holder for one end-of-battle row; fillParticipants reads its name, lvl, xp, gold and
 * item list to build each row.
 */
package com.jalsavel.game.client.hmi.components.Battle;

import com.soltedor.shared.noobfuscation.item.ModelItemInstanceAbstract;

import java.util.List;

public class GameBattleMenuEndDataEntity {
	
	public static enum TypeDataEntity{
		mob,perso
	}

	public TypeDataEntity type;
	public String name;
	public int lvl;
	public int xp;
	public int gold;
	public List<ModelItemInstanceAbstract> itemAbstractList;

}
