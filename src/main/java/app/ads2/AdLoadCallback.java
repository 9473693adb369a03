package app.ads2;

/**
 * Answer of a query-info generation: the generated AdLoader, or the reason it failed.
 */
public abstract class AdLoadCallback {
    public void onSuccess(AdLoader adLoader) {
    }

    public void onFailure(String errorMessage) {
    }
}
