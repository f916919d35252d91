// Stub server (stand-in for the school's server): everything it knows, in memory. Loaded from the
// seed file; the tables grow and change as the app saves things.
package stubserver;

import io.netty.channel.Channel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class State {
    /** host:port of the RPC link and of the WebSocket link (which also serves files over HTTP). */
    final String rpcAddress;
    final String wsAddress;
    final Map<String, List<Row>> tables = new HashMap<>();
    /** token -> account id */
    final Map<String, Long> tokens = new HashMap<>();
    /** WebSocket connections, by the account id tokenAuth bound them to */
    final Map<Long, List<Channel>> sessions = new HashMap<>();
    /** files served over HTTP: path -> content type and bytes */
    final Map<String, Object[]> files = new HashMap<>();

    /**
     * Reads the seed: a "[table]" line, a header line of column names, then one row a line;
     * columns are separated by "|", "#" starts a comment line, "{ws}" stands for the WebSocket
     * address.
     */
    State(Path seed, String rpcAddress, String wsAddress) throws IOException {
        this.rpcAddress = rpcAddress;
        this.wsAddress = wsAddress;
        List<Row> table = null;
        String[] header = null;
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                table = rows(line.substring(1, line.indexOf(']')));
                header = null;
            } else if (header == null) {
                header = line.split("\\|", -1);
            } else {
                String[] values = line.replace("{ws}", wsAddress).split("\\|", -1);
                Row row = new Row();
                for (int i = 0; i < header.length; i++) {
                    row.put(header[i], i < values.length ? values[i] : "");
                }
                table.add(row);
            }
        }
    }

    public List<Row> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    public List<Row> rows(String table, Predicate<Row> filter) {
        return rows(table).stream().filter(filter).collect(Collectors.toList());
    }

    /** The row of that table with that id, or null. */
    public Row find(String table, long id) {
        for (Row row : rows(table)) {
            if (row.l("id") == id) {
                return row;
            }
        }
        return null;
    }

    /** Adds the row under a new id (one more than the largest) and returns it. */
    public Row insert(String table, Row row) {
        long id = 0;
        for (Row r : rows(table)) {
            id = Math.max(id, r.l("id"));
        }
        row.with("id", id + 1);
        rows(table).add(row);
        return row;
    }

    /** The account a token belongs to; an unknown token is the 5004 error. */
    public Row account(String token) {
        Long id = tokens.get(token);
        if (id == null) {
            throw new StubError(StubError.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return find("account", id);
    }

    /** A fresh token for the account; the account's earlier token stops working. */
    String login(Row account) {
        tokens.values().remove(account.l("id"));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.l("id"));
        return token;
    }

    /** page (from 0) of the list, pageSize long. */
    public static <T> List<T> page(List<T> list, int page, int pageSize) {
        int from = Math.max(0, page) * pageSize;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + pageSize));
    }

    public String fileUrl(String path) {
        return "http://" + wsAddress + path;
    }

    public void putFile(String path, String contentType, byte[] content) {
        files.put(path, new Object[]{contentType, content});
    }

    /** The WebSocket connections of every account that has one. */
    public List<Channel> allSessions() {
        List<Channel> all = new ArrayList<>();
        for (List<Channel> channels : sessions.values()) {
            all.addAll(channels);
        }
        return all;
    }
}
