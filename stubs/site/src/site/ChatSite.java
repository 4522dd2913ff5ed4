// The chat part of the site server stand-in: the im calls, chat file uploads and the chat WebSocket.
package site;

import static site.SiteServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ChatSite {

    private static final int PAGE_SIZE = 20;
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Open sockets by token. */
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> roomMembers = new HashMap<>();
    /** Each room's messages, oldest first. */
    private final Map<String, List<JsonObject>> roomMessages = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private long lastId;

    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if ("chat".equals(url.queryParameter("type"))) {
            return connect(url.queryParameter("AccessKeyID"), url.queryParameter("token"));
        }
        byte[] file = uploads.get(url.encodedPath());
        if (file != null) {
            return new MockResponse().setBody(new Buffer().write(file));
        }
        try {
            if ("uploadFile".equals(url.queryParameter("action"))) {
                return upload(request);
            }
            // the form's fields, read like a query after the url's own
            String form = request.getBody().readUtf8();
            HttpUrl p = form.isEmpty() ? url : url.newBuilder().encodedQuery(url.encodedQuery() + "&" + form).build();
            switch (String.valueOf(url.queryParameter("action"))) {
                case "joinChatRoom":
                    return joinRoom(need(p, "token"), need(p, "roomId"));
                case "sendRoomMsg":
                    return sendRoomMsg(need(p, "token"), need(p, "userId"), need(p, "roomId"), need(p, "type"), need(p, "content"));
                case "roomMsgList":
                    need(p, "token");
                    return roomMsgList(need(p, "roomId"), p.queryParameter("msgId"), p.queryParameter("page"));
                case "sendPrivateMsg":
                    need(p, "token");
                    WebSocket target = sockets.get(need(p, "targetToken"));
                    JsonObject message = message("member", need(p, "type"), need(p, "userId"), need(p, "content"));
                    if (target != null) {
                        target.send(message.toString());
                    }
                    return reply(100, new JsonPrimitive("sent"));
                default:
                    return reply(101, new JsonPrimitive("unknown action"));
            }
        } catch (IllegalArgumentException e) {
            return reply(101, new JsonPrimitive(e.getMessage()));
        }
    }

    private MockResponse connect(String accessKeyId, String token) {
        if (accessKeyId == null || accessKeyId.isEmpty() || token == null || token.isEmpty()) {
            return reply(101, new JsonPrimitive("AccessKeyID and token are needed"));
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.put(token, webSocket);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.remove(token, webSocket);
                webSocket.close(code, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(token, webSocket);
            }
        });
    }

    private synchronized MockResponse joinRoom(String token, String roomId) {
        roomMembers.computeIfAbsent(roomId, k -> new LinkedHashSet<>()).add(token);
        return reply(100, new JsonPrimitive("joined"));
    }

    private synchronized MockResponse sendRoomMsg(String token, String userId, String roomId, String type, String text) {
        JsonObject content = new JsonObject();
        content.addProperty("userId", userId);
        content.addProperty("content", text);
        JsonObject message = message("chat", type, userId, content.toString());
        roomMessages.computeIfAbsent(roomId, k -> new ArrayList<>()).add(message);
        for (String member : roomMembers.getOrDefault(roomId, new LinkedHashSet<>())) {
            WebSocket socket = sockets.get(member);
            if (socket != null) {
                socket.send(message.toString());
            }
        }
        return reply(100, new JsonPrimitive("sent"));
    }

    /**
     * Page (from 1) of the room's messages older than msgId (all when it is empty), newest first.
     */
    private synchronized MockResponse roomMsgList(String roomId, String msgId, String page) {
        long before = msgId == null || msgId.isEmpty() ? Long.MAX_VALUE : number(msgId, "msgId");
        int skip = (Math.max(1, page == null ? 1 : (int) number(page, "page")) - 1) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        List<JsonObject> messages = roomMessages.getOrDefault(roomId, new ArrayList<>());
        for (int i = messages.size() - 1; i >= 0 && list.size() < PAGE_SIZE; i--) {
            if (messages.get(i).get("msgId").getAsLong() < before && skip-- <= 0) {
                list.add(messages.get(i));
            }
        }
        return reply(100, list);
    }

    /**
     * Keeps the multipart's "file" part and answers where it lies on this server.
     */
    private MockResponse upload(RecordedRequest request) {
        MediaType type = MediaType.parse(String.valueOf(request.getHeader("Content-Type")));
        String boundary = type == null ? null : type.parameter("boundary");
        if (boundary == null) {
            return reply(101, new JsonPrimitive("a multipart form is needed"));
        }
        try (MultipartReader reader = new MultipartReader(request.getBody(), boundary)) {
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                if (!disposition.contains("name=\"file\"")) {
                    continue;
                }
                Matcher name = FILE_NAME.matcher(disposition);
                String path;
                synchronized (this) {
                    path = "/uploads/chat/" + (++lastId) + "/" + (name.find() ? name.group(1) : "file");
                }
                uploads.put(path, part.body().readByteArray());
                JsonObject info = new JsonObject();
                info.addProperty("url", request.getRequestUrl().resolve(path).toString());
                // no thumbnails are made: turl is the file itself
                info.addProperty("turl", request.getRequestUrl().resolve(path).toString());
                return reply(100, info);
            }
        } catch (IOException e) {
            return reply(101, new JsonPrimitive("bad multipart form: " + e.getMessage()));
        }
        return reply(101, new JsonPrimitive("a file is needed"));
    }

    private synchronized JsonObject message(String conversationType, String type, String fromUserId, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("msgId", String.valueOf(++lastId));
        message.addProperty("conversationType", conversationType);
        message.addProperty("msgType", type);
        message.addProperty("fromUserId", fromUserId);
        message.addProperty("content", content);
        message.addProperty("time", System.currentTimeMillis());
        return message;
    }

    private static String need(HttpUrl params, String name) {
        String value = params.queryParameter(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " is needed");
        }
        return value;
    }

    private static long number(String value, String name) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " must be a number");
        }
    }
}
