/*
 * Holds a list of Search tag entries, each a string id and a name. Unlike CateData, the id here is
 * a String.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.ArrayList;

public class SearchData  implements JsonInterface {
	private ArrayList<Search> List;
	public ArrayList<Search> getList() {
		return List;
	}
	public void setList(ArrayList<Search> list) {
		List = list;
	}
	
	/**
	 * Inner class without static, so each Search holds a reference to an enclosing SearchData.
	 */
	public class Search implements JsonInterface{
		private String TagId;
		private String TagName;
		public String getTagId() {
			return TagId;
		}
		public String getTagName() {
			return TagName;
		}
		public void setTagId(String tagId) {
			TagId = tagId;
		}
		public void setTagName(String tagName) {
			TagName = tagName;
		}
	}
}
