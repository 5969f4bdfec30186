package com.belrorel.souge.provider.converFactory;

import com.belrorel.souge.utils.RSAUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * For the server that encrypts whole responses: the body is Base64 cipher text of the JSON
 * (encrypted with the server's public key, see RSAUtil). It is decrypted with the app's key and
 * then read by Jackson, as JacksonConverterFactory reads the plain hosts.
 */
public class RSADecryptConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final JacksonConverterFactory jackson = JacksonConverterFactory.create();

    public static RSADecryptConverterFactory create() {
        return new RSADecryptConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> json = jackson.responseBodyConverter(type, annotations, retrofit);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                String cipherText;
                try {
                    cipherText = value.string().trim();
                } finally {
                    value.close();
                }
                String plain = RSAUtil.decryptByprivateKey(cipherText);
                if (plain == null) {
                    throw new IOException("response could not be decrypted");
                }
                return json.convert(ResponseBody.create(JSON, plain));
            }
        };
    }
}
