/*
 * A user's mobile number, nickname and photo, each a string read through its getter.
 */
package cn.pelbeto.maifutong.base.user;

public class UserInfo {

    private String mobile;
    private String nickname;
    private String photo;

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }
}
