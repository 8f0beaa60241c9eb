/*
 * Supplies Retrofit with converters built on one Gson instance. responseBodyConverter never
 * returns null, so this factory takes every response type whenever Retrofit reaches it among the
 * added factories. requestBodyConverter handles only String and returns null otherwise.
 */
package com.ixnevel.corelib.core.oldnetwork.covert;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 应答转换：String 返回原文，其它类型（如 BaseEntity）由 JSON 解析；String 请求体按纯文本发送
 */
public class StringConverterFactory extends Converter.Factory {

    /**
     * Sets the request body's content type to plain text in UTF-8.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");
    private final Gson gson = new Gson();

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws java.io.IOException {
                try {
                    // string() reads the whole body into memory; the finally block closes the body
                    // even if Gson throws.
                    String body = value.string();
                    // For example, with type String the text "{}" is returned as is; for any other
                    // type Gson parses it, and an empty body gives null.
                    return type == String.class ? body : gson.fromJson(body, type);
                } finally {
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != String.class) {
            // Returning null tells Retrofit that this factory does not handle the type, so the
            // next factory is asked.
            return null;
        }
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) {
                return RequestBody.create(TEXT, value);
            }
        };
    }
}
