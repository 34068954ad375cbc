package com.albetia.mifenwonew.model;

/**
 * 注册返回的用户信息，与登录返回同一记录
 */
public class RegisterModel extends NewLoginModel {
}
