/* Stand-in for PictureSelector 1.x (not served by a registry): it picks the newest images of the phone's Pictures folder. */
package com.yalantis.ucrop.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
