/*
 * Wraps the address of an uploaded image. getUrl and setUrl read and write img_url, and toString
 * labels it url.
 */
package com.velnenix.student.entity;

public class UploadImageEntity {
    /**
     * url : 用户提问上传的图片地址
     */

    private String img_url;

    public String getUrl() {
        return img_url;
    }

    public void setUrl(String url) {
        this.img_url = url;
    }

    @Override
    public String toString() {
        return "UploadImageEntity{" +
                "url='" + img_url + '\'' +
                '}';
    }
}
