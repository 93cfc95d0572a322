// Stand-in for the update-app library (UpdateCallback), not served by any registry.
package com.vector.update_app;

public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialog();
    }

    protected void noNewApp(String error) {
    }
}
