/*
 * Stand-in for the EaseUI kit's EaseEmojicon (com.hyphenate.easeui.domain): a (big) expression picked
 * in the input menu, sent by name and identity code.
 */
package com.hyphenate.easeui.domain;

public class EaseEmojicon {
    private final String name;
    private final String identityCode;

    public EaseEmojicon(String name, String identityCode) {
        this.name = name;
        this.identityCode = identityCode;
    }

    public String getName() {
        return name;
    }

    public String getIdentityCode() {
        return identityCode;
    }
}
