package com.pelvavel.wz.model;

/**
 * One apprentice or disciple: uid, how long ago they joined, and the points they brought.
 */
public class TudiModel {
	private String id;
	private String time;
	private String points;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
