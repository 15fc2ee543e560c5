/*
 * Callbacks for choosing a Category and for leaving the category screen.
 */
package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.Category;

public interface ICategory {
	public void onClickCategory(Category category);
	
	public void onClickBackCategory();
}
