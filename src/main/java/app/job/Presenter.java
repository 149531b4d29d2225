/*
 * Callback that is handed a Result through onResult.
 */
package app.job;

import app.result.Result;

public interface Presenter {
    void onResult(Result result);
}
