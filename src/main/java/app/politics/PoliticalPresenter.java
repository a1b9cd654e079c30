/*
 * Runs the politics network loads and reports their results to a PoliticalView. Each load method
 * hands a ResultCallback to RequestManager.fetchAppToken. When that callback gets a domain, it
 * builds the parameters, starts a Retrofit call, and a response callback parses the reply into
 * view methods. List, own list, stats and details use the request and callback classes in this
 * package, which reach back into the package-visible fields here; columns and catalog are handled
 * inline. Calls are kept in fields so that cancelAll can stop them.
 */
package app.politics;

import android.content.Context;

import app.net.RequestManager;
import app.webview.RequestParams;

import callback.ResultCallback;

import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.political.model.PoliticalCatalogResponse;
import com.galvovex.sbxiangxinews.political.model.PoliticalColumnsResponse;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.welcome.presenter.BasePresenter;

import cache.CacheManager;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import api.ApiFactory;
import api.ApiService;

import crypto.SignUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.PoliticalView;
import app.shareview.ShareView;

import logging.Logger;

public class PoliticalPresenter implements BasePresenter {
	private Context context;
	/**
	 * The request classes in this package assign these fields directly.
	 */
	Call infoCall, listCall, statCall, myListCall;
	private Call catalogCall;
	/**
	 * This may be null. Every shown use checks it first, so a presenter without a view still loads
	 * but makes no view calls.
	 */
	PoliticalView view;
	/**
	 * ListRequest reads this when building the query and places it there. It is empty by default.
	 */
	String keyword = "";
	/**
	 * Counts token-expiry retries in a row for every load of this presenter. Each stops reissuing
	 * once this reaches 3, and a successful reply resets it (not the stats', which load beside the
	 * details).
	 */
	public int retryCount = 0 ;
	/**
	 * Counts empty-page reissues in a row. Only ListResponseCallback reads and changes it,
	 * resetting it to 0 when a page reaches the view.
	 */
	public int loadMoreRetryCount = 0;
	public ShareView listener;
	/**
	 * Loading is shown as soon as the presenter is built, before any load starts.
	 */
	public PoliticalPresenter(Context context,PoliticalView view) {
		this.context = context;
		this.view = view;
		if (view != null) {
			view.showLoading();
		}
	}
	/**
	 * Cancels and clears each stored call; clearing them lets a repeated cancelAll skip calls
	 * already cancelled. Only the call last stored in each field is reached.
	 */
	public void cancelAll(){
		if(listCall!=null){
			listCall.cancel();
			listCall=null;
		}
		if(infoCall!=null){
			infoCall.cancel();
			infoCall=null;
		}
		if(catalogCall!=null){
			catalogCall.cancel();
			catalogCall=null;
		}
		if(myListCall!=null){
			myListCall.cancel();
			myListCall=null;
		}
		if(statCall!=null){
			statCall.cancel();
			statCall=null;
		}
	}
	/**
	 * Does nothing here. Pending calls are stopped only through cancelAll.
	 */
	@Override
	public void detach() {
	}

	//政务列表
	public void loadList(String columnId, int lastFileId, int rowNumber) {
		// The cursor order here is lastFileId then rowNumber, while the ListRequest constructor
		// takes rowNumber first.
		RequestManager.getInstance().fetchAppToken(new ListRequest(this, rowNumber, lastFileId, columnId));
	}

	//我的政务列表
	public void loadMyList(String uid,int lastFileinstance, int rowNumber) {
		// lastFileinstance is the lastFileId cursor that MyListRequest sends, and uid goes into
		// its query.
		RequestManager.getInstance().fetchAppToken(new MyListRequest(this, rowNumber, lastFileinstance, uid));
	}

	public void loadStat(String columnId) {
		// The columnId passed here becomes the politics id that is signed and sent for the stats.
		RequestManager.getInstance().fetchAppToken(new StatRequest(this, columnId));
	}

