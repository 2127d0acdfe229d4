/*
 * Plain holders with public fields. Data carries the sign-in result and UserDetail the profile.
 * Any field that is not set keeps its Java default: null, 0 or false.
 */
package com.alvatix.account.api;

/**
 * The account server's answer to a sign-in. expiresIn is in seconds; userDetail may be absent.
 */
public class OauthResponse {

  public Data data;

  public static class Data {
    public String userId;
    public String token;
    public boolean newUser;
    public long expiresIn;
    public UserDetail userDetail;
  }

  /**
   * The user's profile: age and sex (0 when unknown), and the platform account's name and email.
   */
  public static class UserDetail {
    public long age;
    public int sex;
    public String name;
    public String email;
  }
}
