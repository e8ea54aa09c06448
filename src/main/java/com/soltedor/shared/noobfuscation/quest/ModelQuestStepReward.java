/*
 * Describes one reward of a quest step: a type of xp, item or reputation, a params string, and the
 * item and clan ids it may refer to. All of these are set in a single constructor, and there is no
 * no-argument form.
 */
package com.soltedor.shared.noobfuscation.quest;

public class ModelQuestStepReward {
	
	/**
	 * Reordering these three constants would change their ordinals.
	 */
	public enum Type {
		xp,
		item,
		reputation,
	}
	
	private long id;
	private long idQuestStep;
	private Type type;
	private String params;
	private int idItem;
	private int idClan;
	
	/**
	 * Sets every field, so no field is left at a default value.
	 */
	public ModelQuestStepReward(long id, long idQuestStep, Type type, String params, int idItem, int idClan) {
		super();
		this.id = id;
		this.idQuestStep = idQuestStep;
		this.type = type;
		this.params = params;
		this.idItem = idItem;
		this.idClan = idClan;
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
	public int getIdItem() {
		return idItem;
	}
	public void setIdItem(int idItem) {
		this.idItem = idItem;
	}
	public int getIdClan() {
		return idClan;
	}
	public void setIdClan(int idClan) {
		this.idClan = idClan;
	}

}
