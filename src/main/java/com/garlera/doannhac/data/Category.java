/*
 * Holds a category's int id and title, set either through the constructor or through setters.
 */
package com.garlera.doannhac.data;

/*
 *   Class định nghĩa các danh mục trong câu hỏi
 */
public class Category {
    private int categoryId;
    private String categoryTitle;

    /**
     * Leaves categoryId at 0 and categoryTitle null until the setters run.
     */
    public Category() {
    }

    /**
     * The idCategory argument is stored in categoryId.
     */
    public Category(int idCategory, String categoryTitle) {
        this.categoryId = idCategory;
        this.categoryTitle = categoryTitle;
    }

    public void setCategoryId(int id){
        this.categoryId=id;
    }
    public int getCategoryId(){
        return this.categoryId;
    }

    public void setCategoryTitle(String title){
        this.categoryTitle=title;
    }
    public String getCategoryTitle() {
        return this.categoryTitle;
    }

}
