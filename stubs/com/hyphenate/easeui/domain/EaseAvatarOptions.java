/*
 * Stand-in for the EaseUI kit's EaseAvatarOptions (com.hyphenate.easeui.domain): how the kit draws
 * avatars; shape 1 = round, anything else = square.
 */
package com.hyphenate.easeui.domain;

public class EaseAvatarOptions {
    private int avatarShape;

    public int getAvatarShape() {
        return avatarShape;
    }

    public void setAvatarShape(int avatarShape) {
        this.avatarShape = avatarShape;
    }
}
