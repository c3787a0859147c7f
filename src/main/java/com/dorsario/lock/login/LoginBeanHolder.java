package com.dorsario.lock.login;

import app.event.BusEvent;

import com.dorsario.lock.login.bean.LoginBean;

/**
 * Posted once a login has succeeded and its session is stored; carries the server's answer.
 */
public class LoginBeanHolder implements BusEvent {
    public final LoginBean loginBean;

    public LoginBeanHolder(LoginBean loginBean) {
        this.loginBean = loginBean;
    }
}
