/*
 * Runs KumanIMClient against the SiteServer over a real WebSocket. Each listener is a dynamic
 * proxy that logs its calls into got, and expect waits until got holds exactly the listed calls in
 * any order. Before each test the server starts, the base URL is pointed at it, the client is set
 * up and registers receive listeners, and it connects as device a with key k1, waiting for
 * onConnected. After each test it logs out and the server closes.
 */
package cn.calsaza.nativeui.common.kumanIM;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.kumanIM.KumanIMClient.StatusListener;
import cn.calsaza.nativeui.server.body.OnProgressListener;
import cn.calsaza.uikit.Wait;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.SiteServer;

/** The singleton is device "a"; sends give "b" as sender, as b's own client would. */
@RunWith(RobolectricTestRunner.class)
public class KumanIMClientTest {

    /**
     * OkHttp and callback threads write to this list while the test thread reads it, so it is
     * copy-on-write.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final KumanIMClient im = KumanIMClient.getInstance();
    private SiteServer site;

    @Before
    public void connect() {
        site = SiteServer.start(Paths.get(System.getProperty("sitedata")), 0);
        // App code reads this property for its base URL, so HTTP requests go to this server.
        System.setProperty("calsaza.baseUrl", site.url());
        KumanIMClient.init(RuntimeEnvironment.getApplication(), "key");
        KumanIMClient.setOnReceiveChatRoomMsgListener(rec(KumanIMClient.OnReceiveLiveMsgListener.class, "live."));
        KumanIMClient.setReceivePrivateMsgListener(rec(KumanIMClient.OnReceivePrivateMsgListener.class, ""));
        // a and k1 are the same token and key that the raw peer socket puts in its query string.
        im.config(site.url().replace("http", "ws") + "/im", "a", "k1");
        im.connect(rec(KumanIMClient.OnConnectListener.class, ""));
        expect("onConnected");
    }

    @After
    public void close() {
        im.logout();
        site.close();
    }

    /** A listener that writes each call, as "name [args as JSON]", into got. */
    private <T> T rec(Class<T> type, String prefix) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // The socket is replaced by "ws" so the JSON text is stable and the socket itself is
            // not serialized.
            if (args != null && args[0] instanceof WebSocket) {
                args[0] = "ws";
            }
            got.add(prefix + m.getName() + (args == null ? "" : " " + JSON.toJSONString(args)));
            // Methods that return boolean answer true; all others return null.
            return m.getReturnType() == boolean.class ? true : null;
        }));
    }

    /** Waits until got holds just these calls, in any order, then empties it. */
    private void expect(String... calls) {
        // Both sides are sorted, so order does not matter but count does: three "onSuccess [null]"
        // entries need three calls.
        List<String> want = Arrays.stream(calls).sorted().collect(Collectors.toList());
        try {
            Wait.until(() -> want.equals(got.stream().sorted().collect(Collectors.toList())));
        } catch (AssertionError e) {
            assertEquals(want, got.stream().sorted().collect(Collectors.toList()));
        }
        // Cleared so the next expect sees only calls made after this point.
        got.clear();
    }

    @Test
    public void connectReplacesTheSocketAndHandsFramesToItsListener() {
        im.config(site.url().replace("http", "ws") + "/im", "a2", "k1");
        im.connect(rec(KumanIMClient.OnConnectListener.class, "2."));
        // Connecting again closes the first socket, reported by the first listener's onDisconnect,
        // and the new one reports through the "2." listener.
        expect("onDisconnect", "2.onConnected");
        StatusListener status = rec(StatusListener.class, "");
        im.sendPrivateTextMsg("to a", "ub", "b", "ua", "a", status);
        // Only the sender's onSuccess arrives: the client is now a2, so nothing is received for a.
        expect("onSuccess [null]");
        im.sendPrivateTextMsg("to a2", "ub", "b", "ua", "a2", status);
        // The receive listeners are static, so they still get frames on the new socket.
        expect("onSuccess [null]", "onReceivedTextMsg [\"ws\",{\"content\":\"to a2\",\"userId\":\"ub\"}]");
    }

    @Test
    public void privateKindsReachTheTargetWithTheirPayloads() {
        StatusListener status = rec(StatusListener.class, "");
        im.sendPrivateTextMsg("hi", "ub", "b", "ua", "a", status);
        im.sendFriendCardMsg("ub", "c1", "av.png", "Bob", "b", "ua", "a", status);
        im.sendLocationMsg("ub", "1 Lake Rd", "Park", "120.1", "30.2", "amap", "b", "ua", "a", status);
        expect("onSuccess [null]", "onSuccess [null]", "onSuccess [null]",
                "onReceivedTextMsg [\"ws\",{\"content\":\"hi\",\"userId\":\"ub\"}]",
                "onReceivedRecFriendMsg [\"ws\",{\"cardAvatar\":\"av.png\",\"cardInfo\":\"Bob\",\"cardKey\":\"c1\",\"userId\":\"ub\"}]",
                "onReceivedLocationMsg [\"ws\",{\"address\":\"1 Lake Rd\",\"channel\":\"amap\",\"lat\":\"30.2\",\"lng\":\"120.1\",\"name\":\"Park\",\"userId\":\"ub\"}]");
        // An empty target token gives onFail with code 101.
        im.sendPrivateTextMsg("hi", "ub", "b", "ua", "", status);
        expect("onFail [101,\"targetToken is needed\"]");
    }

    @Test
    public void roomMessageReachesEveryMemberAndIsKept() {
        List<String> peer = new CopyOnWriteArrayList<>();
        // A plain OkHttp socket acting as b; peer records its opening and every text frame it
        // gets.
        new OkHttpClient().newWebSocket(new Request.Builder().url(site.url() + "/im?type=chat&AccessKeyID=k1&token=b").build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                peer.add("open");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                peer.add(text);
            }
        });
        StatusListener status = rec(StatusListener.class, "");
        im.joinChatRoom("a", "ua", "r1", status);
        im.joinChatRoom("b", "ub", "r1", status);
        expect("onSuccess [null]", "onSuccess [null]");
        // Waits only for the open before any room message is sent.
        Wait.until(() -> peer.size() == 1);
        KumanMessage message = new KumanMessage();
        message.msgType = KumanIMClient.MSG_TYPE_IMAGE;
        message.content = "{\"userId\":\"ua\",\"content\":\"hello\"}";
        im.sendRoomMsg("r1", message, status);
        message.msgType = KumanIMClient.MSG_TYPE_TEXT;
        im.sendRoomMsg("r1", message, status);
        // Two sends yield one onSuccess and, later, one frame to the peer, so the image-typed room
        // message produces neither.
        expect("onSuccess [null]", "live.onReceivedTextMsg [{\"content\":\"hello\",\"userId\":\"ua\"}]");
        Wait.until(() -> peer.size() == 2);
        // The peer's copy is compared as exact JSON with what the history returns.
        KumanMessage onB = JSON.parseObject(peer.get(1), KumanMessage.class);
        im.requestRoomHistoryMsg(1, "r1", null, rec(HNCallback.class, ""));
        expect("onSuccess [[" + JSON.toJSONString(onB) + "]]");
        // Without a message id the history holds the kept message; starting from that message's id
        // it returns nothing.
        im.requestRoomHistoryMsg(1, "r1", onB.msgId, rec(HNCallback.class, ""));
        expect("onSuccess [[]]");
    }

    @Test
    public void uploadsThenSends() throws Exception {
        StatusListener status = rec(StatusListener.class, "");
        // Logs "uploaded" only on the final progress call, when written equals length.
        OnProgressListener progress = (written, length) -> {
            if (written == length) {
                got.add("uploaded");
            }
        };
        File image = File.createTempFile("img", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 8x8 PNG, so the image upload has decodable content.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        im.sendPrivateImageMsg(image.getPath(), "ub", "b", "ua", "a", status, progress);
        // The results show the server's upload paths: the image under 1/image.jpg, the audio under
        // 3/audio and the video under 5 with its file name.
        String up = "\"" + site.url() + "/uploads/chat/", url = up + "1/image.jpg\"";
        expect("uploaded", "onSuccess [" + url + "]", "onReceivedImageMsg [\"ws\",{\"turl\":" + url + ",\"url\":" + url + ",\"userId\":\"ub\"}]");

        File audio = File.createTempFile("voice", ".amr");
        Files.write(audio.toPath(), "voice".getBytes());
        im.sendPrivateAudioMsg(audio.getPath(), 7, "ub", "b", "ua", "a", status);
        url = up + "3/audio\"";
        expect("onSuccess [" + url + "]", "onReceivedAudioMsg [\"ws\",{\"length\":7,\"url\":" + url + ",\"userId\":\"ub\"}]");
        // Fetching the uploaded audio shows its bytes arrive unchanged.
        assertEquals("voice", new OkHttpClient().newCall(new Request.Builder().url(url.replace("\"", "")).build()).execute().body().string());

        im.sendPrivateVideoMsg(audio.getPath(), 9, "ub", "b", "ua", "a", status, progress);
        url = up + "5/" + audio.getName() + "\"";
        expect("uploaded", "onSuccess [{\"turl\":" + url + ",\"url\":" + url + "}]",
                "onReceivedVideoMsg [\"ws\",{\"length\":9,\"turl\":" + url + ",\"url\":" + url + ",\"userId\":\"ub\"}]");

        // unreadable files: image, audio and video fail before any request
        String none = new File(audio.getParent(), "none").getPath();
        im.sendPrivateImageMsg(none, "ub", "b", "ua", "a", status, progress);
        im.sendPrivateAudioMsg(none, 7, "ub", "b", "ua", "a", status);
        im.sendPrivateVideoMsg(none, 9, "ub", "b", "ua", "a", status, progress);
        // Image and audio report "path is null", while the video message includes the path.
        expect("onFail [-1,\"image path is null\"]", "onFail [-1,\"audio path is null\"]", "onFail [-1,\"video file can't be read: " + none + "\"]");
    }

    @Test
    public void disconnectClosesTheSocketAndTurnsOnPush() {
        im.disconnect(rec(StatusListener.class, ""));
        // Disconnecting reports onDisconnect and then a success that carries the text "push
        // channel on".
        expect("onDisconnect", "onSuccess [\"push channel on\"]");
    }

    @Test
    public void framesGoByConversationAndMessageType() {
        // Built directly, without a socket; the first argument is null, so onOpen and onFailure
        // below log nothing.
        KMWebSocketListener ws = new KMWebSocketListener(null, rec(KumanIMClient.OnReceiveLiveMsgListener.class, "live."),
                rec(KumanIMClient.OnReceivePrivateMsgListener.class, ""));
        for (String frame : ("chat text,chat image,chat audio,chat video,chat init,chat link,member text,member image,"
                + "member audio,member video,member mapshare,member link,member recfriend,member apply,member init,"
                + "member gift,group text").split(",")) {
            String[] type = frame.split(" ");
            String json = "{\"conversationType\":\"" + type[0] + "\",\"msgType\":\"" + type[1] + "\",\"content\":\"{}\"}";
            ws.onMessage(null, json);
            // A listener whose callbacks are all null must take every frame without throwing.
            new KMWebSocketListener(null, null, null).onMessage(null, json);
        }
        ws.onOpen(null, null);
        ws.onFailure(null, null, null);
        // Fourteen calls for seventeen frames: chat link, member gift and group text reach no
        // listener; mapshare maps to location and chat init to the live listener.
        assertEquals(Arrays.asList("live.onReceivedTextMsg", "live.onReceivedImageMsg", "live.onReceivedAudioMsg",
                "live.onReceivedVideoMsg", "live.onReceivedInitMsg", "onReceivedTextMsg", "onReceivedImageMsg",
                "onReceivedAudioMsg", "onReceivedVideoMsg", "onReceivedLocationMsg", "onReceiveLinkMsg",
                "onReceivedRecFriendMsg", "onReceivedApplyMsg", "onReceivedInitMsg"),
                got.stream().map(s -> s.split(" ")[0]).collect(Collectors.toList()));
    }
}
