/*
 * Static entry points that build request parameter maps and return Retrofit calls from one shared
 * HttpApiService, which getClient creates lazily through RestClient. Most calls put the session
 * path from RestClient.pathWithSession() first. getErrorInfos sends no session path. The returned
 * calls are not started here, so callers choose whether to run them synchronously or
 * asynchronously.
 */
package com.norrovel.dating.message.http;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.message.model.ConnectionsBean;
import com.norrovel.dating.message.model.EmailBean;
import com.norrovel.dating.message.model.ErrorInfoBean;
import com.norrovel.dating.message.model.ImageBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class HttpApiClient {
  private static HttpApiService httpApiService;

  /**
   * Double-checked locking on RestClient.class builds the service once. Later callers skip the
   * lock after the first non-null read.
   */
  public static HttpApiService getClient() {
    if (httpApiService == null) {
      synchronized (RestClient.class) {
        if (httpApiService == null) {
          httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
        }
      }
    }
    return httpApiService;
  }

  /**
   * Empty or null arguments are left out of the map rather than sent as empty values.
   */
  public static Call<EmailBean> showMail(String message_id, String is_receiver) {
    Map<String, Object> requestParams = new HashMap<>();
    if (!TextUtils.isEmpty(message_id)) {
      requestParams.put("message_id", message_id);
    }
    if (!TextUtils.isEmpty(is_receiver)) {
      requestParams.put("is_receiver", is_receiver);
    }
    return getClient().showMail(RestClient.pathWithSession(), requestParams);
  }

  /**
   * When localPhoto is null no request is built and null is returned, so callers must check the
   * result. Otherwise the bitmap goes as part "file0" with an empty params map.
   */
  public static Call<ImageBean> uploadImage(@NonNull Bitmap localPhoto) {
    Map<String, Object> params = new HashMap<>();
    if (localPhoto != null) {
      return getClient().uploadImage(RestClient.pathWithSession(), params,
          RestClient.createFilePart("file0", localPhoto));
    }
    return null;
  }

  /**
   * Both paging values are always sent, including zero.
   */
  public static Call<ConnectionsBean> getConnections(int from, int offset) {
    Map<String, Object> params = new HashMap<>();
    params.put("from", from);
    params.put("offset", offset);
    return getClient().getConnections(RestClient.pathWithSession(), params);
  }

  /**
   * 获取 [Might Like] 相关用户接口
   */
  public static Call<ConnectionsBean> getMightLikeMembers() {
    return getClient().getMightLikeMembers(RestClient.pathWithSession());
  }

  /**
   * 获取 [Recommend Members] 接口
   */
  public static Call<ConnectionsBean> getRecommendMembers() {
    return getClient().getRecommendMembers(RestClient.pathWithSession());
  }

  /**
   * 删除wink消息
   */
  public static Call<String> reminderOfDeleteWink(String userID) {
    Map<String, Object> params = new HashMap<>();
    params.put("prof_id", userID);
    return getClient().reminderOfDeleteWink(RestClient.pathWithSession(), params);
  }

  /**
   * Unlike the other calls, this sends no session path, only the timestamp.
   */
  public static Call<ErrorInfoBean> getErrorInfos(long lastTimestamp) {
    Map<String, Object> params = new HashMap<>();
    params.put("timestamp", lastTimestamp);
    return getClient().getErrorInfos(params);
  }
}
