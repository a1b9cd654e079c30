package app.newsdetail.presenter;

import com.galvovex.sbxiangxinews.util.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.webview.RequestParams;

/**
 * Handles the subcolumn list response. It caches the decrypted body and hands the column and list
 * parts to the view. On failure it falls back to the cached column unless forceRequest is set.
 */
class ColumnResponseCallback implements Callback {
  final ColumnListCallback listCallback;
  final String encryptKey;
  final String deviceID;
  final String needEncodeContent;
  final boolean forceRequest;

  ColumnResponseCallback(ColumnListCallback listCallback, String encryptKey, String deviceID, String needEncodeContent, boolean forceRequest) {
    this.listCallback = listCallback;
    this.encryptKey = encryptKey;
    this.deviceID = deviceID;
    this.needEncodeContent = needEncodeContent;
    this.forceRequest = forceRequest;
  }

  @Override
  public void onFailure(Call call, Throwable t) {
    // With forceRequest set, failures are silent. Otherwise a cached copy of the column that is
    // non-empty and not the text "null" is delivered as success, else onError("").
    if(!forceRequest) {
      if (listCallback.callback != null) {
        String response = listCallback.presenter.cacheStore.get("news_special" + listCallback.cid);
        if (response != null && !("null".equalsIgnoreCase(response)) && response.length() > 0) {
          listCallback.callback.onSuccess(response);
        } else {
          listCallback.callback.onError("");
        }
      }
    }
  }

  @Override
  public void onResponse(Call call, Response response) {
    if (response != null && response.isSuccessful()) {
      String jsonString = response.body().toString();
      // With no view attached, the body is neither read nor cached.
      if (listCallback.presenter.view != null) {
        if (jsonString != null && !jsonString.equals("")) {
          try {
            String jsonStrings = StringUtils.decrypt(encryptKey, deviceID, jsonString);
            JSONObject object = new JSONObject(jsonStrings);
            // A token-invalid error clears the cached token and reloads while retryCount is under
            // 3. The steps below still run for this same response.
            if (object.has("success") && object.has("msg") && !object.optBoolean("success")) {
              if (RequestParams.isTokenInvalid(object.optString("msg"))) {
                listCallback.presenter.cacheStore.remove("app_token");
                //后台去获取token，再重新请求一次
                if(listCallback.presenter.retryCount<3) {
                  listCallback.presenter.loadSpecialColumn(listCallback.sortType, listCallback.cid,listCallback.type, listCallback.callback);
                  listCallback.presenter.retryCount+=1;
                }
              } else {
                listCallback.onFail("");
              }
            }
            // Key is "news_special" followed by the column id. A refusal is not kept.
            if (object.optBoolean("success", true)) {
              listCallback.presenter.cacheStore.put("news_special" + listCallback.cid, jsonStrings);
            }
            HashMap<String, String> newsMap = new HashMap<>();
            // getString throws JSONException when column or list is missing, which ends in
            // showError("no data").
            String columnData = object.getString("column");//父栏目信息
            String Datalist = object.getString("list");//子栏目文章列表
            newsMap.put("parentColumn", columnData);
            newsMap.put("columnDataList", Datalist);
            listCallback.presenter.view.getSpecialData(newsMap);
          } catch (JSONException e) {
            listCallback.presenter.view.showError("no data");
          }
        }else{
          listCallback.presenter.view.showError("no data");
        }
        // Runs after both data and error outcomes, as long as the view is attached and the HTTP
        // response succeeded.
        listCallback.presenter.view.hideLoading();
      }
    } else {
      onFailure(null, null);
    }
  }
}
