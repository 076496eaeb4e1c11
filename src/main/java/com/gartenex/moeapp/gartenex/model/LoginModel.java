package com.gartenex.moeapp.gartenex.model;

/**
 * The values sent when logging in or binding through a third-party platform. All fields are
 * Strings, start as null and are filled by the setters.
 */
public class LoginModel {

    private String type;
    private String id;
    private String gender;
    private String nickname;
    private String avatar;

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
