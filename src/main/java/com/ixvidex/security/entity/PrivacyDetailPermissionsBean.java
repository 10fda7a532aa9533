package com.ixvidex.security.entity;

/**
 * One permission of an app on the privacy detail screen. Location 1 marks the first dangerous
 * permission, 2 the first normal one.
 */
public class PrivacyDetailPermissionsBean {
    private String name;
    private int score;
    private int location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }
}
