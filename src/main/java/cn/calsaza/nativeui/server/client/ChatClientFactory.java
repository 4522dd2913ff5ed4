/*
 * Builds the chat requests on top of the base factory's url, get and post helpers: joining a room,
 * sending to a room, room history and private sends. Each private send wraps its fields in a
 * payload object, turns it into JSON with fastjson, and posts it as the content field beside the
 * routing fields from KMMsgContentReq. Results come back through the base factory's callback;
 * sends use Void, so onSuccess receives null.
 */
package cn.calsaza.nativeui.server.client;

import android.text.TextUtils;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.common.kumanIM.PrivateAudioMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateImageMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLocationMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateRecFriendMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateTextMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateVideoMsg;
import cn.calsaza.nativeui.server.req.KMMsgContentReq;
import cn.calsaza.nativeui.server.resp.UploadResp;

import com.alibaba.fastjson.JSON;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

/**
 * 聊天请求 (service im). The server pushes each sent message to the target's socket, or to every
 * member's socket for a room.
 */
public class ChatClientFactory extends HNClientFactory {

    /**
     * The base class keeps the cookie string and sends it with every request this factory makes,
     * whenever it is not empty.
     */
    public ChatClientFactory(String cookie) {
        super(cookie);
    }

    public void joinChatRoom(String token, String userId, String roomId, HNCallback<Void, HNError> callback) {
        // A null argument drops its field from the form, so no field is sent with a missing value.
        post(url("im", "joinChatRoom"), form("token", token, "userId", userId, "roomId", roomId), Void.class, callback);
    }

    public void sendRoomMsg(String token, String userId, String roomId, String msgType, String content, HNCallback<Void, HNError> callback) {
        // msgType goes out as type and content goes out as given; unlike the private sends,
        // nothing is turned into JSON here.
        post(url("im", "sendRoomMsg"), form("token", token, "userId", userId, "roomId", roomId,
                "type", msgType, "content", content), Void.class, callback);
    }

    /**
     * A page (from 1) of the room's messages, newest first; only those older than msgId when it is given.
     */
    public void getLiveRoomMsgList(String token, String roomId, String msgId, int page, HNCallback<List<KumanMessage>, HNError> callback) {
        // The list is parsed with a List type token, so Gson builds KumanMessage items rather than
        // maps.
        HttpUrl.Builder url = url("im", "roomMsgList").addQueryParameter("token", token)
                .addQueryParameter("roomId", roomId).addQueryParameter("page", String.valueOf(page));
        // TextUtils.isEmpty treats null and "" alike, so both ask for the page without an id
        // filter.
        if (!TextUtils.isEmpty(msgId)) {
            url.addQueryParameter("msgId", msgId);
        }
        get(url, listOf(KumanMessage.class), callback);
    }

    public void sendPrivateTextMsg(String userId, KMMsgContentReq req, String content, HNCallback<Void, HNError> callback) {
        // userId goes into the payload, apart from the routing fields that req adds to the form.
        sendPrivateMsg(req, new PrivateTextMsg(userId, content), callback);
    }

    public void sendFriendCardMsg(String userId, KMMsgContentReq req, String cardKey, String cardAvatar, String cardInfo, HNCallback<Void, HNError> callback) {
        sendPrivateMsg(req, new PrivateRecFriendMsg(userId, cardKey, cardAvatar, cardInfo), callback);
    }

    public void sendLocationMsg(String userId, KMMsgContentReq req, String address, String name, String lng, String lat, String channel, HNCallback<Void, HNError> callback) {
        sendPrivateMsg(req, new PrivateLocationMsg(userId, address, name, lng, lat, channel), callback);
    }

    public void sendPrivateImageMsg(String userId, KMMsgContentReq req, UploadResp upload, HNCallback<Void, HNError> callback) {
        // Only the upload's url and thumbnail url are copied into the payload; nothing else from
        // the upload reply is sent.
        sendPrivateMsg(req, new PrivateImageMsg(userId, upload.getUrl(), upload.getTurl()), callback);
    }

    public void sendPrivateAudioMsg(String userId, int audioLength, KMMsgContentReq req, UploadResp upload, HNCallback<Void, HNError> callback) {
        // Audio has no thumbnail, so only the url and the caller's length go into the payload.
        sendPrivateMsg(req, new PrivateAudioMsg(userId, upload.getUrl(), audioLength), callback);
    }

    public void sendPrivateVideoMsg(String userId, int videoLength, KMMsgContentReq req, UploadResp upload, HNCallback<Void, HNError> callback) {
        sendPrivateMsg(req, new PrivateVideoMsg(userId, upload.getUrl(), upload.getTurl(), videoLength), callback);
    }

    /**
     * Posts the request's fields with the payload as a JSON content string.
     */
    private void sendPrivateMsg(KMMsgContentReq req, Object payload, HNCallback<Void, HNError> callback) {
        // The payload is serialized into one string, so the server receives JSON nested inside a
        // form field; a null request field is left out by form.
        post(url("im", "sendPrivateMsg"), form("type", req.getType(), "token", req.getToken(),
                "userId", req.getUserId(), "targetToken", req.getTargetToken(),
                "targetUserId", req.getTargetUserId(), "content", JSON.toJSONString(payload)), Void.class, callback);
    }

    /**
     * A form of name, value pairs; a null value is left out.
     */
    private static FormBody form(String... namesAndValues) {
        // Walks the array two at a time: each even index is a name and the next index is its
        // value, e.g. form("a","1","b",null) sends only a=1.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                body.add(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return body.build();
    }
}
