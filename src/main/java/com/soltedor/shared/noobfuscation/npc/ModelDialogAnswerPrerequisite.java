/*
 * Describes one condition an answer needs: a TypeAnswerPrerequisite kind plus a params string that
 * is stored here without parsing. Like the action class, prepareForExport swaps the owning answer
 * reference for its id, and postImport uses that id with an answer map to set the reference again.
 */
package com.soltedor.shared.noobfuscation.npc;

import java.util.Map;

public class ModelDialogAnswerPrerequisite {
	
	/**
	 * Condition kinds an answer can require; the names are used as they stand.
	 */
	public enum TypeAnswerPrerequisite{
		lvlEqualsOrSuperior,lvlEqualsOrLess,haveItem,haveAtLeastXQuantityOfItem,questCompleted
	}

	private int id;
	private TypeAnswerPrerequisite typeAnswerPrerequisite;
	private String params;
	private ModelDialogAnswer modelDialogAnswer;
	/**
	 * -1 until prepareForExport copies in the id of a non-null answer.
	 */
	private int modelDialogAnswerId=-1;
	
	/**
	 * Clears the reference only after saving its id; with no answer set, both fields are left as
	 * they were.
	 */
	public void prepareForExport(){
		if(this.modelDialogAnswer!=null){
			this.modelDialogAnswerId=this.modelDialogAnswer.getId();
			this.modelDialogAnswer=null;
		}
	}
	
	/**
	 * An id of 0 or below, including the default -1, leaves the reference untouched.
	 */
	public void postImport(Map<Integer,ModelDialogAnswer> answerMap){
		if(this.modelDialogAnswerId>0){
			this.modelDialogAnswer=answerMap.get(String.valueOf(this.modelDialogAnswerId));
		}
	}
	
	public ModelDialogAnswerPrerequisite() {
		super();

	}

	/**
	 * The answer is passed in directly, so no id is recorded until prepareForExport is called.
	 */
	public ModelDialogAnswerPrerequisite(int id,
			ModelDialogAnswer modelDialogAnswer,
			TypeAnswerPrerequisite typeAnswerPrerequisite, String params) {
		super();
		this.id = id;
		this.modelDialogAnswer = modelDialogAnswer;
		this.typeAnswerPrerequisite = typeAnswerPrerequisite;
		this.params = params;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public TypeAnswerPrerequisite getTypeAnswerPrerequisite() {
		return typeAnswerPrerequisite;
	}

	public void setTypeAnswerPrerequisite(
			TypeAnswerPrerequisite typeAnswerPrerequisite) {
		this.typeAnswerPrerequisite = typeAnswerPrerequisite;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public ModelDialogAnswer getModelDialogAnswer() {
		return modelDialogAnswer;
	}

	public void setModelDialogAnswer(ModelDialogAnswer modelDialogAnswer) {
		this.modelDialogAnswer = modelDialogAnswer;
	}

}
