/*
 * Builds app link Uris, either https ones on the iot host or ones under the custom terminus
 * scheme, optionally with query parameters. openMainTab brings MainActivity forward on a chosen
 * tab. UriChecks recognises the same scheme and host when such links come back in.
 */
package com.dorsario.lock.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorsario.lock.home.MainActivity;

import java.util.Map;

public class DeepLinks {

    public static Uri iotUri(String path){
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("iot.vendor.example")
                .path(path);
        return builder.build();
    }

    public static Uri terminusUri(String path) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("terminus")
                .authority("www.applink.example")
                .path(path);
        return builder.build();
    }

    /**
     * Parameters are appended in the map's iteration order and encoded by Uri.Builder; a null or
     * empty map yields the same Uri as terminusUri.
     */
    public static Uri terminusUriWithParams(String path,Map<String,String> params) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("terminus").authority("www.applink.example").path(path);
        if(params != null && !params.isEmpty()) {
            for(Map.Entry<String, String> entry : params.entrySet()) {
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 打开主页并切换到指定标签页
     *
     * @param context
     * @param tabNumber 标签页序号
     */
    public static void openMainTab(Context context, int tabNumber) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes activities above an existing MainActivity in the task, so it returns
        // to the front with the tab extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra.change_tab", tabNumber);
        context.startActivity(intent);
    }

}
