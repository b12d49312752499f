package com.taltaza.taltaza.enums;

/**
 * 相机模式, passed to CameraActivity as the int extra "cameraType".
 * CameraActivity treats any code other than TAKE_PICUTRE and RECORD (DEFAULT, or a missing
 * extra) as "take a picture or record".
 */
public enum CameraEnum {

    TAKE_PICUTRE(1), // 只能拍照
    RECORD(2),       // 只能录制
    DEFAULT(3),      // 拍照和录制
    ;
    private int code;

    CameraEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
