/*
 * Caches server error descriptions in a static map keyed by the error code as a string, backed by
 * a Realm table. getErrorInfo fills the map lazily: stored rows are loaded first, and when none
 * exist the bundled error_codes.json asset is parsed, saved and cached. syncErrorInfos asks the
 * server only for entries newer than the highest stored timestamp. On a non-empty reply,
 * putErrorInfos writes those entries to the database and the map. Each step opens its own
 * MessageDao and closes its Realm before returning.
 */
package com.norrovel.dating.message.manager;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.model.ErrorInfoBean;

import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ErrorInfoManager {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static ErrorInfoManager instance = new ErrorInfoManager();

    private ErrorInfoManager() {
    }

    public static ErrorInfoManager getInstance() {
        return instance;
    }

    /**
     * Static, so every caller shares it. Keys are codes turned into strings, so code 12 is stored
     * under "12", and a later put with the same code replaces the earlier bean.
     */
    private static HashMap<String, ErrorInfoBean> errorInfos = new HashMap<>();

    private void init() {
        MessageDao messageDao = new MessageDao();
        RealmResults<ErrorInfoBean> list = messageDao.findAll(ErrorInfoBean.class);
        if (list != null && list.size() > 0) {
            for (ErrorInfoBean bean :
                    list) {
                errorInfos.put(bean.getErrorCode() + "", bean);
            }
        } else if (list != null || list.size() < 0) {
            // With no stored rows, the asset is read line by line and the lines are joined without
            // newlines, which JSON parsing tolerates.
            String result = "";
            try {
                InputStreamReader inputReader = new InputStreamReader(App.getInstance().getResources().getAssets().open("error_codes.json"));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                while ((line = bufReader.readLine()) != null)
                    result += line;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The asset's top-level object is parsed as an ErrorInfoBean whose res list holds the
            // real entries. Saving them means the next init reads them from the database instead
            // of the asset.
            ErrorInfoBean errorInfoBean = JSON.parseObject(result, ErrorInfoBean.class);
            messageDao.saveOrUpdateBatch(errorInfoBean.getRes());
            for (ErrorInfoBean bean :
                    errorInfoBean.getRes()) {
                errorInfos.put(bean.getErrorCode() + "", bean);
            }
        }
        messageDao.closeRealm();
    }

    private void putErrorInfos(List<ErrorInfoBean> list) {
        MessageDao messageDao = new MessageDao();
        messageDao.saveOrUpdateBatch(list);
        messageDao.closeRealm();
        for (ErrorInfoBean bean : list) {
            errorInfos.put(bean.getErrorCode() + "", bean);
        }
    }

    public void syncErrorInfos() {
        MessageDao messageDao = new MessageDao();
        Number maxTimestamp = messageDao.mRealm.where(ErrorInfoBean.class).max("timestamp");
        messageDao.closeRealm();
        // When the table has no rows, 0 is sent as the starting timestamp.
        long timestamp = 0L;
        if (maxTimestamp != null) {
            timestamp = maxTimestamp.longValue();
        }
        Call<ErrorInfoBean> call = HttpApiClient.getErrorInfos(timestamp);
        call.enqueue(new Callback<ErrorInfoBean>() {
            @Override
            public void onResponse(Call<ErrorInfoBean> call, Response<ErrorInfoBean> response) {
                // A missing body, a null list or an empty list leaves both the cache and the
                // database unchanged.
                if (response.body() != null && response.body().getRes() != null && response.body().getRes().size() > 0) {
                    putErrorInfos(response.body().getRes());
                }
            }

            @Override
            public void onFailure(Call<ErrorInfoBean> call, Throwable t) {

            }
        });
    }

    public ErrorInfoBean getErrorInfo(int errorCode) {
        // An empty map triggers init. If init finds nothing, every later lookup runs it again. A
        // code with no entry returns null.
        if (errorInfos.size() == 0) {
            init();
        }
        return errorInfos.get(errorCode + "");
    }

}
