/*
 * Describes one goal of a quest step: its kind, a params string, the ids of the NPC, item, area,
 * map block and mob it may refer to, and the rewards tied to it. The constructor sets everything
 * except the reward list.
 */
package com.soltedor.shared.noobfuscation.quest;

import java.util.List;

public class ModelQuestStepGoal {
	
	/**
	 * The empty parentheses on the later constants call the same implicit no-argument constructor
	 * as the bare ones, so all seven constants are built alike. Reordering them changes their
	 * ordinals.
	 */
	public enum Type {
		killXMob,
		giveItem,
		discoverArea(),
		discoverMapBlock(),
		talkToNPC(),
		surviveXTurnWithMob(),
		giveMoney(),
	}
	
	/**
	 * Goal and step ids are long, while the referenced ids are int.
	 */
	private long id;
	private long idQuestStep;
	private Type type;
	private String params;
	private int idNPC;
	private int idItem;
	private int idArea;
	private int idMapBlock;
	private int idMob;
	/**
	 * Not set by the constructor. It stays null until setModelQuestStepRewardList is called, so
	 * readers of getModelQuestStepRewardList must handle null.
	 */
	private List<ModelQuestStepReward> modelQuestStepRewardList;
	
	public ModelQuestStepGoal(long id, long idQuestStep, Type type, String params, int idNPC, int idItem, int idArea, int idMapBlock, int idMob) {
		// Explicit call to Object's constructor, which does nothing extra.
		super();
		this.id = id;
		this.idQuestStep = idQuestStep;
		this.type = type;
		this.params = params;
		this.idNPC = idNPC;
		this.idItem = idItem;
		this.idArea = idArea;
		this.idMapBlock = idMapBlock;
		this.idMob = idMob;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getIdQuestStep() {
		return idQuestStep;
	}
	public void setIdQuestStep(long idQuestStep) {
		this.idQuestStep = idQuestStep;
	}
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}
	public String getParams() {
		return params;
	}
	public void setParams(String params) {
		this.params = params;
	}
	public int getIdNPC() {
		return idNPC;
	}
	public void setIdNPC(int idNPC) {
		this.idNPC = idNPC;
	}
	public int getIdItem() {
		return idItem;
	}
	public void setIdItem(int idItem) {
		this.idItem = idItem;
	}
	public int getIdArea() {
		return idArea;
	}
	public void setIdArea(int idArea) {
		this.idArea = idArea;
	}
	public int getIdMapBlock() {
		return idMapBlock;
	}
	public void setIdMapBlock(int idMapBlock) {
		this.idMapBlock = idMapBlock;
	}
	public int getIdMob() {
		return idMob;
	}
	public void setIdMob(int idMob) {
		this.idMob = idMob;
	}
	public List<ModelQuestStepReward> getModelQuestStepRewardList() {
		return modelQuestStepRewardList;
	}
	/**
	 * Stores the given list by reference; later changes to it show through the getter.
	 */
	public void setModelQuestStepRewardList(List<ModelQuestStepReward> modelQuestStepRewardList) {
		this.modelQuestStepRewardList = modelQuestStepRewardList;
	}

}
