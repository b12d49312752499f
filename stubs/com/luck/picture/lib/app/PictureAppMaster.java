/*
 * Stand-in for PictureSelector 2.x's PictureAppMaster (com.luck.picture.lib), which the registry does
 * not serve in the API this app uses: holds the IApp the Application registers, where the picker
 * finds the app-wide PictureSelectorEngine.
 */
package com.luck.picture.lib.app;

public final class PictureAppMaster {
    private static final PictureAppMaster INSTANCE = new PictureAppMaster();
    private volatile IApp app;

    private PictureAppMaster() {
    }

    public static PictureAppMaster getInstance() {
        return INSTANCE;
    }

    public IApp getApp() {
        return app;
    }

    public void setApp(IApp app) {
        this.app = app;
    }
}
