/*
 * Login steps, each with a numeric code from 1 to 3 and a snake_case name string. Both are fixed
 * per constant and exposed through getters.
 */
package com.velnenix.student.util.im;

/**
 * Steps of the IM login, in the order LoginPresenter passes them. The step set last is the one
 * reported when the login times out.
 */
public enum IMConnectProcess {
    /**
     * 长链接连接
     */
    SOCKET_CONNECT(1, "socket_connect"),
    /**
     * 长链接登录
     */
    SOCKET_LOGIN(2, "socket_login"),
    /**
     * 云信登录
     */
    YX_IM_LOGIN(3, "yx_im_login");

    private int code;
    private String name;

    IMConnectProcess(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
