/*
 * Link in an extraction chain: intercept reads the chain's request and either returns its own
 * result or calls proceed to pass it on.
 */
package app.ads;

public interface ExtractInterceptor {

    ExtractResult intercept(ExtractInterceptor.Chain chain) throws Exception;

    public interface Chain {

        ExtractRequest getRequest();

        ExtractResult proceed(ExtractRequest request) throws Exception;
    }

}
