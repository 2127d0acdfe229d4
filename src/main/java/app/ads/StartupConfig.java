package app.ads;

/**
 * Settings of the start-up task, provided by the app module.
 */
public class StartupConfig {
}
