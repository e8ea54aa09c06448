/*
 * Holds one answer text with links to its owning dialog, an optional next dialog, its
 * prerequisites and its actions, and can swap those links for ids. Each of the four
 * prepareForExport methods records the ids of what it detaches and returns the detached objects.
 * postImport reads the same id fields and rebuilds the links from three maps. An id that is not
 * above zero, such as the default -1, means no link, and postImport then leaves that reference
 * unset.
 */
package com.soltedor.shared.noobfuscation.npc;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ModelDialogAnswer {

	private int id;

	
	
	private ModelDialog modelDialog;
	/**
	 * Stays -1 until prepareForExportModelDialog sees a non-null dialog and copies its id here.
	 */
	private int modelDialogId=-1;
	
	/**
	 * Returns the dialog as it was, possibly null, and always clears the reference; when the
	 * dialog was already null, modelDialogId keeps its earlier value.
	 */
	public ModelDialog prepareForExportModelDialog(){
		ModelDialog obj=this.modelDialog;
		if(this.modelDialog!=null){
			this.modelDialogId=this.modelDialog.getId();
		}
		this.modelDialog=null;
		return obj;
	}
	private String text;

	/**
	 * The field initializers supply both lists even after the no-arg constructor, so postImport
	 * can append to them without a null check.
	 */
	private List<ModelDialogAnswerPrerequisite> answerPrerequisiteList=new LinkedList<ModelDialogAnswerPrerequisite>();
	private List<ModelDialogAnswerAction> answerActionList=new LinkedList<ModelDialogAnswerAction>();
	
	/**
	 * Ids filled by the export methods, which postImport walks in order.
	 */
	private List<Integer> answerPrerequisiteIdList=new LinkedList<Integer>();
	private List<Integer> answerActionIdList=new LinkedList<Integer>();
	
	
	/**
	 * The dialog that follows this answer, null when none; it is detached and restored through
	 * modelDialogNextId.
	 */
	private ModelDialog modelDialogNext;

	
	/**
	 * Only ids above zero are relinked, so a dialog id of 0 is skipped as well. The loops append
	 * without clearing, so both lists need to be empty on entry, as they are after the matching
	 * export calls.
	 */
	public void postImport(Map<Integer,ModelDialog> dialogMap,Map<Integer,ModelDialogAnswerPrerequisite> prerequisiteMap,Map<Integer,ModelDialogAnswerAction> actionMap){
		if(this.modelDialogId>0){
			this.modelDialog=dialogMap.get(String.valueOf(this.modelDialogId));
		}
		if(this.modelDialogNextId>0){
			this.modelDialogNext=dialogMap.get(String.valueOf(this.modelDialogNextId));
		}
		for(Integer id:this.answerPrerequisiteIdList){
			this.answerPrerequisiteList.add(prerequisiteMap.get(String.valueOf(id)));
		}
		for(Integer id:this.answerActionIdList){
			this.answerActionList.add(actionMap.get(String.valueOf(id)));
		}
	}
	
	/**
	 * For prerequisites with ids 2 and 5 this returns both, sets answerPrerequisiteIdList to [2,
	 * 5] and empties answerPrerequisiteList; the null check covers a list set to null through the
	 * setter.
	 */
	public List<ModelDialogAnswerPrerequisite> prepareForExportPrerequisite(){
		List<ModelDialogAnswerPrerequisite> objs=new LinkedList<ModelDialogAnswerPrerequisite>();
		this.answerPrerequisiteIdList.clear();
		if(this.answerPrerequisiteList!=null){
			objs.addAll(this.answerPrerequisiteList);
			for(ModelDialogAnswerPrerequisite answer:this.answerPrerequisiteList){
				this.answerPrerequisiteIdList.add(answer.getId());
			}
			this.answerPrerequisiteList.clear();
		}
		return objs;
	}
	
	/**
	 * Same steps as prepareForExportPrerequisite, applied to the actions and answerActionIdList.
	 */
	public List<ModelDialogAnswerAction> prepareForExportAction(){
		List<ModelDialogAnswerAction> objs=new LinkedList<ModelDialogAnswerAction>();
		this.answerActionIdList.clear();
		if(this.answerActionList!=null){
			objs.addAll(this.answerActionList);
			for(ModelDialogAnswerAction answer:this.answerActionList){
				this.answerActionIdList.add(answer.getId());
			}
			this.answerActionList.clear();
		}
		return objs;
	}
	
	/**
	 * Declared after postImport uses it, which Java allows for fields; -1 means no next dialog has
	 * been recorded.
	 */
	private int modelDialogNextId=-1;
	
	
	/**
	 * Same pattern as prepareForExportModelDialog, for the next dialog: it returns the old
	 * reference, records its id only if it is non-null and always clears the reference.
	 */
	public ModelDialog prepareForExportModelDialogNext(){
		ModelDialog obj=this.modelDialogNext;
		if(this.modelDialogNext!=null){
			this.modelDialogNextId=this.modelDialogNext.getId();
		}
		this.modelDialogNext=null;
		return obj;
	}
	
	public ModelDialogAnswer() {
		super();

	}

	/**
	 * Replaces the initializer lists with new empty ones and starts with no next dialog; both
	 * dialog id fields stay -1 until an export call.
	 */
	public ModelDialogAnswer(int id, ModelDialog modelDialog, String text) {
		super();
		this.id = id;
		this.modelDialog = modelDialog;
		this.modelDialogNext = null;
		this.text = text;
		this.answerActionList = new LinkedList<ModelDialogAnswerAction>();
		this.answerPrerequisiteList = new LinkedList<ModelDialogAnswerPrerequisite>();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ModelDialog getModelDialog() {
		return modelDialog;
	}

	public void setModelDialog(ModelDialog modelDialog) {
		this.modelDialog = modelDialog;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<ModelDialogAnswerPrerequisite> getAnswerPrerequisiteList() {
		return answerPrerequisiteList;
	}

	public void setAnswerPrerequisiteList(
			List<ModelDialogAnswerPrerequisite> answerPrerequisiteList) {
		this.answerPrerequisiteList = answerPrerequisiteList;
	}

	public List<ModelDialogAnswerAction> getAnswerActionList() {
		return answerActionList;
	}

	public void setAnswerActionList(
			List<ModelDialogAnswerAction> answerActionList) {
		this.answerActionList = answerActionList;
	}

	public ModelDialog getModelDialogNext() {
		return modelDialogNext;
	}

	public void setModelDialogNext(ModelDialog modelDialogNext) {
		this.modelDialogNext = modelDialogNext;
	}

}
