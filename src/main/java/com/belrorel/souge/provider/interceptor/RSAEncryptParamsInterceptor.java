package com.belrorel.souge.provider.interceptor;

import com.belrorel.souge.utils.RSAUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Encrypts every form field value of a request with RSAUtil (the app's key), each value on its own;
 * field names stay readable. Requests without a form body pass unchanged.
 */
public class RSAEncryptParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody body = (FormBody) request.body();
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < body.size(); i++) {
            String encrypted = RSAUtil.encryptByprivateKey(body.value(i));
            if (encrypted == null) {
                throw new IOException("could not encrypt field " + body.name(i));
            }
            builder.add(body.name(i), encrypted);
        }
        return chain.proceed(request.newBuilder().method(request.method(), builder.build()).build());
    }
}
