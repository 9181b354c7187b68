package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Stand-in for the shop's servers (LinksAndKeys.BASE_URL and CENTER_MESSAGE_URL), which can't be
 * had here: a small HTTP server on this machine's loopback that keeps users, carts, orders,
 * wallets and feedback in memory, works from a small catalogue, and answers in the shapes of the
 * app's com.solvirex.models classes. Run: server.Backend [port] [center message].
 */
public class Backend {
    static final Gson gson = new Gson();
    static Backend running;
    // Category id and name; product id, category id, name, description, type, price, deposit.
    static final String[][] CATEGORIES = {{"1", "Water Cans"}, {"2", "Gas Cylinders"}};
    static final String[][] PRODUCTS = {
            {"101", "1", "20 L Water Can", "Purified drinking water", "Can", "60", "150"},
            {"102", "1", "10 L Water Can", "Purified drinking water", "Can", "35", "100"},
            {"201", "2", "14.2 kg Cylinder", "Domestic LPG cylinder", "Cylinder", "900", "2200"},
            {"202", "2", "5 kg Cylinder", "Small LPG cylinder", "Cylinder", "400", "1000"}};

    final String host;
    String centerMessage;
    final List<Map<String, String>> users = new ArrayList<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, Map<String, Integer>> carts = new HashMap<>();
    public final List<Map<String, Object>> orders = new ArrayList<>();
    final Map<String, Integer> balances = new HashMap<>();
    final Map<String, List<Map<String, String>>> histories = new HashMap<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    byte[] image;
    /** A reset with an OTP that send-otp did not take for that phone; answered 403, not 200. */
    static final Map<String, Object> WRONG_OTP = msg("Please request an OTP first");

    /** Starts the stand-in once per process; later calls return the running one. */
    public static synchronized Backend start(int port, String centerMessage) throws IOException {
        if (running == null) {
            running = new Backend(port, centerMessage);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "");
        System.out.println("Backend stand-in on " + running.host);
    }

