/*
 * Holds one row of the permission explanation page, a title and an image value, both set by
 * whoever builds the rows.
 */
package com.brivania.privacy.bean;

/**
 * 权限说明页的一行：image 为 "1" 时是纯文字条目，否则是图标资源名。
 */
public class FYPRActionModel {

    private String title;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
