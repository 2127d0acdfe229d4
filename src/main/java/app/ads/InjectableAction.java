package app.ads;

import app.ads.jyj;

public class InjectableAction
        implements CardAction {

    /**
     * Set by InjectableMembersInjector.injectFields after construction.
     */
    @jyj
    AccountManager dependency;

    @Override
    public void execute() {
    }

}
