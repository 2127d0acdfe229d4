/*
 * An action whose AccountManager field is filled in by InjectableMembersInjector.
 */
package app.ads;

import javax.inject.Inject;

public class InjectableAction
        implements CardAction {

    @Inject
    AccountManager dependency;

    @Override
    public void execute() {
    }

}
