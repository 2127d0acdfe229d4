/*
 * Declares one method that accepts a Callback2 to register.
 */
package app.ads;

public interface CallbackRegistrar {

    void register(Callback2 callback);
}
