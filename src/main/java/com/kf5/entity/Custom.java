/*
 * Holds a custom_id, a ticket id and a string key/value map that is filled through addMap.
 */
package com.kf5.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义字段
 */
public class Custom extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	private String custom_id;
	private int ticketId;
	/**
	 * Starts empty. addMap puts into this map, so reusing a key overwrites its earlier value, and
	 * getMap returns this same map.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	public Custom() {
		super();
	}
	public String getCustom_id() {
		return custom_id;
	}
	public void setCustom_id(String custom_id) {
		this.custom_id = custom_id;
	}
	public int getTicketId() {
		return ticketId;
	}
	public void setTicketId(int ticketId) {
		this.ticketId = ticketId;
	}
	public void addMap(String key,String value){
		map.put(key, value);
	}
	public Map<String, String> getMap() {
		return map;
	}
	
}
