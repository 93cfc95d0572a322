/*
 * Holds one remembered login as plain fields: server address, user name and password. It can be
 * built empty and filled through the setters, or all at once through the three-argument
 * constructor; nothing is checked or encoded here.
 */
package com.norralin.acrelapplication.entity;

/**
 * 登录成功过的地址和用户（密码为Base64编码，不记住密码时为空）
 */
public class AddressAndUser {
    private String ipAdress;
    private String userName;
    private String password;

    public AddressAndUser() {
    }

    public AddressAndUser(String ipAdress, String userName, String password) {
        this.ipAdress = ipAdress;
        this.userName = userName;
        this.password = password;
    }

    public String getIpAdress() {
        return ipAdress;
    }

    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