    Backend(int port, String centerMessage) throws IOException {
        this.centerMessage = centerMessage;
        host = "http://127.0.0.1:" + port + "/";
        BufferedImage placeholder = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int[] blue = new int[32 * 32];
        java.util.Arrays.fill(blue, 0x1565C0);
        placeholder.setRGB(0, 0, 32, 32, blue, 0, 32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(placeholder, "png", png);
        image = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void setCenterMessage(String centerMessage) {
        this.centerMessage = centerMessage;
    }

    void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body;
        int status = 200;
        if (path.length == 3 && path[1].equals("images")) {
            body = image;
        } else {
            Object reply;
            synchronized (this) {
                reply = reply(path, params(exchange));
            }
            if (reply == null) {
                status = 404;
                reply = msg("Not found");
            } else if (reply == WRONG_OTP) {
                status = 403;
            }
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string and the form or JSON body, as one map. */
    Map<String, String> params(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new HashMap<>();
        if (type != null && type.contains("json")) {
            params.putAll(gson.fromJson(body, new TypeToken<Map<String, String>>() {}.getType()));
            body = "";
        }
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public Object reply(String[] path, Map<String, String> p) {
        if (path.length == 2 && path[1].equals("getCenterMessage")) {
            return msg(centerMessage);
        }
        if (path.length < 3 || !path[1].equals("api")) {
            return null;
        }
        String id = path.length > 3 ? path[3] : null;
        Map<String, String> user = find(users, "phone", p.get("phone"));
        switch (path[2]) {
            case "user-register":
                if (user != null) {
                    return msg("This phone number is already registered");
                } else if (find(users, "email", p.get("email")) != null) {
                    return msg("This email is already registered");
                }
                users.add(map("user_id", "" + (users.size() + 1), "name", p.get("name"), "email", p.get("email"),
                        "phone", p.get("phone"), "password", p.get("password")));
                return msg("Success");
            case "user-login":
                if (user == null || !user.get("password").equals(p.get("password"))) {
                    return msg("Invalid phone number or password");
                }
                Map<String, Object> login = msg("Success");
                login.put("data", map("user_id", user.get("user_id"), "name", user.get("name"),
                        "email", user.get("email"), "phone", user.get("phone")));
                return login;
            case "send-otp":
                if (user == null) {
                    return msg("This phone number is not registered");
                }
                otps.put(user.get("phone"), p.get("otp"));
                System.out.println("SMS to " + user.get("phone") + ": your OTP is " + p.get("otp"));
                return msg("Success");
            case "forgot-password":
                String otp = user == null ? null : otps.remove(user.get("phone"));
                if (otp == null || !otp.equals(p.get("otp"))) {
                    return WRONG_OTP;
                }
                user.put("password", p.get("password"));
                return msg("Success");
            case "category":
                List<Map<String, String>> services = new ArrayList<>();
                for (String[] category : CATEGORIES) {
                    services.add(map("id", category[0], "name", category[1], "image", host + "images/c" + category[0] + ".png"));
                }
                return data(List.of(Map.of("services", services)));
            case "get-product":
                List<Map<String, Object>> products = new ArrayList<>();
                for (String[] product : PRODUCTS) {
                    if (product[1].equals(p.get("category_id"))) {
                        products.add(product(product, 1));
                    }
                }
                return data(Map.of("products", products));
            case "addto-cart":
                Map<String, Integer> cart = new LinkedHashMap<>();
                for (Map<String, String> item : items(p.get("meta_data"))) {
                    if (Integer.parseInt(item.get("quantity")) > 0 && product(item.get("product_id")) != null) {
                        cart.put(item.get("product_id"), Integer.parseInt(item.get("quantity")));
                    }
                }
                carts.put(p.get("user_id"), cart);
                return data("Added Successfully");
            case "user-cart":
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : carts.getOrDefault(id, Map.of()).entrySet()) {
                    rows.add(product(product(entry.getKey()), entry.getValue()));
                }
                return data(Map.of("cart_data", List.of(Map.of("product_data", rows))));
            case "place-order":
                return placeOrder(p);
            case "myorder":
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> order : orders) {
                    if (order.get("user_id").equals(id)) {
                        mine.add(0, order);
                    }
                }
                return data(Map.of("orders", mine));
            case "cancel-order":
                Map<String, Object> order = order(p.get("order_id"));
                if (order == null || !order.get("user_id").equals(p.get("user_id")) || !order.get("order_status").equals("Pending")) {
                    return msg("This order cannot be cancelled");
                }
                order.put("order_status", "Cancelled");
                if (order.get("payment_type").equals("Wallet")) {
                    record(p.get("user_id"), "1", Integer.parseInt((String) order.get("order_total")),
                            "refund_" + order.get("order_id"), "Refund for order " + order.get("order_id"));
                }
                return msg("Success");
            case "track-order":
                Map<String, Object> tracked = order(id);
                return tracked == null ? null : data(map("order_id", tracked.get("order_id"), "order_status", tracked.get("order_status")));
            case "wallet":
                List<Map<String, String>> history = new ArrayList<>(histories.getOrDefault(id, List.of()));
                java.util.Collections.reverse(history);
                return data(map("walletData", Map.of("amount", "" + balances.getOrDefault(id, 0)), "history", history));
            case "add-wallet-amount":
                record(p.get("user_id"), "1", Integer.parseInt(p.get("amount")), p.get("transaction_id"), p.get("description"));
                return msg("Success");
            case "add-feedback":
                feedback.add(map("user_id", p.get("user_id"), "title", p.get("title"), "description", p.get("description")));
                return msg("Success");
            default:
                return null;
        }
    }

    Map<String, Object> placeOrder(Map<String, String> p) {
        String userId = p.get("user_id");
        int total = Integer.parseInt(p.get("order_total"));
        List<Map<String, String>> productData = new ArrayList<>();
        for (Map<String, String> item : items(p.get("meta_data"))) {
            productData.add(map("product_name", product(item.get("product_id"))[2], "quantity", item.get("quantity")));
        }
        if (productData.isEmpty()) {
            return msg("Your cart is empty");
        }
        String orderId = "" + (orders.size() + 1);
        if (p.get("payment_type").equals("Wallet")) {
            if (balances.getOrDefault(userId, 0) < total) {
                return msg("Your wallet balance is not enough");
            }
            record(userId, "2", total, "order_" + orderId, "Paid for order " + orderId);
        }
        Map<String, Object> order = new LinkedHashMap<>(p);
        order.remove("meta_data");
        order.putAll(map("order_id", orderId, "order_date", LocalDate.now().toString(), "order_status", "Pending", "product_data", productData));
        orders.add(order);
        carts.remove(userId);
        return msg("Success");
    }

    /** A credit ("1") or debit ("2") of the user's wallet, kept in its history. */
    void record(String userId, String type, int amount, String transactionId, String description) {
        int balance = balances.getOrDefault(userId, 0) + (type.equals("1") ? amount : -amount);
        balances.put(userId, balance);
        histories.computeIfAbsent(userId, k -> new ArrayList<>()).add(map("transaction_type", type, "amount", "" + amount,
                "description", description, "transaction_id", transactionId, "closing_balance", "" + balance,
                "created_at", LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
    }

    Map<String, Object> product(String[] product, int quantity) {
        int priceTotal = Integer.parseInt(product[5]) + Integer.parseInt(product[6]);
        return map("product_id", product[0], "category_name", CATEGORIES[Integer.parseInt(product[1]) - 1][1],
                "product_name", product[2], "product_description", product[3], "product_type", product[4],
                "product_price", product[5], "product_security_deposit", product[6],
                "productImage", host + "images/p" + product[0] + ".png", "quantity", "" + quantity, "price_total", priceTotal * quantity);
    }

    static String[] product(String productId) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(productId)) {
                return product;
            }
        }
        return null;
    }

    Map<String, Object> order(String orderId) {
        return find(orders, "order_id", orderId);
    }

    static List<Map<String, String>> items(String metaData) {
        return metaData == null ? List.of() : gson.fromJson(metaData, new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    static <V> Map<String, V> find(List<Map<String, V>> list, String key, String value) {
        for (Map<String, V> item : list) {
            if (item.get(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <V> Map<String, V> map(Object... keysAndValues) {
        Map<String, V> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> msg(String msg) {
        return map("msg", msg);
    }

    static Map<String, Object> data(Object data) {
        return map("data", data);
    }
}
