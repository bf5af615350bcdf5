package android.net.http;

import android.content.ContentResolver;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the platform's AndroidHttpClient (removed from Android after API 22): the one
 * member the SDK calls, a gzip-compressed request body.
 */
public final class AndroidHttpClient {

    public static HttpEntity getCompressedEntity(byte[] data, ContentResolver resolver) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(data);
        }
        ByteArrayEntity entity = new ByteArrayEntity(bytes.toByteArray());
        entity.setContentEncoding("gzip");
        return entity;
    }
}
