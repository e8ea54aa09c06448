/*
 * Holds one dialog text and its list of answers, and can turn the answer references into ids and
 * back. prepareForExport hands the answers out in a new list, records their ids in answerIdList
 * and empties answerList. postImport later rebuilds answerList from those ids and an answer map,
 * so the two must run in that order.
 */
package com.soltedor.shared.noobfuscation.npc;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ModelDialog {

	private int id;
	private String text;

	private List<ModelDialogAnswer> answerList;
	private List<Integer> answerIdList=new LinkedList<Integer>();
	
	/**
	 * Clearing answerIdList first stops repeated calls from piling up ids; for answers with ids 3
	 * and 7 the result holds both, answerIdList becomes [3, 7] and answerList is left empty. A
	 * null answerList gives an empty result.
	 */
	public List<ModelDialogAnswer> prepareForExport(){
		List<ModelDialogAnswer> objs=new LinkedList<ModelDialogAnswer>();
		this.answerIdList.clear();
		if(this.answerList!=null){
			objs.addAll(this.answerList);
			for(ModelDialogAnswer answer:this.answerList){
				this.answerIdList.add(answer.getId());
			}
			this.answerList.clear();
		}
		return objs;
	}
	
	

	
	/**
	 * Creates answerList when the no-arg constructor left it null, then appends one entry per
	 * stored id in stored order, without clearing the list first.
	 */
	public void postImport(Map<Integer,ModelDialogAnswer> answerMap){
		if(this.answerList==null){
			this.answerList=new LinkedList<ModelDialogAnswer>();
		}
		for(Integer id:this.answerIdList){
			this.answerList.add(answerMap.get(String.valueOf(id)));
		}
	}


	public ModelDialog() {
		super();

	}

	public ModelDialog(int id, String text) {
		super();
		this.id = id;
		this.text = text;
		this.answerList = new LinkedList<ModelDialogAnswer>();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<ModelDialogAnswer> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<ModelDialogAnswer> answerList) {
		this.answerList = answerList;
	}

}
