// Stand-in server paths of the menu screens: the artist's rewards, the redeem chain
// (the server takes the hearts and hands out the media link), the redeemed items, the heart
// purchases and their orders, and the badges; plus /menu/<file>, the reward images and media.
package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

public final class MenuPaths {

    /** Hearts each heart pack (SKU) gives: the pack plus its bonus, as PurchaseActivityNew lists them. */
    public static final Map<String, Integer> PACKS = new LinkedHashMap<String, Integer>();

    static {
        PACKS.put("em_heart_0199", 200);
        PACKS.put("em_heart_0299", 300);
        PACKS.put("em_heart_0399", 400);
        PACKS.put("em_heart_0799", 1200);
        PACKS.put("em_heart_1199", 2000);
        PACKS.put("em_heart_2299", 4400);
        PACKS.put("em_heart_4699", 8800);
    }

    /** The artist's rewards, as /EMS/ilist lists them (every value a string). */
    public static final List<Map<String, String>> rewards = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The items each account redeemed (the reward plus sn and rowversion), oldest first. */
    public static final Map<String, List<Map<String, String>>> owned = new ConcurrentHashMap<String, List<Map<String, String>>>();
    /** The heart purchases each account made ({wording, heart, rowversion}). */
    public static final Map<String, List<Map<String, String>>> purchases = new ConcurrentHashMap<String, List<Map<String, String>>>();
    /** Orders reported by /EMS/in_app_purchase, by order id. */
    public static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    /** Every badge, as /EMS/badges lists them (kind is added per account). */
    public static final List<Map<String, Object>> badges = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** How many /EMS/iap_qry polls a new order stays unconfirmed (the store's check taking time). */
    public static volatile int pollsBeforeOrderShows = 1;
    /** Every /EMS call of these paths, in order ("name account"). */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Serial numbers handed out by /EMS/req (sync) and /EMS/redeem (redeem), by account. */
    private static final Map<String, String> syncSerials = new ConcurrentHashMap<String, String>();
    private static final Map<String, Map<String, String>> redeemSerials = new ConcurrentHashMap<String, Map<String, String>>();
    private static int serial = 1000;

    public static final class Order {
        public final String account;
        public final String sku;
        public int polls;
        public boolean credited;

        Order(String account, String sku) {
            this.account = account;
            this.sku = sku;
        }
    }

    private MenuPaths() {
    }

    static void install(final StandInServer s) {
        final String base = s.url() + "/menu/";
        addReward(base, "r1", "Wallpaper", "1", "Image", "Image", "wall_a.png", "120", "1");
        addReward(base, "r2", "Ringtone", "2", "Audio", "Audio", "ring_a.ogg", "50", "2");
        addReward(base, "r3", "Music Video", "3", "Video", "Video", "clip_a.mp4", "300", "-1");
        addReward(base, "r4", "Sticker", "11", "Zip", "Image", "a032bryce_07_01.zip", "80", "3");
        addReward(base, "r5", "Handwritten lyrics", "5", "Image", "Image", "lyrics_a.png", "0", null);
        Map<String, String> retired = reward(base, "r6", "Shout out", "6", "Image", "Image", "shout_a.png", "10", "4");
        retired.put("active", "0");
        rewards.add(retired);
        // A badge for each code the app reports to /EMS/ubc.
        addBadge("One hour", 1);
        addBadge("Rock fan", 2);
        addBadge("Super fan", 4);
        addBadge("Five check-ins", 5);
        addBadge("10 fans", 6);
        addBadge("100 fans", 7);
        addBadge("1,000 fans", 8);
        addBadge("10,000 fans", 9);
        addBadge("100,000 fans", 10);
        addBadge("First start", 11);
        addBadge("Dance fan", 12);
        addBadge("Three items", 13);
        addBadge("Three hours", 14);
        addBadge("Sharer", 15);
        addBadge("Night owl", 16);

        s.ems("ilist", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                calls.add("ilist " + form.get("account"));
                // A network's time: the list screen is up (laid out) before its answer arrives.
                pause(300);
                JSONArray list = new JSONArray();
                synchronized (rewards) {
                    for (Map<String, String> reward : rewards) {
                        JSONObject item = new JSONObject();
                        item.putAll(reward);
                        item.put("isBuy", find(owned(form.get("account")), reward.get("item_id")) != null ? "1" : "0");
                        list.add(item);
                    }
                }
                return list.toJSONString();
            }
        });
        // A sync serial for the hearts the app has not reported yet (any event id).
        s.ems("req", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                calls.add("req " + form.get("account"));
                if (empty(form.get("account")) || empty(form.get("eventid")) || !s.hearts.containsKey(form.get("account"))) {
                    return null; // an account the server does not know (not subscribed) is refused
                }
                String sn = nextSerial();
                syncSerials.put(form.get("account"), sn);
                return "req[" + sn + "]";
            }
        });
        // Adds the hearts earned on the device (once per sync serial); answers the balance, -1 if refused.
        s.ems("add", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                calls.add("add " + form.get("account"));
                String account = form.get("account");
                if (form.get("sn") == null || !form.get("sn").equals(syncSerials.remove(account))) {
                    return "add[-1]";
                }
                double add = Double.parseDouble(form.get("add"));
                synchronized (s.hearts) {
                    s.hearts.put(account, s.heartsOf(account) + add);
                }
                return "add[" + s.heartsOf(account) + "]";
            }
        });
        // Takes the item's hearts and records the item as the account's; refuses (fail) an unknown
        // or inactive item, one already owned, or too few hearts on the server.
        s.ems("redeem", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                String account = form.get("account");
                calls.add("redeem " + account);
                Map<String, String> reward = find(rewards, form.get("itemid"));
                if (empty(account) || reward == null || !"1".equals(reward.get("active"))
                        || find(owned(account), form.get("itemid")) != null) {
                    return null;
                }
                double cost = Double.parseDouble(reward.get("item_heart"));
                synchronized (s.hearts) {
                    if (s.heartsOf(account) < cost) {
                        return null;
                    }
                    s.hearts.put(account, s.heartsOf(account) - cost);
                }
                String sn = nextSerial();
                Map<String, String> item = new LinkedHashMap<String, String>(reward);
                item.put("sn", sn);
                item.put("rowversion", now());
                owned(account).add(item);
                redeemSerials.computeIfAbsent(account, k -> new ConcurrentHashMap<String, String>()).put(sn, item.get("item_link"));
                return "redeem[" + sn + "]";
            }
        });
        // The media link of a redeemed item, by its redeem serial.
        s.ems("media", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                calls.add("media " + form.get("account"));
                Map<String, String> serials = redeemSerials.get(String.valueOf(form.get("account")));
                String link = serials == null || form.get("sn") == null ? null : serials.get(form.get("sn"));
                return link == null ? null : "media[" + link + "]";
            }
        });
        // The account's items (redeemed), with their media links.
        s.ems("uilist", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                calls.add("uilist " + form.get("account"));
                return toJson(owned(form.get("account")));
            }
        });
        // Redeem history: the redeemed items with their time.
        s.ems("redeemh", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                calls.add("redeemh " + form.get("account"));
                return toJson(owned(form.get("account")));
            }
        });
        // Purchase history: {wording, heart, rowversion}.
        s.ems("iaph", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                calls.add("iaph " + form.get("account"));
                List<Map<String, String>> list = purchases.get(String.valueOf(form.get("account")));
                return toJson(list == null ? new ArrayList<Map<String, String>>() : list);
            }
        });
        // An order the app reports after consuming a purchase: checked with the store, then credited.
        s.ems("in_app_purchase", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                calls.add("in_app_purchase " + form.get("account"));
                String orderId = form.get("orderid");
                if (empty(form.get("account")) || empty(orderId) || !PACKS.containsKey(form.get("productid"))
                        || !String.valueOf(form.get("security")).contains("purchase_token")) {
                    return "iap[]";
                }
                orders.putIfAbsent(orderId, new Order(form.get("account"), form.get("productid")));
                return "iap[" + orderId + "]";
            }
        });
        // Whether the order is credited yet, and the account's hearts.
        s.ems("iap_qry", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                String account = form.get("account");
                calls.add("iap_qry " + account);
                Order order = orders.get(String.valueOf(form.get("orderid")));
                boolean has = false;
                if (order != null && order.account.equals(account)) {
                    synchronized (order) {
                        if (!order.credited && order.polls++ >= pollsBeforeOrderShows) {
                            order.credited = true;
                            int add = PACKS.get(order.sku);
                            synchronized (s.hearts) {
                                s.hearts.put(account, s.heartsOf(account) + add);
                            }
                            Map<String, String> row = new LinkedHashMap<String, String>();
                            row.put("wording", order.sku);
                            row.put("heart", String.valueOf(add));
                            row.put("rowversion", now());
                            purchases.computeIfAbsent(account, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(row);
                        }
                        has = order.credited;
                    }
                }
                JSONObject reply = new JSONObject();
                reply.put("has_order", has);
                reply.put("current_heart", s.heartsOf(account));
                return reply.toJSONString();
            }
        });
        s.ems("badges", new StandInServer.Ems() {
            public String answer(Map<String, String> form) {
                calls.add("badges " + form.get("account"));
                JSONObject reply = new JSONObject();
                JSONArray list = new JSONArray();
                String earned = form.get("account") + "|" + form.get("packagename") + "|";
                synchronized (badges) {
                    for (Map<String, Object> badge : badges) {
                        JSONObject item = new JSONObject(badge);
                        // kind 1: a badge this account has reported to /EMS/ubc (BackgroundPaths).
                        item.put("kind", BackgroundPaths.badges.contains(earned + badge.get("type")) ? 1 : 0);
                        list.add(item);
                    }
                }
                reply.put("badges", list);
                return reply.toJSONString();
            }
        });
        s.path("/menu/", new StandInServer.Raw() {
            public void serve(HttpExchange exchange, byte[] body) throws Exception {
                String name = exchange.getRequestURI().getPath().substring("/menu/".length());
                byte[] bytes = fileBytes(name);
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }

    /** Server state for a test: the account owns the reward, redeemed at this UTC time. */
    public static void owns(String account, String itemId, String rowversion) {
        Map<String, String> item = new LinkedHashMap<String, String>(find(rewards, itemId));
        item.put("sn", nextSerial());
        item.put("rowversion", rowversion);
        owned(account).add(item);
    }

    /** Server state for a test: a credited heart purchase of the account. */
    public static void bought(String account, String sku, String rowversion) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("wording", sku);
        row.put("heart", String.valueOf(PACKS.get(sku)));
        row.put("rowversion", rowversion);
        purchases.computeIfAbsent(account, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(row);
    }

    private static void addReward(String base, String id, String type, String typeId, String mime, String previewMime,
            String file, String hearts, String order) {
        rewards.add(reward(base, id, type, typeId, mime, previewMime, file, hearts, order));
    }

    private static Map<String, String> reward(String base, String id, String type, String typeId, String mime,
            String previewMime, String file, String hearts, String order) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        String stem = file.substring(0, file.lastIndexOf('.'));
        r.put("item_id", id);
        r.put("active", "1");
        if (order != null) {
            r.put("order", order);
        }
        r.put("item_name", type);
        r.put("item_type_name", type);
        r.put("item_type_id", typeId);
        r.put("item_heart", hearts);
        r.put("item_info", type + " " + id);
        r.put("item_detail", "The artist's " + type.toLowerCase() + " (" + id + ")");
        r.put("reward_link", base + stem + "_icon.png");
        r.put("preview_image", base + stem + "_preview.png");
        r.put("preview_mime_type_name", previewMime);
        r.put("pre_view_link", base + stem + "_pre" + file.substring(file.lastIndexOf('.')));
        r.put("item_mime_type_name", mime);
        r.put("item_link", base + file);
        return r;
    }

    private static void addBadge(String name, int type) {
        Map<String, Object> b = new LinkedHashMap<String, Object>();
        b.put("name", name);
        b.put("description", "Badge " + name);
        b.put("icon", "");
        b.put("type", type);
        badges.add(b);
    }

    static List<Map<String, String>> owned(String account) {
        return owned.computeIfAbsent(String.valueOf(account), k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
    }

    static Map<String, String> find(List<Map<String, String>> list, String itemId) {
        synchronized (list) {
            for (Map<String, String> item : list) {
                if (item.get("item_id").equals(itemId)) {
                    return item;
                }
            }
        }
        return null;
    }

    private static String toJson(List<Map<String, String>> list) {
        JSONArray array = new JSONArray();
        synchronized (list) {
            for (Map<String, String> item : list) {
                array.add(new JSONObject(item));
            }
        }
        return array.toJSONString();
    }

    private static synchronized String nextSerial() {
        return String.valueOf(++serial);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC, as the history rows carry it. */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The content of a reward file: a PNG picture, a zip of two sticker PNGs, or media bytes. */
    static byte[] fileBytes(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 40; x++) {
                for (int y = 0; y < 20; y++) {
                    image.setRGB(x, y, name.hashCode() ^ (x * 31 + y));
                }
            }
            ImageIO.write(image, "png", out);
        } else if (name.endsWith(".zip")) {
            ZipOutputStream zip = new ZipOutputStream(out);
            for (String entry : new String[] {"s1.png", "s2.png"}) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(fileBytes(entry));
                zip.closeEntry();
            }
            zip.close();
        } else {
            out.write(("media " + name).getBytes("UTF-8"));
        }
        return out.toByteArray();
    }
}
