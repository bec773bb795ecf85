package com.pelvavel.wz.model;

/**
 * One record of the point details: what it was for, when, and how many points.
 */
public class TaskDetailModel {
	private String task_name;
	private String task_time;
	private int task_num;

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_time() {
		return task_time;
	}

	public void setTask_time(String task_time) {
		this.task_time = task_time;
	}

	public int getTask_num() {
		return task_num;
	}

	public void setTask_num(int task_num) {
		this.task_num = task_num;
	}
}
