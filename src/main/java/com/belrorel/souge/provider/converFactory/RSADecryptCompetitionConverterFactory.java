package com.belrorel.souge.provider.converFactory;

import com.belrorel.souge.utils.RSAUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * For the competition server: its answers are plain JSON envelopes (status, value, errorTip) whose
 * "value", when there is one, is a string: Base64 cipher text of the value's JSON, encrypted with the
 * server's public key. The value is decrypted with the app's key (RSAUtil) and put back as JSON
 * before Jackson reads the envelope.
 */
public class RSADecryptCompetitionConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final ObjectMapper mapper = new ObjectMapper();
    private final JacksonConverterFactory jackson = JacksonConverterFactory.create(mapper);

    public static RSADecryptCompetitionConverterFactory create() {
        return new RSADecryptCompetitionConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> json = jackson.responseBodyConverter(type, annotations, retrofit);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                JsonNode envelope;
                try {
                    envelope = mapper.readTree(value.charStream());
                } finally {
                    value.close();
                }
                if (envelope instanceof ObjectNode && envelope.path("value").isTextual()) {
                    String plain = RSAUtil.decryptByprivateKey(envelope.get("value").asText());
                    if (plain == null) {
                        throw new IOException("response value could not be decrypted");
                    }
                    ((ObjectNode) envelope).set("value", mapper.readTree(plain));
                }
                return json.convert(ResponseBody.create(JSON, mapper.writeValueAsString(envelope)));
            }
        };
    }
}
