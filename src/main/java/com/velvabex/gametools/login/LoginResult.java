/*
 * Plain data handed to login callbacks; every field but loginData starts as "", so only loginData
 * is null until set.
 */
package com.velvabex.gametools.login;

public class LoginResult {
    public String loginData;
    public String userId = "";
    public String openid = "";
    public String unionid = "";
    public String nickname = "";
    public String avatar = "";
    public String msg = "";
    public String code = "";
    public String qrcodeImagePath = "";
}
