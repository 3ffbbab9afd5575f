/*
 * Holds the shared JSON media type for OkHttp request bodies.
 */
package com.evbelor.student.okgo;

import okhttp3.MediaType;

public class OkgoMediaType {
    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
}
