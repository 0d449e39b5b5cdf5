// Stand-in server paths for the artist's posts ("notzz"): posts, comments, likes, sign-ins and the
// fan board (/EMS/notzz_*, /EMS/fbu, /EMS/fanboard), plus the S3 bucket the photos and music are
// put to (PUT /<bucket>/<key>, served back by GET).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotzzPaths {

    public static final class Post {
        public int id;
        public String account;
        public String photo;
        public String music;
        public String articon;
        public String comment;
        public long time;
        public final Set<String> likes = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    }

    public static final class Comment {
        public int id;
        public int postId;
        public String account;
        public String message;
        public String articon;
        public long time;
    }

    /** A signed-in fan: the login's nickname, social id and icon. */
    public static final class Fan {
        public String account;
        public String nickname;
        public String socialId;
        public String socialType;
        public String icon;
    }

    /** Posts, newest last. */
    public static final List<Post> posts = new CopyOnWriteArrayList<Post>();
    /** Comments of every post, oldest first. */
    public static final List<Comment> comments = new CopyOnWriteArrayList<Comment>();
    /** Accounts that sign in as the artist. */
    public static final Set<String> artists = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /** Accounts whose sign-in the server refuses, with the reason it answers. */
    public static final Map<String, String> refused = new ConcurrentHashMap<String, String>();
    public static final Map<String, Fan> fans = new ConcurrentHashMap<String, Fan>();
    /** The bucket's objects by path ("/<bucket>/<key>"). */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();
    /** Largest object the bucket takes (bytes); larger puts are refused. */
    public static volatile long maxObjectSize = 10L * 1024 * 1024;

    private static int nextId = 1;
    private static StandInServer server;

    static void install(StandInServer s) {
        server = s;
        s.ems("notzz_list", NotzzPaths::list);
        s.ems("notzz_c_list", NotzzPaths::commentList);
        s.ems("notzz_c_add", NotzzPaths::addComment);
        s.ems("notzz_c_delete", NotzzPaths::deleteComment);
        s.ems("notzz_like_aou", NotzzPaths::like);
        s.ems("notzz_delete", NotzzPaths::deletePost);
        s.ems("notzz_upload", NotzzPaths::upload);
        s.ems("fbu", NotzzPaths::login);
        s.ems("fanboard", NotzzPaths::fanboard);
        s.ems("idetail", NotzzPaths::stickerDetail);
        s.path("/quarador-notzz", NotzzPaths::bucket);
        // The JDK's HttpServer sends header names as "Etag", not S3's "ETag", and the AWS SDK looks
        // the ETag up by its exact case to compare the MD5 of a put: that comparison is turned off.
        System.setProperty("com.amazonaws.services.s3.disableGetObjectMD5Validation", "true");
    }

    /** Adds a post as the artist's upload would; returns it. */
    public static synchronized Post addPost(String account, String photo, String music, String caption, long time) {
        Post p = new Post();
        p.id = nextId++;
        p.account = account;
        p.photo = photo;
        p.music = music;
        p.comment = caption;
        p.time = time;
        posts.add(p);
        return p;
    }

    /** Adds a comment as notzz_c_add would; returns it. */
    public static synchronized Comment addComment(int postId, String account, String message, String articon, long time) {
        Comment c = new Comment();
        c.id = nextId++;
        c.postId = postId;
        c.account = account;
        c.message = message;
        c.articon = articon;
        c.time = time;
        comments.add(c);
        return c;
    }

    public static Post post(int id) {
        for (Post p : posts) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public static List<Comment> commentsOf(int postId) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments) {
            if (c.postId == postId) {
                list.add(c);
            }
        }
        return list;
    }

    static int size(Map<String, String> form, String key, int fallback) {
        String v = form.get(key);
        return v == null ? fallback : Integer.parseInt(v);
    }

    static JSONObject commentJson(Comment c) throws Exception {
        Fan fan = fans.get(c.account);
        JSONObject o = new JSONObject();
        o.put("commentId", c.id);
        o.put("userId", Math.abs(c.account.hashCode()));
        o.put("account", c.account);
        o.put("accountType", artists.contains(c.account) ? "1" : "0");
        o.put("userIcon", fan == null ? "" : fan.icon);
        o.put("nickName", fan == null ? c.account : fan.nickname);
        o.put("message", c.message == null ? "" : c.message);
        if (c.articon != null) {
            o.put("image", server.url() + "/quarador-notzz/articon/" + c.articon);
        }
        o.put("commentTime", c.time);
        return o;
    }

    /** {serverCurrentTimeMillis, notzzList: newest first, each with its last commentsize comments}. */
    static String list(Map<String, String> form) {
        try {
            String account = form.get("account");
            int commentSize = size(form, "commentsize", 3);
            int start = size(form, "startindex", 0);
            int count = size(form, "notzzsize", Integer.MAX_VALUE);
            List<Post> newest = new ArrayList<Post>(posts);
            Collections.reverse(newest);
            JSONArray list = new JSONArray();
            for (int i = start; i < newest.size() && list.length() < count; i++) {
                Post p = newest.get(i);
                if (form.containsKey("notzzid") && p.id != Integer.parseInt(form.get("notzzid"))) {
                    continue;
                }
                List<Comment> cs = commentsOf(p.id);
                JSONArray cl = new JSONArray();
                for (Comment c : cs.subList(Math.max(0, cs.size() - commentSize), cs.size())) {
                    cl.put(commentJson(c));
                }
                JSONObject o = new JSONObject();
                o.put("notzzid", p.id);
                o.put("photo", p.photo != null ? p.photo
                        : p.articon != null ? server.url() + "/quarador-notzz/articon/" + p.articon : JSONObject.NULL);
                o.put("photoThumbnail", o.get("photo"));
                o.put("music", p.music == null ? JSONObject.NULL : p.music);
                o.put("video", JSONObject.NULL);
                o.put("artistComment", p.comment == null ? "" : p.comment);
                o.put("userLike", p.likes.contains(account));
                o.put("commentCount", cs.size());
                o.put("likeCount", p.likes.size());
                o.put("shareCount", 0);
                o.put("notzzTime", p.time);
                o.put("commentList", cl);
                list.put(o);
            }
            JSONObject reply = new JSONObject();
            reply.put("serverCurrentTimeMillis", System.currentTimeMillis());
            reply.put("notzzList", list);
            return reply.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * {commentList: oldest first}: with divideid "more_than" the first commentsize after it, with
     * "less_than" the last commentsize before it, else the last commentsize.
     */
    static String commentList(Map<String, String> form) {
        try {
            List<Comment> cs = commentsOf(Integer.parseInt(form.get("notzzid")));
            int size = size(form, "commentsize", 20);
            List<Comment> picked = new ArrayList<Comment>();
            int divide = size(form, "divideid", 0);
            if ("more_than".equals(form.get("dividecause"))) {
                for (Comment c : cs) {
                    if (c.id > divide && picked.size() < size) {
                        picked.add(c);
                    }
                }
            } else {
                for (Comment c : cs) {
                    if (!"less_than".equals(form.get("dividecause")) || c.id < divide) {
                        picked.add(c);
                    }
                }
                picked = picked.subList(Math.max(0, picked.size() - size), picked.size());
            }
            JSONArray list = new JSONArray();
            for (Comment c : picked) {
                list.put(commentJson(c));
            }
            return new JSONObject().put("commentList", list).toString();
        } catch (Exception e) {
            return null;
        }
    }

    static String addComment(Map<String, String> form) {
        Post p = post(Integer.parseInt(form.get("notzzid")));
        String message = form.get("message");
        if (p == null || form.get("account") == null || (message == null && form.get("articon") == null)
                || (message != null && message.length() > 157)) {
            return null;
        }
        addComment(p.id, form.get("account"), message, form.get("articon"), System.currentTimeMillis());
        return "OK";
    }

    /** Deletes one's own comment, or any for the artist. */
    static String deleteComment(Map<String, String> form) {
        int id = Integer.parseInt(form.get("commentId"));
        String account = form.get("account");
        for (Comment c : comments) {
            if (c.id == id && (c.account.equalsIgnoreCase(account) || artists.contains(account))) {
                comments.remove(c);
                return "OK";
            }
        }
        return null;
    }

    static String like(Map<String, String> form) {
        Post p = post(Integer.parseInt(form.get("notzzid")));
        if (p == null) {
            return null;
        }
        if ("true".equals(form.get("islike"))) {
            p.likes.add(form.get("account"));
        } else {
            p.likes.remove(form.get("account"));
        }
        return "OK";
    }

    static String deletePost(Map<String, String> form) {
        Post p = post(Integer.parseInt(form.get("notzzid")));
        if (p == null || !artists.contains(form.get("account"))) {
            return null;
        }
        posts.remove(p);
        return "OK";
    }

    /** The artist's post: photolink ("" without one), comment, musiclink, articon. */
    static String upload(Map<String, String> form) {
        String photo = form.get("photolink");
        if (!artists.contains(form.get("account")) || ((photo == null || photo.isEmpty()) && form.get("articon") == null)) {
            return null;
        }
        Post p = addPost(form.get("account"), photo == null || photo.isEmpty() ? null : photo, form.get("musiclink"),
                form.get("comment"), System.currentTimeMillis());
        p.articon = form.get("articon");
        return "OK";
    }

    /**
     * The reward (MenuPaths.rewards) whose pack a sticker belongs to: "a032bryce_07_01_01_1_3" is in
     * "a032bryce_07_01.zip"; with isBuy for the account, as the reward list has it.
     */
    static String stickerDetail(Map<String, String> form) {
        String name = String.valueOf(form.get("stickername"));
        synchronized (MenuPaths.rewards) {
            for (Map<String, String> reward : MenuPaths.rewards) {
                String link = reward.get("item_link");
                String pack = link.substring(link.lastIndexOf('/') + 1, link.lastIndexOf('.'));
                if (name.startsWith(pack + "_")) {
                    Map<String, String> item = new HashMap<String, String>(reward);
                    item.put("isBuy", MenuPaths.find(MenuPaths.owned(form.get("account")), reward.get("item_id")) != null ? "1" : "0");
                    return new JSONObject(item).toString();
                }
            }
        }
        return null;
    }

    /** {Response: ARTIST/FAN when return_role is asked, else OK; a refused account gets its reason}. */
    static String login(Map<String, String> form) {
        try {
            String account = form.get("account");
            String response;
            if (refused.containsKey(account)) {
                response = refused.get(account);
            } else {
                Fan fan = new Fan();
                fan.account = account;
                fan.nickname = java.net.URLDecoder.decode(String.valueOf(form.get("nickname")), "UTF-8");
                boolean facebook = form.containsKey("facebookid");
                fan.socialId = facebook ? form.get("facebookid") : form.get("googleplusid");
                fan.socialType = facebook ? "Facebook" : "GooglePlus";
                fan.icon = form.containsKey("usericon") ? form.get("usericon") : "";
                fans.put(account, fan);
                response = "true".equals(form.get("return_role")) ? (artists.contains(account) ? "ARTIST" : "FAN") : "OK";
            }
            return new JSONObject().put("Response", response).toString();
        } catch (Exception e) {
            return null;
        }
    }

    static int score(String account) {
        int score = 0;
        for (Comment c : comments) {
            if (c.account.equals(account)) {
                score++;
            }
        }
        for (Post p : posts) {
            if (p.likes.contains(account)) {
                score++;
            }
        }
        return score;
    }

    /** {fanboard: fans by score (comments + likes), userBoard: the caller's own row}. */
    static String fanboard(Map<String, String> form) {
        try {
            List<Fan> board = new ArrayList<Fan>(fans.values());
            board.sort((a, b) -> score(b.account) - score(a.account));
            JSONArray rows = new JSONArray();
            JSONObject mine = null;
            for (int i = 0; i < board.size(); i++) {
                JSONObject row = fanRow(board.get(i), i + 1);
                rows.put(row);
                if (board.get(i).account.equals(form.get("account"))) {
                    mine = row;
                }
            }
            if (mine == null) {
                Fan me = new Fan();
                me.account = form.get("account");
                me.nickname = me.account;
                me.socialId = "-1";
                me.socialType = "";
                me.icon = "";
                mine = fanRow(me, board.size() + 1);
            }
            return new JSONObject().put("fanboard", rows).put("userBoard", mine).toString();
        } catch (Exception e) {
            return null;
        }
    }

    static JSONObject fanRow(Fan fan, int rank) throws Exception {
        return new JSONObject().put("nick_name", fan.nickname).put("rank", rank).put("user_icon", fan.icon)
                .put("board_score", score(fan.account)).put("social_id", fan.socialId).put("social_type", fan.socialType);
    }

    /**
     * The bucket as the AWS SDK calls it (path style): HEAD/GET of the bucket, PUT/GET of objects
     * (aws-chunked bodies decoded, ETag = MD5), GET/PUT of an object's ?acl.
     */
    static void bucket(HttpExchange exchange, byte[] body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String method = exchange.getRequestMethod();
        boolean isBucket = path.indexOf('/', 1) < 0 || path.indexOf('/', 1) == path.length() - 1;
        byte[] stored;
        // Any query containing acl lands here: GET always gives back the same fixed policy
        // granting FULL_CONTROL to one owner, and a PUT of an ACL is answered 200 with its body
        // dropped, whereas S3 stores an object's ACL and returns that ACL on GET.
        if (query != null && query.contains("acl")) {
            if ("GET".equals(method)) {
                xml(exchange, "<AccessControlPolicy><Owner><ID>artist</ID><DisplayName>artist</DisplayName></Owner>"
                        + "<AccessControlList><Grant><Grantee xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                        + "xsi:type=\"CanonicalUser\"><ID>artist</ID><DisplayName>artist</DisplayName></Grantee>"
                        + "<Permission>FULL_CONTROL</Permission></Grant></AccessControlList></AccessControlPolicy>");
            } else {
                empty(exchange, 200, null);
            }
        } else if ("PUT".equals(method)) {
            String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
            // Only the aws-chunked framing is stripped; the chunk signatures, and the request's
            // signature in general, are never checked, unlike S3, which refuses a request whose
            // signature does not match.
            byte[] content = sha != null && sha.startsWith("STREAMING") ? unchunk(body) : body;
            // The limit defaults to 10 MiB, far below the 5 GB that S3 accepts in a single PUT;
            // the 400 status with EntityTooLarge is the error S3 itself uses.
            if (content.length > maxObjectSize) {
                xmlError(exchange, 400, "EntityTooLarge");
                return;
            }
            // A PUT to the bucket path itself, which S3 treats as creating the bucket, stores
            // nothing here and still answers 200 with an ETag.
            if (!isBucket) {
                objects.put(path, content);
            }
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                md5.append(String.format("%02x", b));
            }
            empty(exchange, 200, "\"" + md5 + "\"");
        } else if (isBucket) {
            if ("HEAD".equals(method)) {
                empty(exchange, 200, null);
            } else {
                // The listing never has Contents entries, whatever objects are stored, while S3's
                // list of a bucket names each key it holds.
                xml(exchange, "<ListBucketResult><Name>quarador-notzz</Name></ListBucketResult>");
            }
        } else if ((stored = objects.containsKey(path) ? objects.get(path) : shippedSticker(path)) != null) {
            // Neither an ETag nor a Content-Type header is sent with the object, whereas S3
            // returns the ETag and the content type stored with it at upload.
            exchange.sendResponseHeaders(200, "HEAD".equals(method) ? -1 : stored.length);
            OutputStream out = exchange.getResponseBody();
            if (!"HEAD".equals(method)) {
                out.write(stored);
            }
            out.close();
        } else {
            xmlError(exchange, 404, "NoSuchKey");
        }
    }

    /**
     * A sticker of a comment or post (/quarador-notzz/articon/<file name>): the image of that name
     * in the sticker packs the app ships (the zips under src/main/assets); null if none has it.
     */
    static byte[] shippedSticker(String path) throws IOException {
        String prefix = "/quarador-notzz/articon/";
        if (!path.startsWith(prefix)) {
            return null;
        }
        List<Path> packs;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/assets"))) {
            packs = files.filter(f -> f.toString().endsWith(".zip")).collect(Collectors.toList());
        }
        for (Path pack : packs) {
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(pack))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    if (entry.getName().equals(path.substring(prefix.length()))) {
                        return zip.readAllBytes();
                    }
                }
            }
        }
        return null;
    }

    /** aws-chunked: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... ending with size 0. */
    static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < body.length) {
            int eol = i;
            while (body[eol] != '\r') {
                eol++;
            }
            String header = new String(body, i, eol - i, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) {
                break;
            }
            out.write(body, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    static void empty(HttpExchange exchange, int code, String etag) throws Exception {
        if (etag != null) {
            exchange.getResponseHeaders().add("ETag", etag);
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    static void xml(HttpExchange exchange, String text) throws Exception {
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        StandInServer.reply(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + text);
    }

    static void xmlError(HttpExchange exchange, int code, String error) throws Exception {
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        StandInServer.reply(exchange, code, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + error
                + "</Code><Message>" + error + "</Message><RequestId>1</RequestId></Error>");
    }
}
