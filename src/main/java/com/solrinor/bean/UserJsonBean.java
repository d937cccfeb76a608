/*
 * A plain serializable holder with a getter and setter per field and no checks or parsing. Every
 * value is kept exactly as set, and each field is null until its setter runs. The question list is
 * kept by reference, so later changes to the list passed in show through getQuestion.
 */
package com.solrinor.bean;

import java.io.Serializable;
import java.util.List;

/** The account part of the login reply. */
public class UserJsonBean implements Serializable {

    private String uid;
    private String token;
    /**
     * Stored by reference by setQuestion and null until set, so callers must check it before
     * iterating.
     */
    private List<SecurityQuestion> question;
    private String code;
    private String mail;
    private String relWeixin;
    private String mode;
    private String showSecureEmail;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<SecurityQuestion> getQuestion() {
        return question;
    }

    public void setQuestion(List<SecurityQuestion> question) {
        this.question = question;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getRelWeixin() {
        return relWeixin;
    }

    public void setRelWeixin(String relWeixin) {
        this.relWeixin = relWeixin;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getShowSecureEmail() {
        return showSecureEmail;
    }

    public void setShowSecureEmail(String showSecureEmail) {
        this.showSecureEmail = showSecureEmail;
    }
}
