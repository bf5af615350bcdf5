/*
 * Sends HTTP GET and POST requests through Apache HttpClient and returns response bodies as
 * strings, using shared static settings and a process-wide on/off switch. The endpoint and key
 * strings start as slices produced by decodeString from the keyChars table and xorKey, which the
 * static block sets up, and the setters can replace them at runtime. httpGet, getWithSuffix,
 * postCompressed and postForm all pass their request to executeRequest, which applies the timeout
 * and user agent, reads the body on status 200 and records the outcome in errorCode. postAsync,
 * fetchUrl and fetchWithParams run their own execute calls and leave errorCode untouched.
 * errorCode is a single static field, so callers must read it right after the request they care
 * about, and concurrent requests overwrite each other's value.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * All members are static, so every setting and result is shared by all callers in the process.
 */
public final class HttpFetcher {

  // Encoded string table
  private static char[] keyChars;
  /**
   * Mixed into every decoded character as i * xorKey, so each position in a string gets a
   * different mask.
   */
  private static long xorKey;
  static {
    // Runs before the static string fields below are initialized, because Java runs static
    // initializers in textual order and decodeString reads keyChars and xorKey.
    initTables();
  }

  private static int stateA = 0;
  private static int stateB = 1;

  // True when requests are switched off; requests then return "" or do nothing
  private static boolean disabled = false;

  // Decrypt string with given offset, secondary xor value, and length
  private static String decodeString(int offset, char xorVal, int len) {
    char[] chars = new char[len];
    int i = 0;
    while (true) {
      // The loop exits only through this case, once i reaches len, so a len of 0 returns an empty
      // string at once.
      switch (i < len ? 1 : 0) {
        case 0:
          return new String(chars);
      }
      int next = stateB + 27;
      stateA = next % 128;
      // Character i is keyChars[offset + i] XOR i * xorKey XOR xorVal, truncated to its low 16
      // bits, so offset and len pick a slice of the shared table and xorVal masks the whole slice.
      // For i = 0 the product is 0, so the first character is just keyChars[offset] ^ xorVal, and
      // a xorVal of 0 leaves only the position mask.
      chars[i] = (char) ((keyChars[offset + i] ^ (i * xorKey)) ^ xorVal);
      i = i + 1;
      continue;
    }
  }

  /**
   * Each field takes the next consecutive slice of the table, with each offset equal to the
   * previous offset plus the previous length. For example, 361 + 31 = 392 for pingUrl and 392 + 21
   * = 413 for reportUrl. intern() makes equal strings share one instance.
   */
  public static String serverHost = decodeString(361, (char) 45564, 31).intern();
  public static String pingUrl = decodeString(392, (char) 17452, 21).intern();
  public static String reportUrl = decodeString(413, (char) 14458, 31).intern();
  public static String configUrl = decodeString(444, (char) 0, 43).intern();
  public static String registerUrl = decodeString(487, (char) 24383, 21).intern();
  public static String uploadUrl = decodeString(508, (char) 0, 33).intern();
  public static String tokenName = decodeString(541, (char) 0, 19).intern();
  public static String clientId = decodeString(560, (char) 26335, 31).intern();
  public static String sessionKey = decodeString(591, (char) 7372, 33).intern();
  public static String accountKey = decodeString(624, (char) 0, 33).intern();
  public static String nameKey = decodeString(657, (char) 0, 33).intern();
  public static String secretKey = decodeString(690, (char) 0, 33).intern();
  public static String headerName = decodeString(723, (char) 43563, 33).intern();
  public static String contentType = decodeString(756, (char) 8662, 40).intern();
  public static String paramName = decodeString(796, (char) 23070, 40).intern();
  public static String cookieName = decodeString(836, (char) 0, 33).intern();
  public static String tagName = decodeString(869, (char) 0, 33).intern();
  public static String separatorName = decodeString(902, (char) 0, 34).intern();

  // Result of the last request: 0 on success, 1, 2, 5, 6, 7 or 8 for a failure kind, else the HTTP status
  public static int errorCode;

  /**
   * Stored inverted in disabled. While it is set, executeRequest, fetchUrl and fetchWithParams
   * return "" without connecting and postAsync returns without sending, but postCompressed still
   * builds its compressed entity first.
   */
  public static void setEnabled(boolean value) {
    HttpFetcher.disabled = !value;
  }


  public static void setServerHost(String serverHost) {
    HttpFetcher.serverHost = serverHost;
  }

