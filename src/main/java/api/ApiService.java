/*
 * Retrofit turns each method into a Call. The @Url argument is resolved against the base URL from
 * ApiFactory, and every reply arrives as text. The signed methods put the same fixed set of values
 * into headers: tenant, authtoken, timestamp, nonce, version and User-Agent. They differ only in
 * name, in being a form POST or a GET, and in a few cases in an extra uid header. The last group
 * takes its headers as a map that the caller fills.
 */
package api;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import okhttp3.RequestBody;
import retrofit2.http.Body;

/**
 * The app's HTTP calls. Every reply body is read as text. The first argument is the wToken digest
 * of the URL or form (StringUtils.buildUrl); signed calls carry the app token as authtoken.
 */
public interface ApiService {

    // Signed form posts.

    @FormUrlEncoded
    @POST
    Call<String> sendRequest(@Header("wToken") String wToken, @Url String url, @FieldMap Map<String, String> form, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    @FormUrlEncoded
    @POST
    Call<String> signedPost(@Header("wToken") String wToken, @Url String url, @FieldMap Map<String, String> form, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same shape as sendRequest and signedPost; the path given in url decides which server call it
     * is.
     */
    @FormUrlEncoded
    @POST
    Call<String> postSigned(@Header("wToken") String wToken, @Url String url, @FieldMap Map<String, String> form, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * The nine-argument postForm. It overloads the four-argument postForm below, which takes a
     * header map instead of the fixed headers.
     */
    @FormUrlEncoded
    @POST
    Call<String> postForm(@Header("wToken") String wToken, @Url String url, @FieldMap Map<String, String> form, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same signed form POST as sendRequest, under another name.
     */
    @FormUrlEncoded
    @POST
    Call<String> submitEvent(@Header("wToken") String wToken, @Url String url, @FieldMap Map<String, String> form, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same signed form POST as sendRequest, under another name.
     */
    @FormUrlEncoded
    @POST
    Call<String> submitAskPlusQuestionEvent(@Header("wToken") String wToken, @Url String url, @FieldMap Map<String, String> form, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same signed form POST as sendRequest, under another name.
     */
    @FormUrlEncoded
    @POST
    Call<String> logout(@Header("wToken") String wToken, @Url String url, @FieldMap Map<String, String> form, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /** The token request: no authtoken yet. */
    @FormUrlEncoded
    @POST
    Call<String> getAppToken(@Header("wToken") String wToken, @Url String url, @FieldMap Map<String, String> form, @Header("tenant") String tenant, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    // Signed GETs.

    @GET
    Call<String> signedGet(@Header("wToken") String wToken, @Url String url, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * A signed GET like signedGet: any query must already be part of url, because a GET here
     * carries no form.
     */
    @GET
    Call<String> get(@Header("wToken") String wToken, @Url String url, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same as signedGet.
     */
    @GET
    Call<String> getSigned(@Header("wToken") String wToken, @Url String url, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same as signedGet.
     */
    @GET
    Call<String> request(@Header("wToken") String wToken, @Url String url, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same as signedGet.
     */
    @GET
    Call<String> fetchData(@Header("wToken") String wToken, @Url String url, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same as signedGet.
     */
    @GET
    Call<String> getPoliticalColumns(@Header("wToken") String wToken, @Url String url, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same as signedGet.
     */
    @GET
    Call<String> getPoliticsData(@Header("wToken") String wToken, @Url String url, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same as signedGet; any code to send must already be in url.
     */
    @GET
    Call<String> activateInviteCode(@Header("wToken") String wToken, @Url String url, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same as signedGet.
     */
    @GET
    Call<String> getComments(@Header("wToken") String wToken, @Url String url, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same as signedGet, despite the name: the headers are the fixed ones, not a map.
     */
    @GET
    Call<String> getWithHeaders(@Header("wToken") String wToken, @Url String url, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Unlike signedGet, it also sends the uid as a header, placed between nonce and version in the
     * argument order.
     */
    @GET
    Call<String> getMyComments(@Header("wToken") String wToken, @Url String url, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("uid") String uid, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * Same extra uid header as getMyComments.
     */
    @GET
    Call<String> getPoliticalStat(@Header("wToken") String wToken, @Url String url, @Header("tenant") String tenant, @Header("authtoken") String authtoken, @Header("timestamp") String timeStamp, @Header("nonce") String nonce, @Header("uid") String uid, @Header("version") String version, @Header("User-Agent") String userAgent);

    /**
     * No wToken here: every header, including any wToken, comes from the map.
     */
    @GET
    Call<String> getWithHeaderMap(@Url String url, @HeaderMap Map<String, String> headers);

    // Plain calls with the ApiEnv headers.

    @GET
    Call<String> simpleGet(@Header("wToken") String wToken, @Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Same as simpleGet: wToken as its own header, the rest from the map.
     */
    @GET
    Call<String> simpleGetAlt(@Header("wToken") String wToken, @Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Overload of the nine-argument postForm; here the headers come from the caller's map.
     */
    @FormUrlEncoded
    @POST
    Call<String> postForm(@Header("wToken") String wToken, @Url String url, @FieldMap Map<String, String> form, @HeaderMap Map<String, String> headers);

    /**
     * Same as the four-argument postForm.
     */
    @FormUrlEncoded
    @POST
    Call<String> postFormAlt(@Header("wToken") String wToken, @Url String url, @FieldMap Map<String, String> form, @HeaderMap Map<String, String> headers);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Header("wToken") String wToken, @Url String url, @HeaderMap Map<String, String> headers);

    /** Uploads a file as the request body. */
    @POST
    Call<String> uploadImage(@Header("wToken") String wToken, @Url String url, @Header("authtoken") String authtoken, @Body RequestBody file);

    /** Uploads one file (multipart) into a folder of the server's files; replies {success, url}. */
    @retrofit2.http.Multipart
    @POST
    Call<String> uploadFile(@Url String url, @Header("authtoken") String authtoken, @retrofit2.http.Part("folder") String folder, @retrofit2.http.Part("type") String type, @retrofit2.http.Part okhttp3.MultipartBody.Part file);
}
