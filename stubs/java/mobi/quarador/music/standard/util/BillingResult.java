// Stand-in for the in-app billing helper's IabResult: a response code and message.
package mobi.quarador.music.standard.util;

/**
 * Keeps a response and message, but unlike IabResult has no getters.
 */
public final class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message == null || message.trim().length() == 0
                ? BillingHelper.getResponseDesc(response)
                : message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
