/*
 * Pairs a category id with a point value for that category; both are plain ints that start at 0.
 */
package com.garlera.doannhac.data;

public class PointCategoryAI {
	private int CategoryId;
	private int PointCategory;

	public void PointCategoryAI()
	{}
	
	public void setCategoryId(int catid) {
		this.CategoryId = catid;
	}
	
	public int getCategoryId() {
		return CategoryId;
	}

	public void setPointCategory(int pointcat) {
		this.PointCategory = pointcat;
	}
	
	public int getPointCategory() {
		return PointCategory;
	}
}
