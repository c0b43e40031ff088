// Stand-in for the game's task server: answers GET requests in JSON from the user's coins and a task
// table kept in memory. Task types: 1 achievement, 2 daily, 3 new user, 5 trial game.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaskServer implements HttpHandler {
    static final int MIN_WITHDRAW = 1000;
    // id -> {id, name, type, max, count}
    static final Map<String, String[]> tasks = new LinkedHashMap<>();
    static HttpServer server;
    static int coin;

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        for (String row : ("1 签到 2 1;2 视频 2 10;4 在线 2 5;12 抽奖 2 5;13 气泡 2 10;14 通关 2 10;20 试玩 5 3;30 等级 1 100;33 礼包 2 5;"
                + "34 消除 2 5;37 宝箱 2 5;40 新手 3 1;10004 邀请 1 10").split(";")) {
            String[] task = (row + " 0").split(" ");
            tasks.put(task[0], task);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new TaskServer());
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer(exchange.getRequestURI().getPath(), String.valueOf(exchange.getRequestURI().getQuery())).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static synchronized String answer(String path, String query) {
        String[] task = tasks.get(query.replaceAll("task=(\\d+).*", "$1"));
        if (path.equals("/init")) {
            String list = "";
            for (String[] t : tasks.values()) {
                list += String.format(",{\"id\":%s,\"name\":\"%s\",\"type\":%s,\"max\":%s,\"count\":%s}", (Object[]) t);
            }
            return "{\"coin\":" + coin + ",\"money_task_view\":true,\"sign_status\":"
                    + (tasks.get("1")[3].equals(tasks.get("1")[4]) ? 1 : 0) + ",\"h5_url\":\"http://localhost:"
                    + server.getAddress().getPort() + "/h5\",\"tasks\":[" + list.substring(1) + "]}";
        }
        boolean full = task != null && task[3].equals(task[4]);
        if (path.equals("/redpacket")) {
            if (full) {
                return "{\"error\":\"今日领取已达到上限\"}";
            }
            int c = (int) (100 + Math.random() * 900);
            coin += c;
            task[4] = String.valueOf(Integer.parseInt(task[4]) + 1);
            return "{\"coin\":" + c + ",\"count\":" + task[4] + "}";
        }
        if (path.equals("/commit")) {
            task[4] = String.valueOf(Integer.parseInt(task[4]) + (full ? 0 : 1));
            return "{\"count\":" + task[4] + "}";
        }
        if (path.equals("/withdraw")) {
            if (coin < MIN_WITHDRAW) {
                return "{\"error\":\"金币不足\"}";
            }
            coin -= MIN_WITHDRAW;
            return "{\"coin\":" + coin + "}";
        }
        return "{}";
    }
}
