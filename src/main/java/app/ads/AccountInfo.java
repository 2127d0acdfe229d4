/*
 * Immutable value that AccountInfoStore saves and loads through Gson. Gson fills the final fields
 * by reflection, so the field names are the stored JSON keys.
 */
package app.ads;

/**
 * The signed-in account: the account server's user id, and the platform account's name and email.
 */
public final class AccountInfo {

  private final String id;
  private final String name;
  private final String email;

  public AccountInfo(String id, String name, String email) {
    this.id = id;
    this.name = name;
    this.email = email;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getEmail() {
    return email;
  }
}
