/*
 * Wraps a chat service behind one shared client. A WebSocket brings in live-room and private
 * messages, while joining rooms, sending messages and loading history go through HTTP factories.
 * Callers must run the static init, which builds the factories from the stored cookie. Then they
 * call config on the instance from getInstance, and then connect. The receive listeners are static
 * and are handed to the socket listener when connect runs, so they must be set before connecting.
 * Media sends chain their steps: compress (images only), upload, then post a message that refers
 * to the upload result.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.server.body.OnProgressListener;
import cn.calsaza.nativeui.server.client.ChatClientFactory;
import cn.calsaza.nativeui.server.client.UploadFileClientFactory;
import cn.calsaza.nativeui.server.req.KMMsgContentReq;
import cn.calsaza.nativeui.server.resp.UploadResp;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.zxy.tiny.Tiny;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

public class KumanIMClient {

    private final String TAG = KumanIMClient.class.getSimpleName();

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface MessageType {
    }

    /**
     * These strings are passed into KMMsgContentReq as the message type, and sendRoomMsg compares
     * against MSG_TYPE_TEXT, so changing a value changes what is sent.
     */
    public static final String MSG_TYPE_TEXT = "text";
    public static final String MSG_TYPE_IMAGE = "image";
    public static final String MSG_TYPE_VIDEO = "video";
    public static final String MSG_TYPE_AUDIO = "audio";

    public static final String MSG_TYPE_LINK = "link";
    public static final String MSG_TYPE_APPLY = "apply";
    public static final String MSG_TYPE_INIT = "init";

    /**
     * recfriend is the type used by sendFriendCardMsg, and mapshare is the type used by
     * sendLocationMsg.
     */
    public static final String MSG_TYPE_REC_FRIEND = "recfriend";
    public static final String MSG_TYPE_MAP_SHARE = "mapshare";

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface ConversationType {
    }

    //没有连接状态（不建立连接时）
    public static final String CONVERSATION_TYPE_NONE = "";

    //私人对话
    public static final String CONVERSATION_TYPE_PRIVATE = "member";

    //聊天室
    public static final String CONVERSATION_TYPE_CHATROOM = "chat";


    public interface StatusListener {

        /**
         * The argument depends on the caller. Room joins, room sends, text, card and location
         * messages pass null; images and audio pass the uploaded file's turl string; video passes
         * the whole UploadResp; disconnect passes the push service response string.
         */
        void onSuccess(Object o);

        /**
         * Local failures, such as an unreadable file or a push channel error, use code -1; other
         * codes and messages come from the HNError returned by the chat or upload factory.
         */
        void onFail(int errCode, String msg);

    }

    public interface OnConnectListener {

        void onConnected();

        void onDisconnect();
    }

    /**
     * The handler stored for this interface is passed into each new KMWebSocketListener by
     * connect. Replacing it later does not reach a socket that is already open, only the next
     * connect.
     */
    public interface OnReceiveLiveMsgListener {
        boolean onReceivedTextMsg(LiveTextMsg message);

        boolean onReceivedAudioMsg(KumanMessage message);

        boolean onReceivedImageMsg(LiveImageMsg message);

        boolean onReceivedVideoMsg(KumanMessage message);

        boolean onReceivedInitMsg(KumanMessage message);
    }

    /**
     * Captured at connect time in the same way as the live listener; private callbacks also
     * receive the WebSocket the message arrived on.
     */
    public interface OnReceivePrivateMsgListener {
        boolean onReceivedTextMsg(WebSocket webSocket, PrivateTextMsg message);

        boolean onReceivedAudioMsg(WebSocket webSocket, PrivateAudioMsg message);

        boolean onReceivedImageMsg(WebSocket webSocket, PrivateImageMsg message);

        boolean onReceivedVideoMsg(WebSocket webSocket, PrivateVideoMsg message);

        boolean onReceivedLocationMsg(WebSocket webSocket, PrivateLocationMsg message);

        boolean onReceiveLinkMsg(WebSocket webSocket, PrivateLinkMsg message);

        boolean onReceivedRecFriendMsg(WebSocket webSocket, PrivateRecFriendMsg message);

        boolean onReceivedApplyMsg(WebSocket webSocket, PrivateApplyMsg message);

        boolean onReceivedInitMsg(KumanMessage message);
    }

    /**
     * These connection settings are written by config and read by connect to build the socket URL.
     * mToken is also the token for room sends and room history, whereas the private sends take
     * their token as an argument.
     */
    private String mAccessId;
    private String mToken;
    private String mServerUrl;
    /**
     * Static, yet assigned in the private constructor; because the holder runs that constructor
     * once, the same client serves every connect.
     */
    protected static OkHttpClient mClient;
    /**
     * Holds the open socket, or null before the first connect and after logout; connect and logout
     * use this null check to keep at most one socket alive.
     */
    private WebSocket mWebSocket;

    private static OnReceiveLiveMsgListener receiveChatRoomMsgListener;
    private static OnReceivePrivateMsgListener receivePrivateMsgListener;

    /**
     * Both factories stay null until init runs, so any join, send or history call made before init
     * throws a NullPointerException.
     */
    static ChatClientFactory chatClientFactory;
    private static UploadFileClientFactory uploadFileClientFactory;

    /**
     * Holder idiom: the JVM creates sInstance once, on the first getInstance call, without
     * explicit locking.
     */
    private static class SingletonHolder {
        static KumanIMClient sInstance = new KumanIMClient();
    }

    private KumanIMClient() {
        // A connect may take up to 60 s, while reads and writes time out after 5 s. The 10 s ping
        // interval makes OkHttp send WebSocket pings, and a missed pong fails the socket through
        // its listener rather than through this class.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .pingInterval(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    protected static KumanIMClient getInstance() {
        return SingletonHolder.sInstance;
    }


    protected static void init(Context context, String appKey) {
        // The factories are built from the cookie string read at this call, so a later cookie
        // change reaches new factories only if init runs again.
        String cookie = CookieUtils.getRealmCookieStr(context);
        chatClientFactory = new ChatClientFactory(cookie);
        uploadFileClientFactory = new UploadFileClientFactory(cookie);
    }

    /**
     * Only stores the values; an open socket keeps its old URL until connect is called again.
     */
    protected void config(String url, String token, String accessId) {
        this.mServerUrl = url;
        this.mToken = token;
        this.mAccessId = accessId;
    }

    /**
     * 连接到Web服务器
     */
    protected void connect(OnConnectListener connectListener) {
        // Cancels any previous socket first, so reconnecting never leaves two sockets delivering
        // the same messages.
        if (mWebSocket != null) {
            logout();
        }
        // Example: with server URL S, access id A and token T, the socket opens at
        // S?type=chat&AccessKeyID=A&token=T, so mServerUrl is expected without a query string of
        // its own.
        String url = mServerUrl + "?type=chat&" + "AccessKeyID=" + mAccessId + "&token=" + mToken;
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Both static receive handlers are read at this point, which is why they have to be set
        // before connecting.
        KMWebSocketListener wsListener = new KMWebSocketListener(connectListener, receiveChatRoomMsgListener, receivePrivateMsgListener);
        // OkHttp's newWebSocket returns at once and connects in the background, so the outcome
        // arrives later through wsListener.
        mWebSocket = mClient.newWebSocket(request, wsListener);
    }

    protected void disconnect(StatusListener listener) {
        // The socket is dropped before the push channel is turned back on, and the listener is
        // told only after the push service answers.
        logout();
        PushServiceFactory.getCloudPushService().turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.i("aliyun turnOnPushChannel success");
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.i("aliyun turnOnPushChannel failed");
                if (listener != null) {
                    // The push service's errorCode and errorMessage are not forwarded; callers
                    // always receive -1 and this fixed text.
                    listener.onFail(-1, "aliyun turnOnPushChannel failed");
                }
            }
        });
    }

    protected void logout() {
        if (mWebSocket == null) {
            return;
        }
        // cancel drops the connection at once without a close handshake and discards queued
        // outgoing messages; clearing the field makes a second logout a no-op.
        mWebSocket.cancel();
        mWebSocket = null;
    }

    protected void quitChatRoom() {

    }


    protected void joinChatRoom(String token, String userId, String roomId, StatusListener listener) {
        chatClientFactory.joinChatRoom(token, userId, roomId, new HNCallback<Void, HNError>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFail(HNError error) {
                // When the factory fails with a null error, the listener gets no call at all;
                // every send method below follows the same pattern.
                if (listener != null && error != null) {
                    listener.onFail(error.code(), error.msg());
                }
            }
        });
    }

    protected void sendRoomMsg(String roomId, KumanMessage message, StatusListener listener) {
        // Only text messages with a non-empty room id and non-null content are sent; anything else
        // returns without calling the listener.
        if (TextUtils.isEmpty(roomId) || message == null || message.getContent() == null || !MSG_TYPE_TEXT.equals(message.getMsgType())) {
            return;
        }
        // The message content is itself JSON, parsed into a LiveTextMsg to take the sender id and
        // the text that are actually sent.
        LiveTextMsg textMsg = JSON.parseObject(message.getContent(), LiveTextMsg.class);
        // Uses mToken from config rather than a token argument, so config must have run before a
        // room message is sent.
        chatClientFactory.sendRoomMsg(mToken, textMsg.getUserId(), roomId, message.getMsgType(), textMsg.getContent(), new HNCallback<Void, HNError>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFail(HNError error) {
                if (listener != null && error != null) {
                    listener.onFail(error.code(), error.msg());
                }
            }
        });
    }

    protected void requestRoomHistoryMsg(int page, String roomId, String msgId, HNCallback<List<KumanMessage>, HNError> callback) {
        // Passes straight through with the configured token; the result or error goes directly to
        // the caller's callback.
        chatClientFactory.getLiveRoomMsgList(mToken, roomId, msgId, page, callback);
    }

    protected void sendPrivateTextMsg(String content, String userId, String token, String chatTargetUserId, String chatTargetToken, StatusListener listener) {
        // The request carries both ends of the chat, the sender's token and id and the target's
        // token and id, tagged with the text type.
        KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_TEXT, token, userId, chatTargetToken, chatTargetUserId);
        chatClientFactory.sendPrivateTextMsg(userId, req, content, new HNCallback<Void, HNError>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFail(HNError error) {
                if (listener != null && error != null) {
                    listener.onFail(error.code(), error.msg());
                }
            }
        });
    }


    public void sendFriendCardMsg(String userId, String cardKey, String cardAvatar, String cardInfo, String token, String chatTargetUserId, String chatTargetToken, StatusListener listener) {
        // Same request shape as a text message but tagged recfriend, with the card fields passed
        // alongside it.
        KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_REC_FRIEND, token, userId, chatTargetToken, chatTargetUserId);
        chatClientFactory.sendFriendCardMsg(userId, req, cardKey, cardAvatar, cardInfo, new HNCallback<Void, HNError>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFail(HNError error) {
                if (listener != null && error != null) {
                    listener.onFail(error.code(), error.msg());
                }
            }
        });
    }

    public void sendLocationMsg(String userId, String address, String name, String lng, String lat, String channel, String token, String chatTargetUserId, String chatTargetToken, StatusListener listener) {
        // Tagged mapshare; the coordinates and channel are passed on as the strings given.
        KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_MAP_SHARE, token, userId, chatTargetToken, chatTargetUserId);
        chatClientFactory.sendLocationMsg(userId, req, address, name, lng, lat, channel, new HNCallback<Void, HNError>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFail(HNError error) {
                if (listener != null && error != null) {
                    listener.onFail(error.code(), error.msg());
                }
            }
        });
    }

    protected void sendPrivateImageMsg(String imgPath, String userId, String token, String chatTargetUserId, String chatTargetToken, StatusListener listener, OnProgressListener progressListener) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // Compression runs asynchronously and its callback does the rest of the work, so this
        // method returns before anything is uploaded.
        Tiny.getInstance().source(imgPath).asFile().withOptions(options).compress((isSuccess, outfile, t) -> {
            // 压缩失败时使用原图
            byte[] byteContent = FileKit.fileToStream(isSuccess ? outfile : imgPath);
            // A null byte array from FileKit is reported as code -1 before any upload starts.
            if (byteContent == null) {
                if (listener != null) {
                    listener.onFail(-1, "image path is null");
                }
                return;
            }
            // The message is sent only after the upload succeeds, because the message request
            // needs the UploadResp; progressListener follows the upload only.
            uploadFileClientFactory.uploadChatImage(byteContent, new HNCallback<UploadResp, HNError>() {
                @Override
                public void onSuccess(UploadResp uploadResp) {
                    KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_IMAGE, token, userId, chatTargetToken, chatTargetUserId);
                    chatClientFactory.sendPrivateImageMsg(userId, req, uploadResp, new HNCallback<Void, HNError>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            if (listener != null) {
                                // The success value is the uploaded file's turl.
                                listener.onSuccess(uploadResp.getTurl());
                            }
                        }

                        @Override
                        public void onFail(HNError error) {
                            if (listener != null && error != null) {
                                listener.onFail(error.code(), error.msg());
                            }
                        }
                    });
                }

                @Override
                public void onFail(HNError e) {
                    if (listener != null && e != null) {
                        listener.onFail(e.code(), e.msg());
                    }
                }
            }, progressListener);
        });

    }

    protected void sendPrivateAudioMsg(String audioPath, int audioLength, String userId, String token, String chatTargetUserId, String chatTargetToken, StatusListener listener) {
        // Audio is read whole into memory and uploaded without compression.
        byte[] byteContent = FileKit.fileToStream(audioPath);
        if (byteContent == null) {
            if (listener != null) {
                listener.onFail(-1, "audio path is null");
            }
            return;
        }
        uploadFileClientFactory.uploadChatAudio(byteContent, new HNCallback<UploadResp, HNError>() {
            @Override
            public void onSuccess(UploadResp uploadResp) {
                KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_AUDIO, token, userId, chatTargetToken, chatTargetUserId);
                // audioLength goes with the message request, not with the upload.
                chatClientFactory.sendPrivateAudioMsg(userId, audioLength, req, uploadResp, new HNCallback<Void, HNError>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (listener != null) {
                            listener.onSuccess(uploadResp.getTurl());
                        }
                    }

                    @Override
                    public void onFail(HNError error) {
                        if (listener != null && error != null) {
                            listener.onFail(error.code(), error.msg());
                        }
                    }
                });
            }

            @Override
            public void onFail(HNError e) {
                if (listener != null && e != null) {
                    listener.onFail(e.code(), e.msg());
                }
            }
        });
    }

    protected void sendPrivateVideoMsg(String videoPath, int videoLength, String userId, String token, String chatTargetUserId, String chatTargetToken, StatusListener listener, OnProgressListener progressListener) {
        // Video is uploaded by path rather than as bytes, with progress reported through
        // progressListener.
        uploadFileClientFactory.uploadChatVideo(videoPath, new HNCallback<UploadResp, HNError>() {
            @Override
            public void onSuccess(UploadResp uploadResp) {
                KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_VIDEO, token, userId, chatTargetToken, chatTargetUserId);
                chatClientFactory.sendPrivateVideoMsg(userId, videoLength, req, uploadResp, new HNCallback<Void, HNError>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (listener != null) {
                            // Unlike image and audio, video returns the whole UploadResp on
                            // success.
                            listener.onSuccess(uploadResp);
                        }
                    }

                    @Override
                    public void onFail(HNError error) {
                        if (listener != null && error != null) {
                            listener.onFail(error.code(), error.msg());
                        }
                    }
                });
            }

            @Override
            public void onFail(HNError e) {
                if (listener != null && e != null) {
                    listener.onFail(e.code(), e.msg());
                }
            }
        }, progressListener);
    }


    /**
     * Takes effect at the next connect, since an open socket keeps the listener it was given.
     */
    protected static void setOnReceiveChatRoomMsgListener(OnReceiveLiveMsgListener listener) {
        receiveChatRoomMsgListener = listener;
    }

    /**
     * Same timing as the room listener: set this before connect for it to receive messages.
     */
    public static void setReceivePrivateMsgListener(OnReceivePrivateMsgListener listener) {
        receivePrivateMsgListener = listener;
    }
}