  public static void setPingUrl(String url) {
    // Wraps url between a fixed 7-character prefix (slice 0) and a 1-character suffix (slice 7).
    // setRegisterUrl uses the same pair, while setConfigUrl uses a 22-character suffix from slice
    // 8.
    HttpFetcher.pingUrl = decodeString(0, (char) 0, 7).intern() + url
                            + decodeString(7, (char) 46104, 1).intern();
  }

  public static void setReportUrl(String url) {
    // Unlike setPingUrl, stores url unchanged, so callers pass the complete URL.
    HttpFetcher.reportUrl = url;
  }

  public static void setConfigUrl(String url) {
    HttpFetcher.configUrl = decodeString(0, (char) 0, 7).intern() + url
                            + decodeString(8, (char) 0, 22).intern();
  }

  public static void setRegisterUrl(String url) {
    HttpFetcher.registerUrl = decodeString(0, (char) 0, 7).intern() + url
                                + decodeString(7, (char) 46104, 1).intern();
  }

  public static void setUploadUrl(String url) {
    HttpFetcher.uploadUrl = url;
  }

  public static void setClientId(String clientId) {
    HttpFetcher.clientId = clientId;
  }

  public static void setSessionKey(String sessionKey) {
    HttpFetcher.sessionKey = sessionKey;
  }

  public static void setAccountKey(String accountKey) {
    HttpFetcher.accountKey = accountKey;
  }

  public static void setNameKey(String nameKey) {
    HttpFetcher.nameKey = nameKey;
  }

  public static void setSecretKey(String secretKey) {
    HttpFetcher.secretKey = secretKey;
  }

  public static void setHeaderName(String headerName) {
    HttpFetcher.headerName = headerName;
  }

  public static void setContentType(String contentType) {
    HttpFetcher.contentType = contentType;
  }

  public static void setParamName(String paramName) {
    HttpFetcher.paramName = paramName;
  }

  public static void setTagName(String tagName) {
    HttpFetcher.tagName = tagName;
  }

  public static void setSeparatorName(String separatorName) {
    HttpFetcher.separatorName = separatorName;
  }

