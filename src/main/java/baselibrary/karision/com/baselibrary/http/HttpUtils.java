/*
 * Posts a form, with the app key and secret added, through HttpRequest.postUrl and hands the reply
 * to an INetListenner as an HttpResultNew tagged with the caller's what value. When showLoading is
 * set, a progress dialog spans the request and is dismissed before the listener runs.
 */
package baselibrary.karision.com.baselibrary.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.Map;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;

public class HttpUtils {
    @SuppressWarnings("unchecked")
    public static void post(String appKey, String appSecret, String url, Map<String, Object> params, Context context,
                            Class<?> clazz, final INetListenner listener, final int what, boolean showLoading) {
        // These go into the caller's map itself, so the map must be mutable, and any existing
        // entries under these keys are replaced.
        params.put("appkey", appKey);
        params.put("appsecret", appSecret);
        final ProgressDialog dialog = showLoading ? ProgressDialog.show(context, null, "加载中…") : null;
        HttpRequest.postUrl(url, params, (Class<Object>) clazz, new HttpCallBackListener<Object>() {
            @Override
            public void onBack(HttpResult<Object> result) {
                if (dialog != null) dialog.dismiss();
                // The server message is not passed on.
                listener.onResult(new HttpResultNew(what, result.errcode, result.data));
            }
        });
    }
}
