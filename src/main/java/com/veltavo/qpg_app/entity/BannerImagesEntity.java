/*
 * Holds one banner record as public mutable fields, Serializable so it and any list holding it can
 * be written out whole.
 */
package com.veltavo.qpg_app.entity;

import java.io.Serializable;

public class BannerImagesEntity implements Serializable {

    public int id;
    public String bannerImage;
    public String bannerCreateTime;
    public String bannerUpdateTime;
    public String bannerUrl;
    public int bannerSort;
    public String bannerTitle;
    public String bannerUpdateAdmin;
    public boolean isDelete;
}
