/*
 * Bundles the NPC, dialog, answer, prerequisite and action objects of one import, each keyed by
 * integer id, and lets every object rebuild its links from them after import. postImport walks the
 * maps in a fixed order (NPCs, dialogs, answers, prerequisites, actions) and passes each object
 * the maps it needs. The getters return the stored maps themselves, so changes made through them
 * are seen here.
 */
package com.soltedor.shared.noobfuscation.npc;

import java.util.Map;

public class NPCGroupedData {
	private Map<Integer, ModelNPC> npcMap;
	private Map<Integer, ModelDialog> dialogMap;
	private Map<Integer, ModelDialogAnswer> answerMap;
	private Map<Integer, ModelDialogAnswerPrerequisite> prerequisiteMap;
	private Map<Integer, ModelDialogAnswerAction> actionMap;

	public Map<Integer, ModelNPC> getNpcMap() {
		return npcMap;
	}
	public Map<Integer, ModelDialog> getDialogMap() {
		return dialogMap;
	}
	public Map<Integer, ModelDialogAnswer> getAnswerMap() {
		return answerMap;
	}
	public Map<Integer, ModelDialogAnswerPrerequisite> getPrerequisiteMap() {
		return prerequisiteMap;
	}
	public Map<Integer, ModelDialogAnswerAction> getActionMap() {
		return actionMap;
	}
	/**
	 * Leaves all five maps null; calling postImport on such an object throws NullPointerException
	 * at the first loop.
	 */
	public NPCGroupedData() {
	}
	/**
	 * Keeps the given maps by reference, without copying or checking them.
	 */
	public NPCGroupedData(Map<Integer, ModelNPC> npcMap, Map<Integer, ModelDialog> dialogMap, Map<Integer, ModelDialogAnswer> answerMap, Map<Integer, ModelDialogAnswerPrerequisite> prerequisiteMap, Map<Integer, ModelDialogAnswerAction> actionMap) {
		this.npcMap = npcMap;
		this.dialogMap = dialogMap;
		this.answerMap = answerMap;
		this.prerequisiteMap = prerequisiteMap;
		this.actionMap = actionMap;
	}

	/**
	 * Restores the references between the imported objects from the maps.
	 */
	public void postImport() {
		// Restore NPC links
		for (ModelNPC npc : this.npcMap.values()) {
			// Each NPC gets only the dialog map and fetches its root there by the id it saved on
			// export.
			npc.postImport(this.dialogMap);
		}

		// Restore Dialog links
		for (ModelDialog dialog : this.dialogMap.values()) {
			dialog.postImport(this.answerMap);
		}

		// Restore Answer links
		for (ModelDialogAnswer answer : this.answerMap.values()) {
			// Answers are the only objects given several maps: dialogs, prerequisites and actions.
			answer.postImport(this.dialogMap, this.prerequisiteMap, this.actionMap);
		}

		// Restore Prerequisite links
		for (ModelDialogAnswerPrerequisite prerequisite : this.prerequisiteMap.values()) {
			prerequisite.postImport(this.answerMap);
		}

		// Restore Action links
		for (ModelDialogAnswerAction action : this.actionMap.values()) {
			action.postImport(this.answerMap);
		}
	}
}
