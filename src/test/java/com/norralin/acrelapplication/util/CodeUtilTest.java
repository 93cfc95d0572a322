/*
 * Checks CodeUtil.showCodeTip by reading the latest Robolectric toast after each call: every
 * code_<n> string resource must be shown for code n, "JSONException" gives json_exception, "404"
 * gives call_fail, and "5000" shows code_5000 and also sends the given trace to the test server's
 * exception log, which is why the server address is saved first.
 */
package com.norralin.acrelapplication.util;

import com.norralin.acrelapplication.AppTestBase;
import com.norralin.acrelapplication.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

public class CodeUtilTest extends AppTestBase {

    @Test
    public void codeTipsAndExceptionLogUpload() throws Exception {
        // every code_<n> message belongs to code <n>
        for (Field f : R.string.class.getFields()) {
            String code = f.getName().startsWith("code_") ? f.getName().substring(5) : null;
            // 5000 is left out of the loop because it also uploads a log, which needs the server
            // address that is only set further down.
            if (code != null && !code.equals("5000")) {
                CodeUtil.showCodeTip(app, code, "");
                assertEquals(code, app.getString(f.getInt(null)), ShadowToast.getTextOfLatestToast());
            }
        }
        CodeUtil.showCodeTip(app, "JSONException", "");
        assertEquals(app.getString(R.string.json_exception), ShadowToast.getTextOfLatestToast());
        CodeUtil.showCodeTip(app, "404", "");
        assertEquals(app.getString(R.string.call_fail), ShadowToast.getTextOfLatestToast());
        // a server exception: its tip, and its stack trace goes back to the server's log
        SharedPreferencesUtils.setParam(app, "ipAddress", server.address());
        // nanoTime makes the trace unique to this run, so the wait below cannot be satisfied by an
        // earlier upload.
        String trace = "java.lang.IllegalStateException: " + System.nanoTime();
        CodeUtil.showCodeTip(app, "5000", trace);
        assertEquals(app.getString(R.string.code_5000), ShadowToast.getTextOfLatestToast());
        // The upload is polled for rather than asserted once, since it may arrive after
        // showCodeTip returns.
        waitFor(() -> server.exceptionLogs().contains(trace));
    }
}
