package com.solrinor.bean;

/** A saved login account: name, password and whether to remember the password. */
public class UserAccountInfoBean {

    /**
     * The fields are public as well, so writes can bypass the setters.
     */
    public String name;
    public String pwd;
    public boolean isRemember;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isRemember() {
        return isRemember;
    }

    /**
     * Named without the is prefix to pair with isRemember().
     */
    public void setRemember(boolean isRemember) {
        this.isRemember = isRemember;
    }
}