  public static String httpGet(String url, int timeout) {
    // Logs the target URL under the network log type before sending. The client is new on every
    // call, so no cookies or connections carry over between requests.
    String logMessage = decodeString(30, (char) 61706, 31).intern();
    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.NETWORK, logMessage, url);
    HttpGet httpGet = new HttpGet(url);
    HttpClient httpClient = new DefaultHttpClient();
    return executeRequest((DefaultHttpClient) httpClient, httpGet, timeout);
  }

  public static String getWithSuffix(String baseUrl, String suffix) {
    // Joins baseUrl and suffix with no separator, so one of them must supply any slash. The
    // timeout is fixed at 30000.
    String url = baseUrl + suffix;
    String logMessage = decodeString(30, (char) 61706, 31).intern();
    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.NETWORK, logMessage, url);
    HttpGet httpGet = new HttpGet(url);
    HttpClient httpClient = new DefaultHttpClient();
    return executeRequest((DefaultHttpClient) httpClient, httpGet, 30000);
  }

  public static String postCompressed(Context context, String url, String content, String suffix, Header[] headers) {
    String fullUrl = url + suffix;
    HttpEntity entity = null;
    try {
      // Encodes content with the charset named by slice 61 and passes the content resolver to
      // getCompressedEntity, which builds the body entity.
      entity = AndroidHttpClient.getCompressedEntity(
          content.getBytes(decodeString(61, (char) 0, 5).intern()),
          context.getContentResolver());
    } catch (Exception e) {
      // Any failure here, such as a null content or an unknown charset, returns null without
      // setting errorCode, so errorCode still holds the previous request's result.
      String logMessage = decodeString(66, (char) 0, 30).intern();
      SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.NETWORK, logMessage);
      return null;
    }
    HttpClient httpClient = new DefaultHttpClient();
    HttpPost httpPost = new HttpPost(fullUrl);
    httpPost.setEntity(entity);
    // Without headers the request carries only the entity. Otherwise setHeaders replaces any
    // headers already on the request before it is sent.
    switch (headers != null ? 1 : 0) {
      case 0:
        return executeRequest((DefaultHttpClient) httpClient, httpPost, 30000);
    }
    int next = stateA + 91;
    stateB = next % 128;
    switch (next % 2 == 0 ? 1 : 0) {
      case 0:
        httpPost.setHeaders(headers);
        return executeRequest((DefaultHttpClient) httpClient, httpPost, 30000);
    }
    httpPost.setHeaders(headers);
    return executeRequest((DefaultHttpClient) httpClient, httpPost, 30000);
  }

  public static String postForm(Map<String, String> params, String url, int timeout) {
    HttpClient httpClient = new DefaultHttpClient();
    HttpPost httpPost = new HttpPost(url);
    List<NameValuePair> nameValuePairs = new ArrayList();
    // A null params throws before any request is made, and the map's iteration order decides the
    // parameter order in the body.
    for (Map.Entry<String, String> entry : params.entrySet()) {
      nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
    }
    try {
      // If encoding fails, the exception is dropped and the POST is sent without a body.
      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    } catch (UnsupportedEncodingException e) {}
    return executeRequest((DefaultHttpClient) httpClient, httpPost, timeout);
  }

  public static void postAsync(String url, HashMap formData) {
    if (disabled) {
      return;
    }
    HttpClient httpClient = new DefaultHttpClient();
    HttpParams httpParams = httpClient.getParams();
    // Sets the timeout parameter named by slice 96 to 30000. fetchUrl and fetchWithParams use the
    // same slice, while executeRequest uses slice 161.
    httpParams.setParameter(decodeString(96, (char) 0, 19).intern(), 30000);
    HttpPost httpPost = new HttpPost(url);
    try {
      ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(formData.size());
      for (Map.Entry entry : (Set<Map.Entry>) formData.entrySet()) {
        // Keys and values are cast to String, so a non-String entry throws ClassCastException,
        // which the catch below swallows.
        nameValuePairs.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
      }
      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
          decodeString(61, (char) 0, 5).intern()));
      // Blocks until the response arrives. The response is discarded and any exception is dropped,
      // so the caller learns nothing about the outcome.
      httpClient.execute(httpPost);
    } catch (Exception e) {}
  }

  public static String fetchUrl(String baseUrl, String path, int timeout) {
    switch (disabled ? 1 : 0) {
      case 0:
        // Returns the body only for status 200 with an entity. Another status or a missing entity
        // gives null, an exception during the request gives null, and a disabled fetcher gives "".
        String fullUrl = baseUrl + path;
        HttpClient httpClient = new DefaultHttpClient();
        String result = null;
        try {
          HttpGet httpGet = new HttpGet(fullUrl);
          HttpParams params = httpClient.getParams();
          params.setParameter(decodeString(96, (char) 0, 19).intern(), timeout);
          HttpResponse response = httpClient.execute(httpGet);
          HttpEntity entity = response.getEntity();
          switch (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? 1 : 0) {
            case 1:
              switch (entity != null ? 2 : 3) {
                case 2:
                  int next = stateB + 81;
                  stateA = next % 128;
                  try {
                    InputStream stream = entity.getContent();
                    StringBuffer buffer = new StringBuffer();
                    byte[] bytes = new byte[256];
                    int bytesRead;
                    while (-1 != (bytesRead = stream.read(bytes))) {
                      // Converts only the bytesRead filled bytes of each 256-byte chunk, using the
                      // charset from slice 115. If a read fails part-way, result stays null and
                      // the partial buffer is not returned.
                      buffer.append(new String(bytes, 0, bytesRead,
                          decodeString(115, (char) 6666, 4).intern()));
                      bytes = new byte[256];
                    }
                    result = buffer.toString();
                  } catch (Exception e) {}
                // Case 2 falls through into default, so the read path and the no-entity path both
                // return result.
                default:
                  return result;
              }
            default:
              return result;
          }
        } catch (Exception e) {
          return null;
        }
      default:
        return "";
    }
  }

  private static String executeRequest(DefaultHttpClient httpClient, HttpRequestBase request, int timeout) {
    switch (disabled ? 1 : 0) {
      case 0:
        HttpParams httpParams = httpClient.getParams();
        // Sets the timeout parameter named by slice 161 and the user agent from slice 184 on this
        // client's parameters before executing.
        httpParams.setParameter(decodeString(161, (char) 0, 23).intern(), timeout);
        HttpProtocolParams.setUserAgent(httpParams,
            decodeString(184, (char) 10279, 40).intern());
        String responseBody = null;
        // Reset so that each request starts as success. The disabled path below skips this reset,
        // so errorCode keeps its previous value there.
        errorCode = 0;
        HttpResponse httpResponse;
        try {
          httpResponse = httpClient.execute(request);
        } catch (ClientProtocolException e) {
          // Each failure code here returns null: 1 for protocol errors, 2 for other I/O failures
          // such as timeouts or unreachable hosts, and 8 for a NullPointerException during
          // execution.
          errorCode = 1;
          return null;
        } catch (IOException e) {
          errorCode = 2;
          return null;
        } catch (NullPointerException e) {
          errorCode = 8;
          return null;
        }
        int next = stateA + 99;
        stateB = next % 128;
        HttpEntity responseEntity = httpResponse.getEntity();
        switch (httpResponse.getStatusLine() != null ? 0 : 1) {
          case 1:
            break;
          default:
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
              next = stateA + 43;
              stateB = next % 128;
              switch (responseEntity != null ? 0 : 1) {
                case 1:
                  break;
                default:
                  try {
                    responseEntity = httpResponse.getEntity();
                    // Reads the body with the charset from slice 61. A read failure sets errorCode
                    // to 5 and the body to null.
                    responseBody = EntityUtils.toString(responseEntity,
                        decodeString(61, (char) 0, 5).intern());
                  } catch (IOException ioe) {
                    errorCode = 5;
                    responseBody = null;
                  } finally {
                    try {
                      // Releases the entity's content even after a read failure. If that fails,
                      // errorCode becomes 7, which overwrites a 5 set just before and can also
                      // accompany a non-null body.
                      responseEntity.consumeContent();
                    } catch (IOException ioe) {
                      errorCode = 7;
                    }
                  }
                  break;
              }
            }
            break;
        }
        switch (responseBody == null ? 0 : 1) {
          case 0:
            next = stateA + 103;
            stateB = next % 128;
            // A 404 response leaves the body null and errorCode 0, so errorCode becomes 404 and
            // null is returned. A 200 with no entity likewise yields errorCode 200, and a 200 with
            // a body returns it with errorCode 0.
            switch (errorCode == 0 ? 1 : 0) {
              case 0:
                return responseBody;
              default:
                // No body and no failure so far: report the HTTP status, or 6 without a status line
                switch (httpResponse.getStatusLine() != null ? 0 : 1) {
                  case 0:
                    next = stateB + 125;
                    stateA = next % 128;
                    errorCode = httpResponse.getStatusLine().getStatusCode();
                    return responseBody;
                  default:
                    errorCode = 6;
                    return responseBody;
                }
            }
          default:
            break;
        }
        return responseBody;
      default:
        int step = stateB + 59;
        stateA = step % 128;
        // Returns "" rather than null, so callers can tell a disabled fetcher apart from a failed
        // request.
        return "";
    }
  }

  public static String fetchWithParams(String value1, String value2, String value3, String value4, String value5) {
    // When disabled, every branch returns "" before any URL is built.
    switch (disabled ? 0 : 1) {
      case 0:
        int next = stateB + 25;
        stateA = next % 128;
        switch (next % 2 != 0 ? 0 : 1) {
          case 0:
            break;
          case 1:
          default:
            return "";
        }
        return "";
    }
    // The five values are inserted between fixed slices without URL-encoding, so callers must pass
    // values that are already valid in a URL.
    String url = decodeString(224, (char) 0, 96).intern() + value1
                   + decodeString(320, (char) 20687, 6).intern() + value2
                   + decodeString(326, (char) 0, 6).intern() + value3
                   + decodeString(332, (char) 0, 6).intern() + value4
                   + decodeString(338, (char) 0, 3).intern() + value5
                   + decodeString(341, (char) 3576, 20).intern();
    HttpClient httpClient = new DefaultHttpClient();
    String result = null;
    HttpGet httpGet = new HttpGet(url);
    try {
      HttpParams params = httpClient.getParams();
      // Uses 8000 for the slice-96 timeout parameter, shorter than the 30000 used by postAsync.
      params.setParameter(decodeString(96, (char) 0, 19).intern(), 8000);
      HttpResponse response = httpClient.execute(httpGet);
      HttpEntity entity = response.getEntity();
      switch (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? 0 : 1) {
        case 1:
          break;
        default:
          switch (entity != null ? 1 : 2) {
            case 2:
              break;
            case 1:
            default:
              InputStream stream = entity.getContent();
              StringBuffer buffer = new StringBuffer();
              int ch;
              // Reads one byte at a time and casts it to char with no charset decoding, so each
              // byte maps to exactly one char. Bytes above 127 become chars U+0080 to U+00FF.
              while ((ch = stream.read()) != -1) {
                buffer.append((char) ch);
              }
              result = buffer.toString();
              break;
          }
      }
      // A non-200 status or a missing entity returns null. Any exception or error during the
      // request or the read also returns null, and errorCode is left untouched throughout.
      return result;
    } catch (Exception e) {
      return null;
    } catch (Throwable t) {
      return null;
    }
  }

  public static void reset() {}

  /**
   * Fills the table and key that decodeString reads. This must finish before any static string
   * field is initialized.
   */
  private static void initTables() {
    keyChars = new char[] {};
    xorKey = -8256899128767248042L;
  }
}
