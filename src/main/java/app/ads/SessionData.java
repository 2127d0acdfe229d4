/*
 * A session value built only through Builder: each setter copies into a matching builder field,
 * and the private constructor copies them all once. SessionStore writes this object to JSON with
 * Gson and reads it back.
 */
package app.ads;

/**
 * A signed-in session as the account server gave it. expiresAt is in epoch milliseconds.
 */
public final class SessionData implements AccountManager.UserSession {

  private String userId;
  private String token;
  private boolean newUser;
  private long age;
  private int sex;
  private long expiresAt;

  /**
   * Every Builder field is copied; fields that were never set keep Java's defaults (null, false,
   * 0), so an unset expiresAt reads as 0.
   */
  private SessionData(Builder builder) {
    userId = builder.userId;
    token = builder.token;
    newUser = builder.newUser;
    age = builder.age;
    sex = builder.sex;
    expiresAt = builder.expiresAt;
  }

  /**
   * Each setter returns the same builder so calls can chain; build can run more than once, and
   * each call makes a new session from the current values.
   */
  public static final class Builder {
    private String userId;
    private String token;
    private boolean newUser;
    private long age;
    private int sex;
    private long expiresAt;

    public Builder setUserId(String userId) {
      this.userId = userId;
      return this;
    }

    public Builder setToken(String token) {
      this.token = token;
      return this;
    }

    public Builder setNewUser(boolean newUser) {
      this.newUser = newUser;
      return this;
    }

    public Builder setAge(long age) {
      this.age = age;
      return this;
    }

    public Builder setSex(int sex) {
      this.sex = sex;
      return this;
    }

    public Builder setExpiresAt(long expiresAt) {
      this.expiresAt = expiresAt;
      return this;
    }

    public SessionData build() {
      return new SessionData(this);
    }
  }
}
