/*
 * Singleton that holds the shared ApiService, the token cache and a map of started calls, and
 * offers the app's HTTP entry points. Plain requests (simpleGet, postForm and their variants) are
 * enqueued at once with ApiEnv headers. Signed requests (getArticles, getColumns, signedGet,
 * signedRequest) first obtain the app token through fetchAppToken. A per-request callback class
 * then signs and sends, and a response class decrypts the reply and may resend on an invalid
 * token. The helper classes in this package read and write api, activeCalls and retryCount
 * directly.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.webview.ApiEnv;
import app.webview.DownloadHelper;
import app.webview.RequestParams;

import callback.AuthResultCallback;
import callback.ResultCallback;

import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.util.StringUtils;

import toast.ToastUtils;

import cache.CacheManager;

import api.ApiFactory;
import api.ApiService;

import crypto.SignUtils;

import logging.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestManager {

	/**
	 * Calls keyed by their urlParams. A later request with the same params replaces the entry.
	 */
	HashMap<String,Call> activeCalls = new HashMap<String,Call>();
	private WeakReference<HashMap<String,Call>> activeCallsRef = new WeakReference<HashMap<String,Call>>(activeCalls);
	private static volatile RequestManager instance = null;
	/**
	 * Created in the constructor. Each sender rebuilds it with ApiFactory if it finds it null.
	 */
	ApiService api;
	/**
	 * One counter shared by every token-invalid retry (articles, columns, signed GET, signed
	 * POST). Only signedRequest resets it to 0.
	 */
	public int retryCount = 0;
	/**
	 * Reads ReaderApplication.applicationContext at first use, so the cache is bound to whatever
	 * that field holds then.
	 */
	private RequestManager(){
		cache = CacheManager.getInstance(ReaderApplication.applicationContext);
		api = ApiFactory.create(ApiService.class);
	}

	/**
	 * Double-checked locking. The volatile field makes the instance built inside the lock visible
	 * to threads that read it outside the lock.
	 */
	public static RequestManager getInstance() {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Sent with ApiEnv headers and no app token. DownloadCallback saves the body under subPath, in
	 * the location that toPublicDir selects.
	 */
	public void downloadFile(boolean toPublicDir, String urlParams, String subPath, boolean pictureLibrary, ResultCallback<String> callback){
		String wToken = StringUtils.buildUrl(urlParams,null);
		Map<String,String> headers= ApiEnv.getHeaders();
		Call<ResponseBody> call = api.downloadFile(wToken,urlParams,headers);
		call.enqueue(new DownloadCallback(this, toPublicDir, subPath, pictureLibrary, callback));
	}

	/**
	 * On success the order is: an optional toast, the caller's onSuccess, then a media-scanner
	 * broadcast for the uri. On error a failure toast is always shown and the caller gets null.
	 */
	public void downloadAndScan(Context context,boolean showToast, String urlParams, ResultCallback<Uri> callback){
		DownloadHelper downloadHelper = new DownloadHelper(context);
		downloadHelper.saveToFile(urlParams,new DownloadHelper.UriCallback(){

			@Override
			public void onError(Exception e) {
				ToastUtils.show(context.getResources().getString(R.string.down_fail));
				if (callback != null) {
					callback.onError(null);
				}
			}


			@Override
			public void onSuccess(Uri uri) {
				if(showToast) {
					ToastUtils.show(context.getResources().getString(R.string.setting_down_success));
				}
				if (callback != null) {
					callback.onSuccess(uri);
				}
				// The broadcast follows the caller's onSuccess, so the caller already has the uri
				// when the scan is requested.
				context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
			}
		});
	}

	/**
	 * Passes DownloadHelper.loadText's outcome straight through. Errors reach the caller as null.
	 */
	public void fetchText(Context context, String url,ResultCallback<String> callback){
		DownloadHelper downloadHelper = new DownloadHelper(context);
		String HOME_URL = "";
		downloadHelper.loadText(url,HOME_URL,new DownloadHelper.StringCallback(){
			@Override
			public void onError(Exception e) {
				if (callback != null) {
					callback.onError(null);
				}
			}

			@Override
			public void onSuccess(String string) {
				if (callback != null) {
					callback.onSuccess(string);
				}
			}


		});
	}

	/**
	 * Opened once in the constructor. The app token lives under "app_token", which the response
	 * classes remove on an invalid-token reply.
	 */
	public CacheManager cache;
	/**
	 * onStart is always sent first. A cached token is delivered synchronously, before this method
	 * returns. Otherwise the token is requested over the network and delivered later from the
	 * response callback.
	 */
	public void fetchAppToken(ResultCallback<String> callback){

		if (callback != null) {
			callback.onStart();
		}
		String result = cache.get("app_token");
		if(!StringUtils.isEmpty(result)) {
			if (callback != null) {
				callback.onSuccess(result);
				Logger.d("AppTokenMsg:","result cache!");
			}
		}else{
			HashMap<String, String> params = RequestParams.getCommonParams();
			try {
				String nonce_str = params.get("nonce");
				String deviceID = params.get("deviceID");
				// The app-token signature covers only the common params and deviceID, with no
				// request-specific field, and deviceID also serves as the signing key.
				String signStr = params.get("tenant") + nonce_str + params.get("timeStamp") + params.get("version") + params.get("appVersion") + params.get("resVersion") + deviceID + params.get("source");
				String sign = SignUtils.sign(deviceID,signStr);
				HashMap<String, String> formBody = new HashMap<String, String>();
				formBody.put("sid",params.get("sid"));
				formBody.put("deviceID",deviceID);
				formBody.put("source",params.get("source"));
				formBody.put("sign", sign);
				if(api==null){
					api = ApiFactory.create(ApiService.class);
				}
				String wToken = StringUtils.buildUrl(null,formBody);
				// The token endpoint is fixed here and does not depend on ApiEnv.
				Call call = api.getAppToken(wToken,"https://h5.media-service.example/api/getAppToken?", formBody,params.get("tenant"),params.get("timeStamp"),nonce_str,params.get("version"),params.get("UserAgent"));
				call.enqueue(new Callback() {
					@Override
					public void onResponse(Call call, Response response) {
						if(response == null || !response.isSuccessful()){
							Logger.error("AppTokenMsg:","result is failure! onFail");
							Logger.error("AppTokenMsg:","result is failure! onFail的msg:"+response.message());
							if (callback != null) {
								callback.onError(response.message());
							}
							return;
						}

						String result = response.body().toString();
						if(!StringUtils.isEmpty(result)) {
							try {
								JSONObject json = new JSONObject(result);
								if (json.optBoolean("success")) {
									String authtoken = json.optString("authtoken");
									int expires_in = json.optInt("expires_in");
									// Cached for 98% of expires_in: 7200 gives 7056. A missing
									// expires_in reads as 0.
									cache.put("app_token", authtoken, (int) (expires_in * 0.98));
									Logger.d("AppTokenMsg:","result is successful!");
									if (callback != null) {
										callback.onSuccess(authtoken);
									}
								} else {
									// A reply with success false or no success field ends here.
									// The server msg is logged, but the caller gets an empty
									// message.
									String msg = json.optString("msg");
									Logger.error("AppTokenMsg:",msg);
									if (callback != null) {
										callback.onError("");
									}
								}
							} catch (Exception e) {
								Logger.error("AppTokenMsg:",e.getMessage());
								if (callback != null) {
									callback.onError("");
								}
							}
						}else {
							Logger.error("AppTokenMsg:","result is blank!");
							if (callback != null) {
								callback.onError("");
							}
						}

					}

					@Override
					public void onFailure(Call call, Throwable t) {
						Logger.error("AppTokenMsg:","result is failure!");
						Logger.error("AppTokenMsg:","result is failure! msg："+t.getMessage());
						if (callback != null) {
							callback.onError(""+t.getMessage());
						}
					}
				});


			} catch (GeneralSecurityException e) {
				// The trace is printed in every case. The caller gets an empty error only when a
				// callback exists.
				e.printStackTrace();
				if(callback != null){
					Logger.error("AppTokenMsg:","GeneralSecurityException result is failure! msg："+e.getMessage());
					callback.onError("");
				}
			}
		}

	}

	/**
	 * 阻塞式同步请求获取AppToken
	 *
	 * @return Token字符串
	 * @throws GeneralSecurityException 签名错误
	 * @throws IOException 网络请求异常
	 * @throws JSONException JSON解析异常
	 */
	public String requestAppToken() throws GeneralSecurityException, IOException, JSONException {
		// 1. 尝试从缓存获取
		String cachedToken = cache.get("app_token");
		if (!StringUtils.isEmpty(cachedToken)) {
			Logger.d("AppTokenMsg:", "result cache!");
			return cachedToken;
		}

		// 2. 构建请求参数
		HashMap<String, String> params = RequestParams.getCommonParams();
		String nonce_str = params.get("nonce");
		String deviceID = params.get("deviceID");
		String signStr = params.get("tenant") + nonce_str + params.get("timeStamp") +
				params.get("version") + params.get("appVersion") + params.get("resVersion") +
				deviceID + params.get("source");
		String sign = SignUtils.sign(deviceID, signStr);

		HashMap<String, String> formBody = new HashMap<>();
		formBody.put("sid", params.get("sid"));
		formBody.put("deviceID", deviceID);
		formBody.put("source", params.get("source"));
		formBody.put("sign", sign);

		// 3. 确保api实例存在
		if (api == null) {
			api = ApiFactory.create(ApiService.class);
		}

		// 4. 构建URL
		String wToken = StringUtils.buildUrl(null, formBody);
		Call call = api.getAppToken(
				wToken,
				"https://h5.media-service.example/api/getAppToken?",
				formBody,
				params.get("tenant"),
				params.get("timeStamp"),
				nonce_str,
				params.get("version"),
				params.get("UserAgent")
		);

		// 5. 执行同步请求
		try {
			// execute blocks the calling thread until the reply arrives, so on Android this method
			// must not run on the main thread.
			Response response = call.execute();

			if (response == null || !response.isSuccessful()) {
				Logger.error("AppTokenMsg:", "result is failure! onFail");
				String errorMsg = response != null ? response.message() : "未知错误";
				Logger.error("AppTokenMsg:", "result is failure! onFail的msg:" + errorMsg);
				throw new IOException("HTTP请求失败: " + errorMsg);
			}

			// Unlike fetchAppToken, the body is read as a ResponseBody and consumed with string(),
			// which can be done only once.
			ResponseBody responseBody = (ResponseBody) response.body();
			if (responseBody == null) {
				Logger.error("AppTokenMsg:", "result is blank!");
				throw new IOException("响应体为空");
			}

			String result = responseBody.string();
			JSONObject json = new JSONObject(result);

			if (json.optBoolean("success")) {
				String authToken = json.optString("authtoken");
				int expiresIn = json.optInt("expires_in");

				// 保存到缓存，提前2%过期
				cache.put("app_token", authToken, (int) (expiresIn * 0.98));
				Logger.d("AppTokenMsg:", "result is successful!");
				return authToken;
			} else {
				String msg = json.optString("msg");
				Logger.error("AppTokenMsg:", msg);
				throw new IOException("获取Token失败: " + msg);
			}
		} catch (IOException | JSONException e) {
			Logger.error("AppTokenMsg:", "请求异常: " + e.getMessage());
			// Network and parse failures are logged and rethrown unchanged. A
			// GeneralSecurityException from signing is thrown before this try.
			throw e;
		}
	}

	/**
	 * order is stored as channelId. The returned array is empty until the token arrives. With a
	 * cached token it is filled before this method returns.
	 */
	public Call[] getArticles(Activity activity,int siteId, int order, String columnId, int pageIndex, int pageSize, final ResultCallback<String> callback){
		final Call[] calls = new Call[1];
		getInstance().fetchAppToken(new ArticlesCallback(this, columnId, pageIndex, pageSize, siteId, order, callback, activity, calls));
		return calls;
	}

	/**
	 * siteId and deviceID become ColumnsCallback's columnId and extraId. The array fills in the
	 * same way as in getArticles.
	 */
	public Call[] getColumns(String siteId,String deviceID,final ResultCallback<String> callback){
		final Call[] calls = new Call[1];
		getInstance().fetchAppToken(new ColumnsCallback(this, siteId, deviceID, callback, calls));
		return calls;
	}

	/**
	 * onStart is sent synchronously before the request. The body is delivered as its toString, and
	 * a non-success reply gives an empty message.
	 */
	public Call simpleGet(String urlParams, final ResultCallback<String> callback){
		Logger.d("simpleGetRequest urlParams ",urlParams);
		if (callback != null) {
			callback.onStart();
		}
		if(api==null){
			api = ApiFactory.create(ApiService.class);
		}
		String wToken = StringUtils.buildUrl(urlParams,null);
		Map<String,String> headers= ApiEnv.getHeaders();
		Call call = api.simpleGet(wToken,urlParams,headers);
		call.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {

				if(response == null || !response.isSuccessful()){
					if(callback != null) {
						callback.onError("");
					}
					return;
				}
				String result = response.body()!= null ? response.body().toString() : null;
				if(result!=null && response.body().toString()!=null) {
					if(callback != null) {
						callback.onSuccess(response.body().toString());
					}
				}else{
					if(callback != null) {
						callback.onError("no return value : ");
					}
				}
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				if(callback != null) {
					callback.onError("");
				}
			}
		});
		// Added after enqueue, keyed by urlParams, so an identical request replaces the earlier
		// call in the map.
		activeCalls.put(urlParams,call);
		return call;
	}

	/**
	 * Same flow as simpleGet, but the callback also gets a flag: true with the body, false with
	 * every error.
	 */
	public Call simpleGetWithCallback(String urlParams, final AuthResultCallback callback){
		Logger.d("simpleGetRequest urlParams ",urlParams);
		if (callback != null) {
			callback.onStart();
		}
		if(api==null){
			api = ApiFactory.create(ApiService.class);
		}
		String wToken = StringUtils.buildUrl(urlParams,null);
		Map<String,String> headers= ApiEnv.getHeaders();
		Call call = api.simpleGet(wToken,urlParams,headers);
		call.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {

				if(response == null || !response.isSuccessful()){
					if(callback != null) {
						callback.onError(false,"");
					}
					return;
				}
				String result = response.body()!= null ? response.body().toString() : null;
				if(result!=null && response.body().toString()!=null) {
					if(callback != null) {
						callback.onSuccess(true,response.body().toString());
					}
				}else{
					if(callback != null) {
						callback.onError(false,"no return value : ");
					}
				}
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				if(callback != null) {
					callback.onError(false,"");
				}
			}
		});
		activeCalls.put(urlParams,call);
		return call;
	}

	/**
	 * Same as simpleGet except that it uses the api's simpleGetAlt endpoint.
	 */
	public Call simpleGetAlt(String urlParams, final ResultCallback<String> callback){
		Logger.d("simpleGetRequest urlParams ",urlParams);
		if (callback != null) {
			callback.onStart();
		}
		if(api==null){
			api = ApiFactory.create(ApiService.class);
		}
		String wToken = StringUtils.buildUrl(urlParams,null);
		Map<String,String> headers= ApiEnv.getHeaders();
		Call call = api.simpleGetAlt(wToken,urlParams,headers);
		call.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {

				if(response == null || !response.isSuccessful()){
					if(callback != null) {
						callback.onError("");
					}
					return;
				}
				String result = response.body()!= null ? response.body().toString() : null;
				if(result!=null && response.body().toString()!=null) {
					if(callback != null) {
						callback.onSuccess(response.body().toString());
					}
				}else{
					if(callback != null) {
						callback.onError("no return value : ");
					}
				}
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				if(callback != null) {
					callback.onError("");
				}
			}
		});
		activeCalls.put(urlParams,call);
		return call;
	}

	/**
	 * 获取token后对请求参数签名并发起GET请求
	 */
	public Call[] signedGet(String path,String urlParams,String uid,final ResultCallback<String> callback){
		final Call[] calls = new Call[1];
		getInstance().fetchAppToken(new SignedGetCallback(this, path, urlParams, uid, callback, calls));
		// With a cached token, SignedGetCallback has already run and calls[0] holds the call.
		// Otherwise null is stored under urlParams and the array is filled later. The key is the
		// caller's urlParams, not the signed URL.
		activeCalls.put(urlParams,calls[0]);
		return calls;
	}

	/**
	 * Sends already-signed urlParams. params supplies the tenant, timeStamp, version and UserAgent
	 * headers, and wToken is passed on unchanged.
	 */
	public Call[] getWithTenantHeaders(String wToken, String nonce_str, String urlParams, HashMap<String, String> params,String appToken,final ResultCallback<String> callback){
		final Call[] calls = new Call[1];
		Logger.error("simpleGetRequest urlParams ",urlParams);
		if (callback != null) {
			callback.onStart();
		}
		if (api == null) {
			api = ApiFactory.create(ApiService.class);
		}

		// Uses the caller's nonce_str and appToken as they are. Nothing is signed here.
		Call call = api.signedGet(wToken,urlParams,params.get("tenant"),appToken,params.get("timeStamp"),nonce_str,params.get("version"),params.get("UserAgent"));
		call.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {
				if (response == null || !response.isSuccessful()) {
					if(callback != null) {
						callback.onError("");
					}
					return;
				}
				String result = response.body()!= null ? response.body().toString() : null;
				if(result!=null && response.body().toString()!=null) {
					if(callback != null) {
						callback.onSuccess(response.body().toString());
					}
				}else{
					if(callback != null) {
						callback.onError("no return value : ");
					}
				}
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				if(callback != null) {
					callback.onError("");
				}
			}
		});
		activeCalls.put(urlParams,call);
		calls[0]=call;
		return calls;
	}

	/**
	 * Posts formBody with ApiEnv headers and no token. Unlike simpleGet, a non-success reply gives
	 * "no return value : ", and the call is not put in activeCalls.
	 */
	public Call postForm(String urlParams, HashMap<String, String> formBody,  final ResultCallback<String> callback){

		if (callback != null) {
			callback.onStart();
		}
		if(api==null){
			api = ApiFactory.create(ApiService.class);
		}
		String wToken = StringUtils.buildUrl(null,formBody);
		Map<String,String> headers= ApiEnv.getHeaders();
		Call call = api.postForm(wToken,urlParams, formBody,headers);
		call.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {
				if (response == null || !response.isSuccessful()) {
					if(callback != null) {
						callback.onError("no return value : ");
					}
					return;
				}
				String result = response.body()!= null ? response.body().toString() : null;
				if(result!=null && response.body().toString()!=null) {
					if(callback != null) {
						callback.onSuccess(response.body().toString());
					}
				}else{
					if(callback != null) {
						callback.onError("no return value : ");
					}
				}
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				if(callback != null) {
					callback.onError("");
				}
			}
		});
		return call;
	}

	/**
	 * Same as postForm but through the api's postFormAlt endpoint.
	 */
	public Call postFormAlt(String urlParams, HashMap<String, String> formBody,  final ResultCallback<String> callback){

		if (callback != null) {
			callback.onStart();
		}
		if(api==null){
			api = ApiFactory.create(ApiService.class);
		}
		String wToken = StringUtils.buildUrl(null,formBody);
		Map<String,String> headers= ApiEnv.getHeaders();
		Call call = api.postFormAlt(wToken,urlParams, formBody,headers);
		call.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {
				if (response == null || !response.isSuccessful()) {
					if(callback != null) {
						callback.onError("no return value : ");
					}
					return;
				}
				String result = response.body()!= null ? response.body().toString() : null;
				if(result!=null && response.body().toString()!=null) {
					if(callback != null) {
						callback.onSuccess(response.body().toString());
					}
				}else{
					if(callback != null) {
						callback.onError("no return value : ");
					}
				}
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				if(callback != null) {
					callback.onError("");
				}
			}
		});
		return call;
	}

	/**
	 * 带签名请求头的post请求
	 */
	public Call postSigned(String urlParams, final HashMap<String, String> formBody,HashMap<String, String> headers, String nonce_str, String appToken, final ResultCallback<String> callback){

		if (callback != null) {
			callback.onStart();
		}
		if (api == null) {
			api = ApiFactory.create(ApiService.class);
		}
		// wToken is built from the form map alone, with no URL params.
		String wToken = StringUtils.buildUrl(null,formBody);
		// headers is the common-params map. Only these four entries become HTTP headers, alongside
		// appToken and nonce_str.
		String tenant = headers.get("tenant");
		String timeStamp = headers.get("timeStamp");
		String version = headers.get("version");
		String userAgent = headers.get("UserAgent");
		Call call = api.signedPost(wToken,urlParams, formBody,tenant,appToken,timeStamp,nonce_str,version,userAgent);

		call.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {
				if (response == null || !response.isSuccessful()) {
					if(callback != null) {
						// The error text is the HTTP status, for example "500", or "-100" when
						// there is no response object at all.
						callback.onError("" + (response != null ? response.code() : -100));
					}
					return;
				}
				String result = response.body() != null ? response.body().toString() : null;
				if (result != null && response.body().toString() != null) {
					if (callback != null) {
						callback.onSuccess(response.body().toString());
					}
				} else {
					if (callback != null) {
						// A successful status with no body reports that status, for example "200".
						callback.onError("" + response.code());
					}
				}
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				if(callback != null) {
					callback.onError("");
				}
			}
		});
		return call;
	}

	/**
	 * 获取token后对表单签名并发起post请求
	 */
	public Call[] signedRequest(String type, String path, HashMap<String, String> params, String uid, final ResultCallback<String> callback){
		final Call[] calls = new Call[1];
		retryCount =0;
		// type is passed as SignedPostCallback's url, the endpoint that is posted to, while path
		// only feeds the sign key. The params map is filled in place with sid, deviceID, source
		// and sign.
		getInstance().fetchAppToken(new SignedPostCallback(this,path,uid,params,type,callback));
		return calls;
	}

}
