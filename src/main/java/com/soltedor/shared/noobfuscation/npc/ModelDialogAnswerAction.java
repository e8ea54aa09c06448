/*
 * Describes one action tied to a dialog answer: a TypeAnswerAction kind plus a params string that
 * is stored here without parsing. prepareForExport swaps the answer reference for its id, and
 * postImport uses that id with an answer map to set the reference again.
 */
package com.soltedor.shared.noobfuscation.npc;

import java.util.Map;

public class ModelDialogAnswerAction {

	/**
	 * Kinds of effect an action can have; the names are used as they stand.
	 */
	public enum TypeAnswerAction {
		giveStuff, startQuest, consumeStuff, giveXp, giveItem, consumeItem,teleport
	}

	private int id;
	
	
	

	
	private ModelDialogAnswer modelDialogAnswer;
	/**
	 * -1 until prepareForExport finds a non-null answer and stores its id here.
	 */
	private int modelDialogAnswerId=-1;
	private TypeAnswerAction typeAnswerAction;
	private String params;
	
	/**
	 * Unlike the export methods of ModelDialogAnswer, this returns nothing and changes neither
	 * field when there is no answer.
	 */
	public void prepareForExport(){
		if(this.modelDialogAnswer!=null){
			this.modelDialogAnswerId=this.modelDialogAnswer.getId();
			this.modelDialogAnswer=null;
		}
	}
	
	/**
	 * Only ids above zero are used, so with the default -1 the reference keeps whatever value it
	 * had.
	 */
	public void postImport(Map<Integer,ModelDialogAnswer> answerMap){
		if(this.modelDialogAnswerId>0){
			this.modelDialogAnswer=answerMap.get(String.valueOf(this.modelDialogAnswerId));
		}
	}
	
	public ModelDialogAnswerAction() {
		super();

	}

	/**
	 * The answer reference is set directly, so modelDialogAnswerId stays -1 until prepareForExport
	 * runs.
	 */
	public ModelDialogAnswerAction(int id,
			ModelDialogAnswer modelDialogAnswer,
			TypeAnswerAction typeAnswerAction,
			String params) {
		super();
		this.id = id;
		this.modelDialogAnswer = modelDialogAnswer;
		this.typeAnswerAction = typeAnswerAction;
		this.params = params;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ModelDialogAnswer getModelDialogAnswer() {
		return modelDialogAnswer;
	}

	public void setModelDialogAnswer(ModelDialogAnswer modelDialogAnswer) {
		this.modelDialogAnswer = modelDialogAnswer;
	}

	public TypeAnswerAction getTypeAnswerAction() {
		return typeAnswerAction;
	}

	public void setTypeAnswerAction(TypeAnswerAction typeAnswerAction) {
		this.typeAnswerAction = typeAnswerAction;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

}