	//获取栏目信息
	public void loadColumns() {
		// Columns are fetched inline, with only sid in the query and no signature.
		RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
			@Override
			public void onCache(String object) {
			}

			@Override
			public void onError(String error) {
				if (view != null) {
					view.showError("");
					view.hideLoading();
				}
			}

			@Override
			public void onSuccess(final String domain) {
				HashMap<String, String> params = RequestParams.getCommonParams();
				String infoParams = RequestParams.buildColumnsParams(params.get("sid"));

				ApiService easyDemoService = ApiFactory.create(ApiService.class);
				String key = StringUtils.buildUrl(infoParams, null);
				// The call is stored in infoCall, the same field DetailsRequest uses, so cancelAll
				// stops whichever of the two was stored last.
				infoCall = easyDemoService.getPoliticalColumns(key, infoParams, params.get("tenant"),
						domain, params.get("timeStamp"), params.get("nonce"), params.get("version"),
						params.get("UserAgent"));

				infoCall.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, Throwable t) {
						if (view != null) {
							view.showError("");
							view.hideLoading();
						}
					}

					@Override
					public void onResponse(Call call, Response response) {
						if(response!=null && response.isSuccessful()){
							String msg = response.body().toString();

							if(!StringUtils.isBlank(msg)){
								try {
										// The reply is parsed as JSON directly. Unlike the other
										// loads, no decrypt step runs and no nonce is kept for it.
										JSONObject jsonObject=new JSONObject(msg);
										if (jsonObject.has("success") && jsonObject.has("msg")) {
											boolean success = jsonObject.optBoolean("success");
											if (!success) {
												String errorMsg = jsonObject.optString("msg");
												// An expired token drops the cached app_token and
												// restarts loadColumns from the domain lookup, at
												// most three times in a row; then the error shows.
												if (RequestParams.isTokenInvalid(errorMsg)) {
													CacheManager cacheManager = CacheManager.getInstance(ReaderApplication.applicationContext);
													cacheManager.remove("app_token");
													if (retryCount<3) {
														loadColumns();
														retryCount+=1;
													} else {
														onFailure(null, null);
													}
												}else{
													onFailure(null, null);
												}
											}else{
												// Success clears the shared token counter before the
												// view is checked.
												retryCount = 0;
												if (view == null) {
													return;
												}
												PoliticalColumnsResponse columnsResponse = PoliticalColumnsResponse.politicalColumnsFromData(jsonObject.optString("info"));
												view.getPoliticalColumnsData(columnsResponse);
											}
										}else{
											onFailure(null, null);
										}
								} catch (Exception e) {
									Logger.d("JSON", "JSON:" + e.getMessage());
									onFailure(null, null);
								}
							}
						}else{
							onFailure(null, null);
						}
					}
				});
			}
			@Override
			public void onStart() {
			}
		});
	}

	//获取详情
	public void loadDetails(String columnId) {
		// The argument is handed to DetailsRequest as the politics id that is signed and sent.
		RequestManager.getInstance().fetchAppToken(new DetailsRequest(this, columnId));
	}

	//目录
	public void loadCatalog() {
		// The catalog is fetched inline like the columns, but like the request classes it signs
		// the call and decrypts the reply.
		RequestManager.getInstance().fetchAppToken(new ResultCallback<String>() {
			@Override
			public void onCache(String object) {
			}

			@Override
			public void onError(String error) {
				if (view != null) {
					view.showError("");
					view.hideLoading();
				}
			}

			@Override
			public void onSuccess(final String domain) {
				HashMap<String, String> params = RequestParams.getCommonParams();
				final String nonce = params.get("nonce");
				final String deviceID = params.get("deviceID");

				String resVersion = params.get("resVersion");
				String sign=null;
				try {
					// The signed text has no id or cursor: only the common fields, in the same
					// order as the other requests.
					sign= SignUtils.sign(StringUtils.buildSignKey(domain, "/politics/getCatalogList"),
							params.get("tenant") + nonce + params.get("timeStamp") + params.get("version") + params.get("appVersion")+resVersion + params.get("deviceID") + params.get("source"));
				}catch (GeneralSecurityException e){
					e.printStackTrace();
				}
				String infoParams = RequestParams.buildCatalogParams(params.get("sid"), params.get("deviceID"), params.get("source"),sign);

				ApiService easyDemoService = ApiFactory.create(ApiService.class);
				String key = StringUtils.buildUrl(infoParams, null);
				// The call is stored in the private catalogCall, which cancelAll cancels.
				catalogCall = easyDemoService.getPoliticsData(key, infoParams, params.get("tenant"),
						domain, params.get("timeStamp"), params.get("nonce"), params.get("version"),
						params.get("UserAgent"));

				catalogCall.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, Throwable t) {
						if (view != null) {
							view.showError("");
							view.hideLoading();
						}
					}

					@Override
					public void onResponse(Call call, Response response) {
						if(response!=null && response.isSuccessful()){
							String msg = response.body().toString();

							if(!StringUtils.isBlank(msg)){
								try {
									msg = StringUtils.decrypt(nonce, deviceID, msg);
									JSONObject jsonObject=new JSONObject(msg);
									if (jsonObject.has("success") && jsonObject.has("msg")) {
										boolean success = jsonObject.optBoolean("success");
										if (!success) {
											String errorMsg = jsonObject.optString("msg");
											// An expired token drops app_token and restarts
											// loadCatalog, counted against the shared retryCount
											// limit of 3.
											if (RequestParams.isTokenInvalid(errorMsg)) {
												CacheManager cacheManager = CacheManager.getInstance(ReaderApplication.applicationContext);
												cacheManager.remove("app_token");
												if (retryCount<3) {
													loadCatalog();
													retryCount+=1;
												} else {
													onFailure(null, null);
												}
											} else if (jsonObject.has("list")) {
												if (view == null) {
													return;
												}
												PoliticalCatalogResponse.ListBean catalogResponse = PoliticalCatalogResponse.arrayPoliticalCatalogListFromData(jsonObject.optString("list"));
												view.getPoliticalCatalogList(catalogResponse);
												view.hideLoading();
											}else{
												onFailure(null, null);
											}
										}else{
											// Success resets the shared counter and hands the
											// parsed list to the view.
											retryCount = 0;
											if (view != null){
												PoliticalCatalogResponse.ListBean catalogResponse = PoliticalCatalogResponse.arrayPoliticalCatalogListFromData(jsonObject.optString("list"));
												view.getPoliticalCatalogList(catalogResponse);
												view.hideLoading();
											}
										}
									}else{
										onFailure(null, null);
									}
								} catch (Exception e) {
									Logger.d("JSON", "JSON:" + e.getMessage());
									onFailure(null, null);
								}
							}
						}else{
							onFailure(null, null);
						}
					}
				});
			}

			@Override
			public void onStart() {
			}
		});
	}

	public void setListener(ShareView listener) {
		this.listener = listener;
	}

	/**
	 * This must be set before loadList to affect the next list request, since ListRequest reads it
	 * when building the query.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
