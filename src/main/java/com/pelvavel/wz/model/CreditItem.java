package com.pelvavel.wz.model;

/**
 * One exchange item of a category: its name, description, icon, the page that exchanges it and
 * the points it costs.
 */
public class CreditItem {
	public String name;
	public String des;
	public String iconurl;
	public String loginurl;
	public int num;
}
