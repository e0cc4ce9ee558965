/*
 * Wraps a list of banner records in one Serializable object.
 */
package com.veltavo.qpg_app.entity;

import java.io.Serializable;
import java.util.List;

public class BannerImagesListEntity implements Serializable {
    public List<BannerImagesEntity> entities;
}
