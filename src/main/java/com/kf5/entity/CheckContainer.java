/*
 * Wraps one mutable list of CheckedContent entries behind a plain getter and setter.
 */
package com.kf5.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单评价项容器
 */
public class CheckContainer extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so getContents returns a list that callers can append to directly.
	 */
	private List<CheckedContent> contents = new ArrayList<CheckedContent>();

	public List<CheckedContent> getContents() {
		return contents;
	}

	public void setContents(List<CheckedContent> contents) {
		this.contents = contents;
	}

}
