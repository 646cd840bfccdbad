/*
 * Immutable account and password pair. Both values are set once in the constructor and exposed
 * only through getters.
 */
package com.velnenix.lib_imsdk.base.entity;

/**
 * 登录信息：账号和密码（云信的 token）
 */
public class LoginInfoEntity {

    private String account;

    private String password;

    public LoginInfoEntity(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
