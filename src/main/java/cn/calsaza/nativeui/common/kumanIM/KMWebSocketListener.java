/*
 * Receives every event of one chat socket and turns it into listener calls. Open becomes connect,
 * and both a clean close and a failure become disconnect. Each text frame is parsed into a
 * message; its conversation type picks the room or private listener, and its message type picks
 * the payload class. Room audio, video and init frames and private init frames go out as the raw
 * message; the rest go out as typed payloads. Private callbacks also get the socket, so the
 * receiver can reply on it.
 */
package cn.calsaza.nativeui.common.kumanIM;

import com.alibaba.fastjson.JSON;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Hands each frame of the chat socket to the listener of its conversation type, by message type,
 * with its payload parsed from content. Every callback comes on okhttp's socket thread.
 */
public class KMWebSocketListener extends WebSocketListener {

    /**
     * Any listener may be null. A null connect listener silences open and close, and a null room
     * or private listener drops that conversation's frames.
     */
    private final KumanIMClient.OnConnectListener connectListener;
    private final KumanIMClient.OnReceiveLiveMsgListener liveListener;
    private final KumanIMClient.OnReceivePrivateMsgListener privateListener;

    public KMWebSocketListener(KumanIMClient.OnConnectListener connectListener,
                               KumanIMClient.OnReceiveLiveMsgListener liveListener,
                               KumanIMClient.OnReceivePrivateMsgListener privateListener) {
        this.connectListener = connectListener;
        this.liveListener = liveListener;
        this.privateListener = privateListener;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // onOpen runs once per socket, before any frame is delivered.
        if (connectListener != null) {
            connectListener.onConnected();
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // 服务端关闭: answer its close so that onClosed follows
        webSocket.close(code, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (connectListener != null) {
            connectListener.onDisconnect();
        }
    }

    /**
     * A failure ends the socket without a later onClosed, so disconnect is reported here too.
     * After a clean close it comes once, from onClosed.
     */
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (connectListener != null) {
            connectListener.onDisconnect();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // The whole frame is parsed first; only its content string is parsed a second time, by the
        // branch that knows the payload type.
        KumanMessage message = JSON.parseObject(text, KumanMessage.class);
        // A frame whose conversation type matches neither constant, or whose listener is null, is
        // dropped with no callback.
        if (KumanIMClient.CONVERSATION_TYPE_CHATROOM.equals(message.getConversationType()) && liveListener != null) {
            onLiveMsg(message);
        } else if (KumanIMClient.CONVERSATION_TYPE_PRIVATE.equals(message.getConversationType()) && privateListener != null) {
            onPrivateMsg(webSocket, message);
        }
    }

    private void onLiveMsg(KumanMessage message) {
        String content = message.getContent();
        // Case labels on a String switch are compile-time constants, so the type is turned into a
        // String to compare against them. A type that matches no label falls to default and is
        // ignored.
        switch (String.valueOf(message.getMsgType())) {
            case KumanIMClient.MSG_TYPE_TEXT:
                liveListener.onReceivedTextMsg(JSON.parseObject(content, LiveTextMsg.class));
                break;
            case KumanIMClient.MSG_TYPE_AUDIO:
                // Room audio and video frames reach the listener unparsed, so the receiver reads
                // their content itself.
                liveListener.onReceivedAudioMsg(message);
                break;
            case KumanIMClient.MSG_TYPE_IMAGE:
                liveListener.onReceivedImageMsg(JSON.parseObject(content, LiveImageMsg.class));
                break;
            case KumanIMClient.MSG_TYPE_VIDEO:
                liveListener.onReceivedVideoMsg(message);
                break;
            case KumanIMClient.MSG_TYPE_INIT:
                // Init frames are forwarded whole, in the room and in private chats alike.
                liveListener.onReceivedInitMsg(message);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors onLiveMsg for private frames, with more payload kinds; the socket is passed along so
     * the receiver can answer on the same connection.
     */
    private void onPrivateMsg(WebSocket webSocket, KumanMessage message) {
        String content = message.getContent();
        switch (String.valueOf(message.getMsgType())) {
            case KumanIMClient.MSG_TYPE_TEXT:
                // Each payload class is picked to match the case label; a content string of
                // another shape leaves unmatched fields null.
                privateListener.onReceivedTextMsg(webSocket, JSON.parseObject(content, PrivateTextMsg.class));
                break;
            case KumanIMClient.MSG_TYPE_AUDIO:
                privateListener.onReceivedAudioMsg(webSocket, JSON.parseObject(content, PrivateAudioMsg.class));
                break;
            case KumanIMClient.MSG_TYPE_IMAGE:
                privateListener.onReceivedImageMsg(webSocket, JSON.parseObject(content, PrivateImageMsg.class));
                break;
            case KumanIMClient.MSG_TYPE_VIDEO:
                privateListener.onReceivedVideoMsg(webSocket, JSON.parseObject(content, PrivateVideoMsg.class));
                break;
            case KumanIMClient.MSG_TYPE_MAP_SHARE:
                privateListener.onReceivedLocationMsg(webSocket, JSON.parseObject(content, PrivateLocationMsg.class));
                break;
            case KumanIMClient.MSG_TYPE_LINK:
                privateListener.onReceiveLinkMsg(webSocket, JSON.parseObject(content, PrivateLinkMsg.class));
                break;
            case KumanIMClient.MSG_TYPE_REC_FRIEND:
                privateListener.onReceivedRecFriendMsg(webSocket, JSON.parseObject(content, PrivateRecFriendMsg.class));
                break;
            case KumanIMClient.MSG_TYPE_APPLY:
                privateListener.onReceivedApplyMsg(webSocket, JSON.parseObject(content, PrivateApplyMsg.class));
                break;
            case KumanIMClient.MSG_TYPE_INIT:
                // Unlike the other private kinds, init carries no parsed payload and no socket.
                privateListener.onReceivedInitMsg(message);
                break;
            default:
                break;
        }
    }
}
