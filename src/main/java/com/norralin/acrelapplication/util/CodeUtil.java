/*
 * Shows the user a short toast message for a result code returned by a server call. The code
 * string picks a matching string resource, and any unknown code gets a generic failure message.
 * For code "5000" only, it also reads the server base address from shared preferences and posts
 * the error text back to that server in the background. It keeps no state of its own; the only
 * shared input is the stored "ipAddress" preference.
 */
package com.norralin.acrelapplication.util;

import android.content.Context;
import android.widget.Toast;

import com.norralin.acrelapplication.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Has only a static helper, so callers never create an instance. It has no fields, so calls from
 * different screens do not affect each other.
 */
public class CodeUtil {

    /**
     * The code must be non-null, because a switch on a String calls hashCode on it and throws
     * NullPointerException for null. The error text is read only in the "5000" branch and is
     * ignored for every other code. The context is used to build each toast and, for "5000", to
     * read preferences. Toast.makeText needs a thread with a Looper, so call this from the UI
     * thread or one that has a Looper.
     */
    public static void showCodeTip(Context context, String code, String error) {
        // String cases match by exact equals, including case and whitespace. For example "0200", "
        // 200" or "200.0" matches no label and falls to default. The order of labels has no effect
        // on which one matches, because the compiler rejects duplicate labels.
        switch (code) {
            // This is the only non-numeric label. It matches case-sensitively, so "jsonexception"
            // falls through to the default failure toast.
            case "JSONException":
                // Every branch uses LENGTH_SHORT. If this is called several times in a row, each
                // toast shows in turn rather than replacing the last one.
                Toast.makeText(context, R.string.json_exception, Toast.LENGTH_SHORT).show();
                break;
            // "200" gets no special success handling here; it only shows its own message, like the
            // other numeric labels.
            case "200":
                Toast.makeText(context, R.string.code_200, Toast.LENGTH_SHORT).show();
                break;
            case "201":
                Toast.makeText(context, R.string.code_201, Toast.LENGTH_SHORT).show();
                break;
            // Each numeric label uses the resource whose name ends in the same digits. To add a
            // code, add a label, a matching string resource and a break, keeping that naming so
            // the two stay easy to match.
            case "401":
                Toast.makeText(context, R.string.code_401, Toast.LENGTH_SHORT).show();
                break;
            case "105":
                Toast.makeText(context, R.string.code_105, Toast.LENGTH_SHORT).show();
                break;
            case "101":
                Toast.makeText(context, R.string.code_101, Toast.LENGTH_SHORT).show();
                break;
            case "500":
                Toast.makeText(context, R.string.code_500, Toast.LENGTH_SHORT).show();
                break;
            // "1000" and "10001" are separate exact strings. A code of "10001" never matches
            // "1000" because no prefix matching takes place.
            case "1000":
                Toast.makeText(context, R.string.code_1000, Toast.LENGTH_SHORT).show();
                break;
            case "10001":
                Toast.makeText(context, R.string.code_10001, Toast.LENGTH_SHORT).show();
                break;
            case "300":
                Toast.makeText(context, R.string.code_300, Toast.LENGTH_SHORT).show();
                break;
            case "301":
                Toast.makeText(context, R.string.code_301, Toast.LENGTH_SHORT).show();
                break;
            case "302":
                Toast.makeText(context, R.string.code_302, Toast.LENGTH_SHORT).show();
                break;
            case "303":
                Toast.makeText(context, R.string.code_303, Toast.LENGTH_SHORT).show();
                break;
            case "107":
                Toast.makeText(context, R.string.code_107, Toast.LENGTH_SHORT).show();
                break;
            case "108":
                Toast.makeText(context, R.string.code_108, Toast.LENGTH_SHORT).show();
                break;
            case "109":
                Toast.makeText(context, R.string.code_109, Toast.LENGTH_SHORT).show();
                break;
            case "120":
                Toast.makeText(context, R.string.code_120, Toast.LENGTH_SHORT).show();
                break;
            case "125":
                Toast.makeText(context, R.string.code_125, Toast.LENGTH_SHORT).show();
                break;
            case "126":
                Toast.makeText(context, R.string.code_126, Toast.LENGTH_SHORT).show();
                break;
            case "127":
                Toast.makeText(context, R.string.code_127, Toast.LENGTH_SHORT).show();
                break;
            case "128":
                Toast.makeText(context, R.string.code_128, Toast.LENGTH_SHORT).show();
                break;
            case "129":
                Toast.makeText(context, R.string.code_129, Toast.LENGTH_SHORT).show();
                break;
            case "130":
                Toast.makeText(context, R.string.code_130, Toast.LENGTH_SHORT).show();
                break;
            case "140":
                Toast.makeText(context, R.string.code_140, Toast.LENGTH_SHORT).show();
                break;
            case "141":
                Toast.makeText(context, R.string.code_141, Toast.LENGTH_SHORT).show();
                break;
            case "142":
                Toast.makeText(context, R.string.code_142, Toast.LENGTH_SHORT).show();
                break;
            case "143":
                Toast.makeText(context, R.string.code_143, Toast.LENGTH_SHORT).show();
                break;
            // "0" and "1" match only those single characters. "00" or "01" reach the default
            // branch instead.
            case "0":
                Toast.makeText(context, R.string.code_0, Toast.LENGTH_SHORT).show();
                break;
            case "1":
                Toast.makeText(context, R.string.code_1, Toast.LENGTH_SHORT).show();
                break;
            case "145":
                Toast.makeText(context, R.string.code_145, Toast.LENGTH_SHORT).show();
                break;
            case "146":
                Toast.makeText(context, R.string.code_146, Toast.LENGTH_SHORT).show();
                break;
            case "147":
                Toast.makeText(context, R.string.code_147, Toast.LENGTH_SHORT).show();
                break;
            case "304":
                Toast.makeText(context, R.string.code_304, Toast.LENGTH_SHORT).show();
                break;
            case "305":
                Toast.makeText(context, R.string.code_305, Toast.LENGTH_SHORT).show();
                break;
            case "306":
                Toast.makeText(context, R.string.code_306, Toast.LENGTH_SHORT).show();
                break;
            case "307":
                Toast.makeText(context, R.string.code_307, Toast.LENGTH_SHORT).show();
                break;
            case "308":
                Toast.makeText(context, R.string.code_308, Toast.LENGTH_SHORT).show();
                break;
            case "309":
                Toast.makeText(context, R.string.code_309, Toast.LENGTH_SHORT).show();
                break;
            case "310":
                Toast.makeText(context, R.string.code_310, Toast.LENGTH_SHORT).show();
                break;
            // This label sits out of numeric order among the 300s, but it still matches normally
            // because matching does not depend on position.
            case "144":
                Toast.makeText(context, R.string.code_144, Toast.LENGTH_SHORT).show();
                break;
            case "311":
                Toast.makeText(context, R.string.code_311, Toast.LENGTH_SHORT).show();
                break;
            case "312":
                Toast.makeText(context, R.string.code_312, Toast.LENGTH_SHORT).show();
                break;
            case "313":
                Toast.makeText(context, R.string.code_313, Toast.LENGTH_SHORT).show();
                break;
            case "314":
                Toast.makeText(context, R.string.code_314, Toast.LENGTH_SHORT).show();
                break;
            case "315":
                Toast.makeText(context, R.string.code_315, Toast.LENGTH_SHORT).show();
                break;
            case "316":
                Toast.makeText(context, R.string.code_316, Toast.LENGTH_SHORT).show();
                break;
            case "317":
                Toast.makeText(context, R.string.code_317, Toast.LENGTH_SHORT).show();
                break;
            case "318":
                Toast.makeText(context, R.string.code_318, Toast.LENGTH_SHORT).show();
                break;
            case "319":
                Toast.makeText(context, R.string.code_319, Toast.LENGTH_SHORT).show();
                break;
            case "320":
                Toast.makeText(context, R.string.code_320, Toast.LENGTH_SHORT).show();
                break;
            case "321":
                Toast.makeText(context, R.string.code_321, Toast.LENGTH_SHORT).show();
                break;
            case "322":
                Toast.makeText(context, R.string.code_322, Toast.LENGTH_SHORT).show();
                break;
            case "323":
                Toast.makeText(context, R.string.code_323, Toast.LENGTH_SHORT).show();
                break;
            case "324":
                Toast.makeText(context, R.string.code_324, Toast.LENGTH_SHORT).show();
                break;
            case "325":
                Toast.makeText(context, R.string.code_325, Toast.LENGTH_SHORT).show();
                break;
            case "326":
                Toast.makeText(context, R.string.code_326, Toast.LENGTH_SHORT).show();
                break;
            case "327":
                Toast.makeText(context, R.string.code_327, Toast.LENGTH_SHORT).show();
                break;
            case "328":
                Toast.makeText(context, R.string.code_328, Toast.LENGTH_SHORT).show();
                break;
            case "329":
                Toast.makeText(context, R.string.code_329, Toast.LENGTH_SHORT).show();
                break;
            case "330":
                Toast.makeText(context, R.string.code_330, Toast.LENGTH_SHORT).show();
                break;
            case "331":
                Toast.makeText(context, R.string.code_331, Toast.LENGTH_SHORT).show();
                break;
            case "332":
                Toast.makeText(context, R.string.code_332, Toast.LENGTH_SHORT).show();
                break;
            case "333":
                Toast.makeText(context, R.string.code_333, Toast.LENGTH_SHORT).show();
                break;
            case "334":
                Toast.makeText(context, R.string.code_334, Toast.LENGTH_SHORT).show();
                break;
            case "335":
                Toast.makeText(context, R.string.code_335, Toast.LENGTH_SHORT).show();
                break;
            case "336":
                Toast.makeText(context, R.string.code_336, Toast.LENGTH_SHORT).show();
                break;
            // The "700" and "205" labels sit between 336 and 338 in the source. The codes in
            // between are not consecutive: "337" has no label, so it shows the generic failure
            // toast.
            case "700":
                Toast.makeText(context, R.string.code_700, Toast.LENGTH_SHORT).show();
                break;
            case "205":
                Toast.makeText(context, R.string.code_205, Toast.LENGTH_SHORT).show();
                break;
            case "338":
                Toast.makeText(context, R.string.code_338, Toast.LENGTH_SHORT).show();
                break;
            case "339":
                Toast.makeText(context, R.string.code_339, Toast.LENGTH_SHORT).show();
                break;
            case "340":
                Toast.makeText(context, R.string.code_340, Toast.LENGTH_SHORT).show();
                break;
            case "341":
                Toast.makeText(context, R.string.code_341, Toast.LENGTH_SHORT).show();
                break;
            case "342":
                Toast.makeText(context, R.string.code_342, Toast.LENGTH_SHORT).show();
                break;
            case "343":
                Toast.makeText(context, R.string.code_343, Toast.LENGTH_SHORT).show();
                break;
            case "344":
                Toast.makeText(context, R.string.code_344, Toast.LENGTH_SHORT).show();
                break;
            case "345":
                Toast.makeText(context, R.string.code_345, Toast.LENGTH_SHORT).show();
                break;
            case "346":
                Toast.makeText(context, R.string.code_346, Toast.LENGTH_SHORT).show();
                break;
            case "347":
                Toast.makeText(context, R.string.code_347, Toast.LENGTH_SHORT).show();
                break;
            // "600" also breaks the numeric order. It works like the neighbouring labels and only
            // shows its own message.
            case "600":
                Toast.makeText(context, R.string.code_600, Toast.LENGTH_SHORT).show();
                break;
            case "348":
                Toast.makeText(context, R.string.code_348, Toast.LENGTH_SHORT).show();
                break;
            case "349":
                Toast.makeText(context, R.string.code_349, Toast.LENGTH_SHORT).show();
                break;
            case "350":
                Toast.makeText(context, R.string.code_350, Toast.LENGTH_SHORT).show();
                break;
            case "351":
                Toast.makeText(context, R.string.code_351, Toast.LENGTH_SHORT).show();
                break;
            case "352":
                Toast.makeText(context, R.string.code_352, Toast.LENGTH_SHORT).show();
                break;
            case "353":
                Toast.makeText(context, R.string.code_353, Toast.LENGTH_SHORT).show();
                break;
            case "354":
                Toast.makeText(context, R.string.code_354, Toast.LENGTH_SHORT).show();
                break;
            case "355":
                Toast.makeText(context, R.string.code_355, Toast.LENGTH_SHORT).show();
                break;
            case "356":
                Toast.makeText(context, R.string.code_356, Toast.LENGTH_SHORT).show();
                break;
            case "357":
                Toast.makeText(context, R.string.code_357, Toast.LENGTH_SHORT).show();
                break;
            case "358":
                Toast.makeText(context, R.string.code_358, Toast.LENGTH_SHORT).show();
                break;
            case "359":
                Toast.makeText(context, R.string.code_359, Toast.LENGTH_SHORT).show();
                break;
            case "360":
                Toast.makeText(context, R.string.code_360, Toast.LENGTH_SHORT).show();
                break;
            case "361":
                Toast.makeText(context, R.string.code_361, Toast.LENGTH_SHORT).show();
                break;
            case "362":
                Toast.makeText(context, R.string.code_362, Toast.LENGTH_SHORT).show();
                break;
            case "363":
                Toast.makeText(context, R.string.code_363, Toast.LENGTH_SHORT).show();
                break;
            case "364":
                Toast.makeText(context, R.string.code_364, Toast.LENGTH_SHORT).show();
                break;
            case "365":
                Toast.makeText(context, R.string.code_365, Toast.LENGTH_SHORT).show();
                break;
            case "366":
                Toast.makeText(context, R.string.code_366, Toast.LENGTH_SHORT).show();
                break;
            case "367":
                Toast.makeText(context, R.string.code_367, Toast.LENGTH_SHORT).show();
                break;
            case "368":
                Toast.makeText(context, R.string.code_368, Toast.LENGTH_SHORT).show();
                break;
            case "369":
                Toast.makeText(context, R.string.code_369, Toast.LENGTH_SHORT).show();
                break;
            case "370":
                Toast.makeText(context, R.string.code_370, Toast.LENGTH_SHORT).show();
                break;
            case "371":
                Toast.makeText(context, R.string.code_371, Toast.LENGTH_SHORT).show();
                break;
            case "372":
                Toast.makeText(context, R.string.code_372, Toast.LENGTH_SHORT).show();
                break;
            case "373":
                Toast.makeText(context, R.string.code_373, Toast.LENGTH_SHORT).show();
                break;
            case "374":
                Toast.makeText(context, R.string.code_374, Toast.LENGTH_SHORT).show();
                break;
            case "375":
                Toast.makeText(context, R.string.code_375, Toast.LENGTH_SHORT).show();
                break;
            case "376":
                Toast.makeText(context, R.string.code_376, Toast.LENGTH_SHORT).show();
                break;
            // This is the only branch that does more than show a toast. The message is queued
            // first, and the upload below starts afterwards without delaying it.
            case "5000":
                Toast.makeText(context, R.string.code_5000, Toast.LENGTH_SHORT).show();
                // Report the server-side exception message back to the configured server
                String ip = (String) SharedPreferencesUtils.getParam(context, "ipAddress", "");
                OkHttpUtils
                        .post()
                        .url(ip + "/SubstationWEBV2/main/uploadExceptionLog")
                        .addParams("ip", ip)
                        .addParams("exceptionMessage", error)
                        .build()
                        .execute(new StringCallback() {

                            // The failure callback does nothing, so a failed upload shows nothing
                            // to the user and is not retried.
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            // The success callback also does nothing, so the server's reply body
                            // is discarded and has no effect on the app.
                            @Override
                            public void onResponse(String response, int id) {

                            }
                        });
                // This break stops control from falling through into default. Without it, code
                // "5000" would also show the generic failure toast straight after its own message.
                break;
            // Any code without a label ends here. Examples are "404", "337", an empty string or a
            // code with surrounding whitespace.
            default:
                // The generic failure message is the one fallback for unknown codes. It sends no
                // upload and does not use the error text.
                Toast.makeText(context, R.string.call_fail, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
