/*
 * Holds one image folder's name, path, cover image and image list; two folders are equal when both
 * path and name match ignoring case, and a non-folder argument falls back to Object identity.
 */
package com.norrovel.dating.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片文件夹实体类
 */
public class ImageFolder implements Serializable {
    public String name;//当前文件夹的名字
    public String path;//当前文件夹的路径
    public ImageItem cover;//当前文件夹需要要显示的缩略图
    public ArrayList<ImageItem> images;//当前文件夹下所有图片的集合

    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            return path.equalsIgnoreCase(other.path) && name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
