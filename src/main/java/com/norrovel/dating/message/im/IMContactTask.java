/*
 * A task run against a MessageDao that refreshes the IM contact list. It first syncs the clock
 * with the XMPP server. It then asks the server for one page of contacts and merges each contact's
 * last message with local data. Next it fetches profiles for non-system users over REST and saves
 * users and new messages. Progress is reported through EventBus: login-state events when
 * mNeedLoading is set, and an IMContactUIEvent from the finally block whenever mUIState is not
 * negative.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.im.iq.ContactResultIQ;
import com.norrovel.dating.message.im.iq.ContactSendIQ;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.util.BeanMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.time.packet.Time;

public class IMContactTask extends IMCommonTask {

    /**
     * The finally block posts a UI event only when this is greater than -1, so -1 suppresses it. 4
     * marks a next-page load, and 8 is posted on exceptions.
     */
    public int mUIState = -1; //默认不post

    public String mOwnerID = null;

    private int mPage = 1;// default page
    private int mSize = 10;// default item size 10

    /**
     * Only the no-argument constructor sets this, and only then does the task publish
     * LOADING/FAIL/SUCCESS login states.
     */
    private Boolean mNeedLoading = false;



    public IMContactTask(){
        mNeedLoading = true;
    }

    public IMContactTask(int uiState) {
        this.mUIState = uiState;
    }

    public IMContactTask(String ownerID, int uiState, int size) {
        this.mUIState = uiState;
        this.mOwnerID = ownerID;
        this.mSize = size;
    }

    /**
     * page is 1-based; a next-page load (uiState 4) reads the local message at index page - 1.
     */
    public IMContactTask(String ownerID,int uiState,int page,int size){
        this.mUIState = uiState;
        this.mOwnerID = ownerID;
        this.mPage = page;
        this.mSize = size;
    }

    @Override
    public void execute(MessageDao messageDao) {
        if (mNeedLoading){
            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.LOADING.toString());
            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.LOADING.toString()));
        }
        IMContactUIEvent uiEvent = new IMContactUIEvent(mUIState);
        uiEvent.page = mPage;
        uiEvent.size = mSize;
        try {
            // 时间同步
            Time tIQ = new Time();
            StanzaFilter tFilter = new AndFilter(new StanzaIdFilter(tIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));
            // Each collector is created before its stanza is sent, so a fast reply cannot arrive
            // before the filter is registered.
            PacketCollector tCollector = IMManager.getInstance().getConnection().createPacketCollector(tFilter);
            XMPPTCPConnection localXmppConn = IMManager.getInstance().getConnection();
            localXmppConn.sendStanza(tIQ);
            // Waits with Smack's current default reply timeout, which may still be whatever an
            // earlier run left set.
            Time tResult = (Time) tCollector.nextResult();
            tCollector.cancel();
            if (tResult != null && tResult.getTime() != null) {
                long LocalTime = System.currentTimeMillis();
                // Stored as server minus local time. A server time of 1,000,500 ms against a local
                // 1,000,000 gives +500.
                IMManager.TimeDifference = tResult.getTime().getTime() - LocalTime;
            }

            String messageID = "";
            // 加载下一页时，取本地该页对应的消息id作为起点
            boolean isUpdate = false; // 最后返回的消息列表是否大于0
            // For page 3 with size 10, this reads the local message at page index 2, size 10.
            // Other states send an empty id.
            if (mUIState == 4 && !TextUtils.isEmpty(mOwnerID)) {
                messageID = messageDao.getPageMsg(mOwnerID, mPage - 1, mSize);
            }
            ContactSendIQ sendIQ = new ContactSendIQ(messageID, mSize);
            StanzaFilter contactFilter = new AndFilter(new StanzaIdFilter(sendIQ.getStanzaId()),
                    new StanzaTypeFilter(IQ.class));
            PacketCollector contactCollector = localXmppConn.createPacketCollector(contactFilter);
            localXmppConn.sendStanza(sendIQ); // 发送IQ包
            // This changes Smack's process-wide default, so every later wait using the default
            // also gets 10 seconds.
            SmackConfiguration.setDefaultPacketReplyTimeout(10000);
            // 接收IQ包
            ContactResultIQ contactResultIQ = (ContactResultIQ) contactCollector.nextResult(SmackConfiguration
                    .getDefaultPacketReplyTimeout());
            contactCollector.cancel();
            if (contactResultIQ != null && contactResultIQ.getType() != IQ.Type.error) {
                // Reverses the IQ's own list in place, so the loop below walks it in the reversed
                // order.
                Collections.reverse(contactResultIQ.getList());
                int size = contactResultIQ.getList().size();

                if (size > 0) {
                    isUpdate = true;
                } else {
                    isUpdate = false;
                }
                // An empty result ends the task early, and state 4 becomes 6 so the UI sees the
                // extra flag.
                if (size == 0) {
                    // The return still runs the finally block, which posts uiEvent with the new
                    // state. isUpdated is not assigned on this path.
                    if (mUIState == 4) {
                        mUIState |= 2;
                    }
                    if (mNeedLoading){
                        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                    }
                    return;
                }
                List<Msg> msgs = new ArrayList<Msg>();
                List<IMUser> imUserList = new ArrayList<IMUser>(size);
                // Indexed by position in the server list, so entries for skipped users stay null
                // and indices stay aligned with the IQ list.
                Integer[] userIDs = new Integer[size];
                StringBuilder sb = new StringBuilder("");
                for (int i = 0; i < size; i++) {// 类型、时间、内容
                    IMUser imUser = BeanMapper.imUserIQConvertor(messageDao , contactResultIQ
                            .getList().get(i));
                    if (imUser.getUserid() <= 0) {// 用户Id小于等于0的跳过
                        continue;
                    }
                    imUserList.add(imUser);
                    userIDs[i] = imUser.getUserid();
                    // System users are kept in imUserList but left out of the profile lookup.
                    if (!LibIMUtils.isSystemUser(imUser.getReal_username().toLowerCase())) {
                        sb.append(userIDs[i] + ",");
                    }

                    Msg msg = null;
                    MsgServerBean msgServerBean = contactResultIQ.getList().get(i).getMsgServerBean();
                    // Only messages not already stored locally are converted and queued in msgs
                    // for saving.
                    msg = messageDao.getMsgByAppMessageIdOrMsgID(msgServerBean.getAppmessageid(), msgServerBean.getMessageid());
                    if (msg == null){
                        msg = IMUtils.msgIQConvertorAndProcessWinkMessage(contactResultIQ.getList().get(i).getMsgServerBean(), imUser ,messageDao);
                        if (msg != null){
                            msgs.add(msg);
                        }
                    }
                    // Keyed by the current user's id combined with the peer's user id.
                    Msg localLastMsg = messageDao.getLastMsg(App.getCurrentUser().getUsr_id() + imUser.getUserid());
                    // 如果本地最后消息的时间大于服务器返回的最后消息时间，则用本地的
                    if (localLastMsg != null && msg != null && localLastMsg.getSendState() != -1 && localLastMsg.getTime() != null && msg.getTime() != null && localLastMsg.getTime().getTime() > msg.getTime().getTime()){
                        imUser.setMessageId(localLastMsg.getMessageid());
                        imUser.setBody(localLastMsg.getBody());
                        imUser.setMessage_type(localLastMsg.getType());
                        imUser.setTime(localLastMsg.getTime());
                    }
                }
                Log.i("ContactService", "Save User imUserList Size:" + imUserList.size());
                if (sb.length() > 0) { // 存在非系统用户
                    //update userbean ,
                    sb.deleteCharAt(sb.length() - 1);
                    UsersProfileItemBean newUserBean;
                    // A blocking Retrofit call on this thread. body() is null for a non-successful
                    // response, which leads to the branch below.
                    newUserBean = RestClient.getUsersProfileByIds(sb.toString()).execute().body();// 根据多个用户ID来获取多个用户的资料
                    // A missing profile response saves users and messages without profile data,
                    // reports a failed login state and returns.
                    if (newUserBean == null) {
                        messageDao.saveORUpdateIMUsers(imUserList, userIDs);
                        messageDao.insertOrUpdateMessages(msgs);
                        if (mNeedLoading){
                            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                        }
                        return;
                    }
                    ArrayList<UserProfileItemBean> arrayList = newUserBean.getData();
                    ArrayList<String> deleteIds = newUserBean.getDeleted_usr_id();
                    if (App.getCurrentUser() == null) {
                        if (mNeedLoading){
                            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                        }
                        return;
                    }
                    // Fills a missing name or age from the first profile whose real_username
                    // matches case-insensitively. Only profiles with both fields set are used.
                    if (CollectionUtils.isNotEmpty(imUserList) && CollectionUtils.isNotEmpty(arrayList)){
                        for (IMUser imUser : imUserList) {
                            if (imUser != null && (TextUtils.isEmpty(imUser.getUsername()) || TextUtils.isEmpty(imUser.getAge()))){
                                for (UserProfileItemBean profileItemBean : arrayList) {
                                    if (profileItemBean != null && !TextUtils.isEmpty(profileItemBean.getReal_username()) && !TextUtils.isEmpty(profileItemBean.getAge())){
                                        if(imUser.getReal_username().equalsIgnoreCase(profileItemBean.getReal_username())){
                                            imUser.setUsername(profileItemBean.getUsername());
                                            imUser.setAge(profileItemBean.getAge());
                                            break;
                                        }
                                    }

                                }
                            }

                        }
                    }
                    // This overload also takes the fetched profiles and the ids the server reports
                    // as deleted.
                    messageDao.saveORUpdateIMUsers(imUserList, arrayList, userIDs, deleteIds);
                    messageDao.insertOrUpdateMessages(msgs);
                } else if (imUserList.size() > 0) {
                    messageDao.saveORUpdateIMUsers(imUserList, userIDs);
                }
            }
            // Also reached when the reply is null or an error IQ, leaving isUpdate false.
            if (mNeedLoading){
                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.SUCCESS.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.SUCCESS.toString()));
            }
            uiEvent.isUpdated = isUpdate;
        } catch (Exception e) {
            e.printStackTrace();
            if (mNeedLoading){
                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
            }
            EventBus.getDefault().post(new IMContactUIEvent(8));
            CacheUtils.getInstance().setIMContactState("8");
            return;
        } finally {
            // 发送到UI层
            if (mUIState > -1) {
                uiEvent.uiState = mUIState;
                EventUtils.post(uiEvent);
            }
        }
    }
}
