package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Reply;
import backend.Request;
import backend.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The business school (categories, courses: type 1 video / 2 article), the
 * learning videos with each user's watch history, and a merchant's promo videos (uploaded through
 * oss/put, the object store of OssUploader, then posted with trader/viedoup; status 0 under
 * review / 1 reviewed).
 *
 * Tables (seed video_school.json): college_cates (id, name), college_courses (id, cate, type, title,
 * pic, dsc, url, read, vodie_time, create_at, cate_name), learn_videos (id, name, catname, url,
 * playUrl, imageUrl, last_tiem, videoCount, hot), watch_history (logid, user_id, vid, progress,
 * time), trader_videos (id, user_id, playUrl, imageUrl, last_tiem, create_at, status), oss_objects
 * (key, bucket, size), douquan_videos (id, VideoPath, trader_phone, order_id, like, comment, share_num,
 * coupon [{title}] for a shop's video; GoodID, Title, Pic, Price, Quan_price, IsTmall, Cid, ... for
 * a goods video), douquan_likes (user_id, video_id); following a shop adds to home's
 * trader_collections (user_id, phone, order, name).
 */
public class VideoSchoolEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("video_school");
        backend.on("college/list", r -> school());
        backend.on("college/cate", r -> store.table("college_cates"));
        backend.on("college/search", this::search);
        backend.on("video/list", this::videos);
        backend.on("video/history", this::history);
        backend.on("video/historyadd", this::addHistory);
        backend.on("video/historydel", this::deleteHistory);
        // the object store OssUploader sends to (an outside service to the app, so unsigned)
        backend.onRaw("oss/put", this::putObject);
        backend.on("trader/viedoup", this::uploadVideo);
        backend.on("trader/viedolist", this::traderVideos);
        backend.on("trader/viedodel", this::deleteVideo);
        // the short-video coupon feed
        backend.on("zgnmt/doujuan/index", this::feed);
        backend.on("doujuan/like", this::like);
        backend.on("doujuan/share", this::share);
        backend.on("trader/collection", this::follow);
    }

    /** Every category with its courses. */
    private Object school() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> cate : snapshot("college_cates")) {
            Map<String, Object> row = new LinkedHashMap<>(cate);
            row.put("list", store.where("college_courses", "cate", cate.get("id")));
            list.add(row);
        }
        return list;
    }

    /** One category's courses; type "0" is all, "1" videos, "2" articles. */
    private Object search(Request r) {
        String type = r.param("type", "0");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : store.where("college_courses", "cate", r.param("cate", ""))) {
            if ("0".equals(type) || type.equals(Store.text(row.get("type")))) list.add(row);
        }
        return list;
    }

    /** A page of learning videos; hot=1 gives the hot ones. */
    private Object videos(Request r) {
        List<Map<String, Object>> rows = "1".equals(r.param("hot", "")) ? store.where("learn_videos", "hot", "1") : snapshot("learn_videos");
        return wrap(page(rows, r));
    }

    /** The user's watch history, newest first: each video with its log id and progress. */
    private Object history(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> log : newestFirst(store.where("watch_history", "user_id", uid), "time")) {
            Map<String, Object> video = store.find("learn_videos", "id", log.get("vid"));
            if (video == null) video = store.find("college_courses", "id", log.get("vid"));
            if (video == null) continue;
            Map<String, Object> row = new LinkedHashMap<>(video);
            row.put("name", video.containsKey("name") ? video.get("name") : video.get("title"));
            row.put("logid", log.get("logid"));
            row.put("progress", log.get("progress"));
            rows.add(row);
        }
        return wrap(page(rows, r));
    }

    /** Records a view: one history entry per user and video (progress updated), and counts the view. */
    private Object addHistory(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        String vid = r.param("vid", "");
        if (vid.isEmpty()) throw new ApiException(400, "参数错误");
        synchronized (store) {
            Map<String, Object> log = null;
            for (Map<String, Object> row : store.where("watch_history", "user_id", uid)) {
                if (vid.equals(Store.text(row.get("vid")))) log = row;
            }
            if (log == null) {
                log = new LinkedHashMap<>();
                log.put("logid", String.valueOf(store.nextId()));
                log.put("user_id", uid);
                log.put("vid", vid);
                store.table("watch_history").add(log);
                Map<String, Object> course = store.find("college_courses", "id", vid);
                if (course != null) course.put("read", String.valueOf(Integer.parseInt(Store.text(course.get("read"))) + 1));
            }
            log.put("progress", r.param("progress", "0%"));
            log.put("time", now());
        }
        return new Reply(200, "success", null);
    }

    /** Deletes one history entry (logid), or the whole history without one. */
    private Object deleteHistory(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        String logid = r.param("logid", "");
        synchronized (store) {
            boolean removed = store.table("watch_history").removeIf(row -> uid.equals(Store.text(row.get("user_id")))
                    && (logid.isEmpty() || logid.equals(Store.text(row.get("logid")))));
            if (!removed) throw new ApiException(400, "记录不存在");
        }
        return "删除成功";
    }

    private Object putObject(Request r) {
        String key = r.param("key", "");
        byte[] file = r.files.get("file");
        if (key.isEmpty() || file == null) throw new ApiException(400, "上传失败");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("key", key);
        row.put("bucket", r.param("bucket", ""));
        row.put("size", file.length);
        store.insert("oss_objects", row);
        return row;
    }

    /** A merchant's uploaded video (its object key) goes under review. */
    private Object uploadVideo(Request r) {
        Map<String, Object> user = r.requireUser();
        String key = r.param("video_url", "");
        if (store.find("oss_objects", "key", key) == null) throw new ApiException(400, "视频不存在，请重新上传");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", Store.text(user.get("id")));
        row.put("order", r.param("order", ""));
        row.put("playUrl", key);
        row.put("imageUrl", "");
        row.put("last_tiem", "");
        row.put("create_at", now());
        row.put("status", "0");
        store.insert("trader_videos", row);
        return new Reply(200, "上传成功，请等待审核", null);
    }

    private Object traderVideos(Request r) {
        String status = r.param("status", "0");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.where("trader_videos", "user_id", r.requireUser().get("id"))) {
            if (status.equals(Store.text(row.get("status")))) rows.add(row);
        }
        return page(newestFirst(rows, "create_at"), r);
    }

    private Object deleteVideo(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        String id = r.param("id", "");
        synchronized (store) {
            boolean removed = store.table("trader_videos").removeIf(row -> uid.equals(Store.text(row.get("user_id")))
                    && id.equals(Store.text(row.get("id"))));
            if (!removed) throw new ApiException(400, "视频不存在");
        }
        return new Reply(200, "删除成功", null);
    }

    /** A page of feed videos, each with this user's like flag. */
    private Object feed(Request r) {
        Map<String, Object> user = r.user();
        List<Map<String, Object>> list = new ArrayList<>();
        int page = Math.max(1, r.intParam("page", 1)), size = Math.max(1, r.intParam("pageSize", 10));
        List<Map<String, Object>> rows = snapshot("douquan_videos");
        for (Map<String, Object> row : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))) {
            Map<String, Object> copy = new LinkedHashMap<>(row);
            copy.put("like_status", user != null && liked(Store.text(user.get("id")), Store.text(row.get("id"))) ? "1" : "0");
            list.add(copy);
        }
        return list;
    }

    private Map<String, Object> feedVideo(Request r) {
        for (Map<String, Object> row : store.where("douquan_videos", "trader_phone", r.param("trader_phone", ""))) {
            if (r.param("trader_order", "").equals(Store.text(row.get("order_id")))) return row;
        }
        throw new ApiException(400, "视频不存在");
    }

    private boolean liked(String uid, String videoId) {
        for (Map<String, Object> like : store.where("douquan_likes", "user_id", uid)) {
            if (videoId.equals(Store.text(like.get("video_id")))) return true;
        }
        return false;
    }

    /** ctype "add" likes a shop's video, anything else takes the like back. */
    private Object like(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        synchronized (store) {
            Map<String, Object> video = feedVideo(r);
            String vid = Store.text(video.get("id"));
            int likes = Integer.parseInt(Store.text(video.get("like")));
            boolean add = "add".equals(r.param("ctype", ""));
            if (add == liked(uid, vid)) throw new ApiException(400, add ? "您已点过赞" : "您还未点赞");
            if (add) {
                Map<String, Object> mark = new LinkedHashMap<>();
                mark.put("user_id", uid);
                mark.put("video_id", vid);
                store.table("douquan_likes").add(mark);
            } else {
                store.table("douquan_likes").removeIf(m -> uid.equals(Store.text(m.get("user_id"))) && vid.equals(Store.text(m.get("video_id"))));
            }
            video.put("like", String.valueOf(likes + (add ? 1 : -1)));
            return new Reply(200, add ? "点赞成功" : "已取消点赞", null);
        }
    }

    /** The shop video's share page; counts the share. */
    private Object share(Request r) {
        r.requireUser();
        synchronized (store) {
            Map<String, Object> video = feedVideo(r);
            video.put("share_num", String.valueOf(Integer.parseInt(Store.text(video.get("share_num"))) + 1));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", "https://example.com/doujuan/" + video.get("id") + "?from=" + r.param("phone", ""));
            return data;
        }
    }

    /** Following a shop: it joins the user's followed shops once. */
    private Object follow(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        String phone = r.param("phone", ""), order = r.param("order", "");
        synchronized (store) {
            for (Map<String, Object> row : store.where("trader_collections", "user_id", uid)) {
                if (phone.equals(Store.text(row.get("phone"))) && order.equals(Store.text(row.get("order")))) {
                    throw new ApiException(400, "您已关注该店铺");
                }
            }
            Map<String, Object> shop = store.find("traders", "phone", phone);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", uid);
            row.put("phone", phone);
            row.put("order", order);
            row.put("name", shop != null ? shop.get("name") : "");
            row.put("avatar", shop != null ? shop.get("logo") : "");
            store.table("trader_collections").add(row);
        }
        return new Reply(200, "关注成功", "关注成功");
    }

    private static Map<String, Object> wrap(List<Map<String, Object>> rows) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", rows);
        return data;
    }

    private List<Map<String, Object>> snapshot(String table) {
        synchronized (store) {
            return new ArrayList<>(store.table(table));
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String field) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((Map<String, Object> row) -> String.valueOf(row.get(field))).reversed());
        return sorted;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request r) {
        return r.page(rows, "pagesize", 16);
    }
}
