/*
 * Collects the fields of a new-ticket form, each held as one CustomMap, plus a list of additional
 * CustomMap entries. Callers fill it through setters and read it back through getters. Nothing is
 * validated or copied, so each getter returns the same object that was set.
 */
package com.kf5.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建工单的表单
 */
public class CreateForm {
	private static final long serialVersionUID = 1L;
	/**
	 * Every single-value field stays null until its setter runs, so readers must handle null for
	 * any field the form did not supply.
	 */
	private CustomMap requester = null;
	private CustomMap cc = null;
	private CustomMap desc = null;
	private CustomMap title = null;
	private CustomMap state = null;
	private CustomMap type = null;
	private CustomMap associatedFailure = null;
	private CustomMap dueDate = null;
	private CustomMap priority = null;
	private CustomMap group = null;
	private CustomMap assignee = null;

	private CustomMap tag = null;

	/**
	 * Unlike the single fields, this list starts empty rather than null. getCustoms returns this
	 * same list, so callers can append to it directly, and setCustoms replaces it outright, null
	 * included.
	 */
	private List<CustomMap> customs = new ArrayList<CustomMap>();

	public CreateForm() {
	}

	public CustomMap getRequester() {
		return requester;
	}

	public void setRequester(CustomMap requester) {
		this.requester = requester;
	}

	public CustomMap getCc() {
		return cc;
	}

	public void setCc(CustomMap cc) {
		this.cc = cc;
	}

	public CustomMap getDesc() {
		return desc;
	}

	public void setDesc(CustomMap desc) {
		this.desc = desc;
	}

	public CustomMap getTitle() {
		return title;
	}

	public void setTitle(CustomMap title) {
		this.title = title;
	}

	public CustomMap getState() {
		return state;
	}

	public void setState(CustomMap state) {
		this.state = state;
	}

	public CustomMap getType() {
		return type;
	}

	public void setType(CustomMap type) {
		this.type = type;
	}

	public CustomMap getAssociatedFailure() {
		return associatedFailure;
	}

	public void setAssociatedFailure(CustomMap associatedFailure) {
		this.associatedFailure = associatedFailure;
	}

	public CustomMap getDueDate() {
		return dueDate;
	}

	public void setDueDate(CustomMap dueDate) {
		this.dueDate = dueDate;
	}

	public CustomMap getPriority() {
		return priority;
	}

	public void setPriority(CustomMap priority) {
		this.priority = priority;
	}

	public CustomMap getGroup() {
		return group;
	}

	public void setGroup(CustomMap group) {
		this.group = group;
	}

	public CustomMap getAssignee() {
		return assignee;
	}

	public void setAssignee(CustomMap assignee) {
		this.assignee = assignee;
	}

	public CustomMap getTag() {
		return tag;
	}

	public void setTag(CustomMap tag) {
		this.tag = tag;
	}

	public List<CustomMap> getCustoms() {
		return customs;
	}

	public void setCustoms(List<CustomMap> customs) {
		this.customs = customs;
	}

}
