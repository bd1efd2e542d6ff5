/*
 * Mutable holder for an icon, a title, an image and a content string, plus a positive and a
 * negative AdvancedPushButton. No field is initialized, so each opt getter returns null until its
 * setter has been called. Callers must therefore check for null before using any value.
 */
package com.obbera.mtpro.beans;

public class AdvancedPushData {

    private String icon;

    private String title;

    private String image;

    private String content;

    /**
     * Either button may stay null when only one or neither is set.
     */
    private AdvancedPushButton positiveButton;

    private AdvancedPushButton negativeButton;

    public String optIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String optTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String optImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String optContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AdvancedPushButton optPositiveButton() {
        return positiveButton;
    }

    public void setPositiveButton(AdvancedPushButton positiveButton) {
        this.positiveButton = positiveButton;
    }

    public AdvancedPushButton optNegativeButton() {
        return negativeButton;
    }

    public void setNegativeButton(AdvancedPushButton negativeButton) {
        this.negativeButton = negativeButton;
    }

}
