package com.pelvavel.wz.model;

import java.util.ArrayList;

/**
 * One exchange category with its items. itemJson keeps the raw item array for MultiActivity.
 */
public class CreditModel {
	public String cname;
	public String cdes;
	public String iconUrl;
	public ArrayList<CreditItem> items = new ArrayList<CreditItem>();
	public String itemJson;
}
