package standin.multiplayer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the multiplayer game server the app's LtvMultiplayerClient talks to (the real one is
 * outside code that cannot be had here). A WebSocket endpoint on this machine (OkHttp's
 * MockWebServer upgrades each request to the server's path) that keeps rooms in memory and relays
 * room messages between the connected clients, in the JSON text frames the client sends and reads:
 * create_room, join_room, close_room, remove_player, launch_game, player_readiness,
 * player_progress and stop_game in; created_room, joined_room, room_closed, player_joined,
 * player_removed, game_launched, game_started, player_progressed and game_stopped out.
 * A client's room is found by its socket (the client leaves roomCode out of some messages); a
 * client that disconnects leaves its room, and an owner that leaves closes it.
 */
public final class GameServer {
    static final int ERROR_ROOM_DOESNT_EXIST = 20;
    static final int ERROR_ROOM_USERNAME_TAKEN = 21;
    static final int ERROR_ROOM_FULL = 22;

    /** One room: its owner, its players by socket, its spectators, whose answer a launch awaits. */
    private static final class Room {
        final String code;
        final WebSocket owner;
        final int size;
        final Map<WebSocket, String> players = new LinkedHashMap<>();
        final Set<WebSocket> spectators = new LinkedHashSet<>();
        /** Players that got game_launched and have not yet answered with player_readiness. */
        final Set<WebSocket> waiting = new HashSet<>();

        Room(String code, WebSocket owner, int size) {
            this.code = code;
            this.owner = owner;
            this.size = size;
        }

        /** Everyone the room's messages go to: the owner, the players and the spectators. */
        List<WebSocket> members() {
            Set<WebSocket> all = new LinkedHashSet<>();
            all.add(owner);
            all.addAll(players.keySet());
            all.addAll(spectators);
            return new ArrayList<>(all);
        }
    }

    // MockWebServer logs every request at INFO; kept here so the level holds.
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer mServer = new MockWebServer();
    private final String mAddress;
    private final Random mRandom = new Random();
    // All room state is guarded by this object's lock; sockets call in on their own threads.
    private final Map<String, Room> mRooms = new HashMap<>();
    private final Map<WebSocket, Room> mRoomOf = new HashMap<>();

    private GameServer(String address) throws IOException {
        URI uri = URI.create(address);
        mAddress = address;
        LOG.setLevel(Level.WARNING);
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String requested = request.getPath() == null ? "" : request.getPath().replaceFirst("\\?.*", "");
                if (!requested.equals(path)) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().withWebSocketUpgrade(new Connection());
            }
        });
        mServer.start(InetAddress.getByName(uri.getHost()), uri.getPort());
    }

    /** Starts the stand-in at the address the app's setting multiplayer_server_url names. */
    public static GameServer start(String address) {
        try {
            return new GameServer(address);
        } catch (IOException e) {
            throw new IllegalStateException("Game server stand-in cannot listen at " + address, e);
        }
    }

    public void stop() {
        try {
            mServer.shutdown();
        } catch (IOException e) {
            // already down
        }
    }

    public String address() {
        return mAddress;
    }

    /** The codes of the open rooms (for tests). */
    public synchronized Set<String> roomCodes() {
        return new HashSet<>(mRooms.keySet());
    }

    /** One client's socket. */
    private final class Connection extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            Map<?, ?> message;
            try {
                Object parsed = Json.parse(text);
                if (!(parsed instanceof Map)) {
                    return;
                }
                message = (Map<?, ?>) parsed;
            } catch (IllegalArgumentException e) {
                return;
            }
            synchronized (GameServer.this) {
                handle(socket, message);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
            synchronized (GameServer.this) {
                leave(socket);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            synchronized (GameServer.this) {
                leave(socket);
            }
        }
    }

    private void handle(WebSocket socket, Map<?, ?> message) {
        String type = string(message.get("type"));
        Room room = mRoomOf.get(socket);
        switch (type) {
            case "create_room": {
                leave(socket);
                Object size = message.get("size");
                Room created = new Room(newCode(), socket, size instanceof BigDecimal && ((BigDecimal) size).intValue() > 0 ? ((BigDecimal) size).intValue() : 32);
                mRooms.put(created.code, created);
                mRoomOf.put(socket, created);
                send(socket, Json.obj("type", "created_room", "success", true, "room", Json.obj("code", created.code)));
                break;
            }
            case "join_room":
                join(socket, string(message.get("roomCode")), string(message.get("username")), Boolean.TRUE.equals(message.get("asSpectator")));
                break;
            case "close_room":
                if (room != null && room.owner == socket) {
                    close(room);
                }
                break;
            case "remove_player":
                if (room != null && room.owner == socket) {
                    String name = string(message.get("playerName"));
                    for (Map.Entry<WebSocket, String> player : new ArrayList<>(room.players.entrySet())) {
                        if (player.getValue().equals(name)) {
                            broadcast(room, Json.obj("type", "player_removed", "roomCode", room.code, "username", name));
                            room.players.remove(player.getKey());
                            if (player.getKey() != room.owner) {
                                mRoomOf.remove(player.getKey());
                            }
                            answered(room, player.getKey());
                        }
                    }
                }
                break;
            case "launch_game":
                if (room != null && room.owner == socket) {
                    broadcast(room, Json.obj("type", "game_launched", "roomCode", room.code, "game", message.get("game"), "payload", message.get("payload")));
                    room.waiting.clear();
                    room.waiting.addAll(room.players.keySet());
                    if (room.waiting.isEmpty()) {
                        broadcast(room, Json.obj("type", "game_started", "roomCode", room.code));
                    }
                }
                break;
            case "player_readiness":
                if (room != null) {
                    answered(room, socket);
                }
                break;
            case "player_progress":
                if (room != null) {
                    String name = room.players.getOrDefault(socket, string(message.get("username")));
                    Object progress = message.get("progress");
                    broadcast(room, Json.obj("type", "player_progressed", "roomCode", room.code, "username", name,
                            "progress", progress instanceof BigDecimal ? progress : BigDecimal.ZERO));
                }
                break;
            case "stop_game":
                if (room != null && room.owner == socket) {
                    room.waiting.clear();
                    broadcast(room, Json.obj("type", "game_stopped", "roomCode", room.code));
                }
                break;
            default:
                break;
        }
    }

    private void join(WebSocket socket, String code, String username, boolean asSpectator) {
        Room room = mRooms.get(code.toUpperCase());
        int error = 0;
        if (room == null) {
            error = ERROR_ROOM_DOESNT_EXIST;
        } else if (!asSpectator) {
            for (Map.Entry<WebSocket, String> player : room.players.entrySet()) {
                if (player.getKey() != socket && player.getValue().equals(username)) {
                    error = ERROR_ROOM_USERNAME_TAKEN;
                }
            }
            if (error == 0 && !room.players.containsKey(socket) && room.players.size() >= room.size) {
                error = ERROR_ROOM_FULL;
            }
        }
        if (error != 0) {
            send(socket, Json.obj("type", "joined_room", "success", false, "asSpectator", asSpectator, "username", username, "error", error));
            return;
        }
        if (mRoomOf.get(socket) != room) {
            leave(socket);
        }
        // The same socket may change its part in the room (the owner joins as player or spectator).
        boolean wasPlayer = room.players.remove(socket) != null;
        room.spectators.remove(socket);
        mRoomOf.put(socket, room);
        if (asSpectator) {
            room.spectators.add(socket);
        } else {
            room.players.put(socket, username);
        }
        send(socket, Json.obj("type", "joined_room", "success", true, "asSpectator", asSpectator, "username", username,
                "room", Json.obj("code", room.code, "playerNames", new ArrayList<>(room.players.values()))));
        if (!asSpectator && !wasPlayer) {
            for (WebSocket other : room.members()) {
                if (other != socket) {
                    send(other, Json.obj("type", "player_joined", "roomCode", room.code, "username", username));
                }
            }
        }
    }

    /** The socket leaves its room: an owner closes it, a player is announced as removed. */
    private void leave(WebSocket socket) {
        Room room = mRoomOf.remove(socket);
        if (room == null) {
            return;
        }
        if (room.owner == socket) {
            close(room);
            return;
        }
        room.spectators.remove(socket);
        String name = room.players.remove(socket);
        if (name != null) {
            broadcast(room, Json.obj("type", "player_removed", "roomCode", room.code, "username", name));
            answered(room, socket);
        }
    }

    private void close(Room room) {
        List<WebSocket> members = room.members();
        for (WebSocket member : members) {
            send(member, Json.obj("type", "room_closed", "roomCode", room.code));
            mRoomOf.remove(member, room);
        }
        mRooms.remove(room.code);
    }

    /**
     * A player answered a launch (ready or not) or left: the game starts once every player that
     * got game_launched has answered or left.
     */
    private void answered(Room room, WebSocket player) {
        if (room.waiting.remove(player) && room.waiting.isEmpty()) {
            broadcast(room, Json.obj("type", "game_started", "roomCode", room.code));
        }
    }

    private void broadcast(Room room, Map<String, Object> message) {
        for (WebSocket member : room.members()) {
            send(member, message);
        }
    }

    private static void send(WebSocket socket, Map<String, Object> message) {
        socket.send(Json.write(message));
    }

    private String newCode() {
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                sb.append((char) ('A' + mRandom.nextInt(26)));
            }
            code = sb.toString();
        } while (mRooms.containsKey(code));
        return code;
    }

    private static String string(Object value) {
        return value == null ? "" : value.toString();
    }
}
