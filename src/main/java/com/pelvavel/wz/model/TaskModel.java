package com.pelvavel.wz.model;

/**
 * One task: an offer-wall cell of the earn screen (icon resource, id and name) or a recommended
 * task from the server (icon URL, name and details).
 */
public class TaskModel {
	private int res_id;
	private String task_id;
	private String task_name;
	private String icon_url;
	private String task_details;

	public int getRes_id() {
		return res_id;
	}

	public void setRes_id(int res_id) {
		this.res_id = res_id;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getTask_details() {
		return task_details;
	}

	public void setTask_details(String task_details) {
		this.task_details = task_details;
	}
}
