/*
 * Pairs a home page title with an int count, which stays 0 until set.
 */
package com.ellelor.csms.model.entity.homepage;

public class HomePageEntity {
	
	private String homeTitle;//title
	
	private int homeNum;//number

	public String getHomeTitle() {
		return homeTitle;
	}

	public void setHomeTitle(String homeTitle) {
		this.homeTitle = homeTitle;
	}

	public int getHomeNum() {
		return homeNum;
	}

	public void setHomeNum(int homeNum) {
		this.homeNum = homeNum;
	}
	
}
