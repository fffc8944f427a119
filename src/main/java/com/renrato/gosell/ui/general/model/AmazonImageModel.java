/*
 * Builds a display URL for a stored image from three serializable string parts. The sized variant
 * appends a width and height query to the plain URL.
 */
package com.renrato.gosell.ui.general.model;

import java.io.Serializable;

/**
 * An image on the platform's storage: urlPrefix/imageUUID.extension, sized by the query.
 */
public class AmazonImageModel implements Serializable {
    private String urlPrefix;
    private String imageUUID;
    private String extension;

    public String getFullUrl() {
        // Without a prefix or a UUID the result is empty. A null extension falls back to png, so
        // prefix p with UUID u gives p/u.png.
        if (urlPrefix == null || imageUUID == null) return "";
        return urlPrefix + "/" + imageUUID + "." + (extension == null ? "png" : extension);
    }

    public String getFullUrl(int width, int height) {
        String url = getFullUrl();
        // An empty base stays empty rather than becoming a bare query string.
        return url.isEmpty() ? url : url + "?w=" + width + "&h=" + height;
    }
}
