/*
 * A checked exception that carries the IabResult of a failed billing call; its message is the
 * result's message.
 */
package org.torletor.integrations.util;

/**
 * A failed billing operation, with its result.
 */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult result) {
        super(result.getMessage());
        mResult = result;
    }

    public IabResult getResult() { return mResult; }
}
