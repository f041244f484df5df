/*
 * Describes one media item: its type, its images, and a carousel_media list of InsMediaBean
 * entries. The nested InsImagesBean and InsImageBean form the path images.standard_resolution.url.
 * InsMediaBean reuses InsImagesBean, so a url is read the same way from a top-level item and from
 * a carousel entry.
 */
package com.norrovel.dating.lib.bean.intstagram;

import java.io.Serializable;
import java.util.List;

public class InsDataBean implements Serializable {
    private String type;
    private InsImagesBean images;
    private List<InsMediaBean> carousel_media;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public InsImagesBean getImages() {
        return images;
    }

    public void setImages(InsImagesBean images) {
        this.images = images;
    }

    public List<InsMediaBean> getCarousel_media() {
        return carousel_media;
    }

    public void setCarousel_media(List<InsMediaBean> carousel_media) {
        this.carousel_media = carousel_media;
    }

    /**
     * Static, so it can be built without an outer InsDataBean. Its field is public alongside the
     * getter.
     */
    public static class InsImagesBean implements Serializable {
        public InsImageBean standard_resolution;

        public InsImageBean getStandard_resolution() {
            return standard_resolution;
        }
    }

    public static class InsImageBean implements Serializable {
        /**
         * Any link in the chain images, standard_resolution, url can be null, so readers need a
         * check at each step.
         */
        public String url;

        public String getUrl() {
            return url;
        }
    }
}
