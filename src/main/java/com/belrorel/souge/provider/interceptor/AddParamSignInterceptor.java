package com.belrorel.souge.provider.interceptor;

import com.belrorel.souge.utils.MD5Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Signs the parameters of a request. A "timestamp" (milliseconds) is added unless the request
 * already has one; then every parameter, the timestamp included, is written as name=value, the
 * pairs are sorted (by name, then value) and joined with "&", and "sign" is the MD5 of that text
 * (MD5Util.md5Appkey, 32 lowercase hex digits). Form requests (and empty POST bodies) get both as
 * form fields, GET requests as query parameters; other bodies (multipart) pass unchanged.
 */
public class AddParamSignInterceptor implements Interceptor {

    private static final String TIMESTAMP = "timestamp";
    private static final String SIGN = "sign";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (body instanceof FormBody || (body != null && body.contentLength() == 0)) {
            List<String> names = new ArrayList<>();
            List<String> values = new ArrayList<>();
            FormBody.Builder builder = new FormBody.Builder();
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                for (int i = 0; i < form.size(); i++) {
                    names.add(form.name(i));
                    values.add(form.value(i));
                    builder.add(form.name(i), form.value(i));
                }
            }
            if (!names.contains(TIMESTAMP)) {
                names.add(TIMESTAMP);
                values.add(timestamp);
                builder.add(TIMESTAMP, timestamp);
            }
            builder.add(SIGN, sign(names, values));
            return chain.proceed(request.newBuilder().method(request.method(), builder.build()).build());
        } else if (body == null) {
            HttpUrl url = request.url();
            List<String> names = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (int i = 0; i < url.querySize(); i++) {
                names.add(url.queryParameterName(i));
                values.add(url.queryParameterValue(i) == null ? "" : url.queryParameterValue(i));
            }
            HttpUrl.Builder builder = url.newBuilder();
            if (!names.contains(TIMESTAMP)) {
                names.add(TIMESTAMP);
                values.add(timestamp);
                builder.addQueryParameter(TIMESTAMP, timestamp);
            }
            builder.addQueryParameter(SIGN, sign(names, values));
            return chain.proceed(request.newBuilder().url(builder.build()).build());
        }
        return chain.proceed(request);
    }

    /**
     * The signature of the parameters names[i]=values[i] (see the class comment).
     */
    private static String sign(final List<String> names, final List<String> values) {
        List<Integer> order = new ArrayList<>(names.size());
        for (int i = 0; i < names.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                int byName = names.get(a).compareTo(names.get(b));
                return byName != 0 ? byName : values.get(a).compareTo(values.get(b));
            }
        });
        StringBuilder text = new StringBuilder();
        for (int i : order) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(names.get(i)).append('=').append(values.get(i));
        }
        return MD5Util.md5Appkey(text.toString());
    }
}
