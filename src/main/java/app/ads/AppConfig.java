package app.ads;

/**
 * The settings of the online video player, handed to the players by the app component.
 */
public class AppConfig {
}
