package com.norrovel.dating.imagepicker.bean;

import java.io.Serializable;

/**
 * One picture in a picker grid: a local file path, or the URL of an imported photo.
 */
public class ImageItem implements Serializable {

    public String path;       // 图片的路径（本地文件或网络地址）
    public int sourceType;    // 来源：0 本地相册，1 Instagram，2 Facebook

    /**
     * Two items are the same picture when path and source are the same.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        return sourceType == other.sourceType && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return (path == null ? 0 : path.hashCode()) * 31 + sourceType;
    }
}
