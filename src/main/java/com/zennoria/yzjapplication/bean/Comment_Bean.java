/*
 * Represents one comment on a goods item. It holds the writer's icon and name, the text and time,
 * the goods attributes commented on, attached pictures, a level, a like count, a status, and a
 * reply flag with the reply text. The class is flat, has getters and setters, and is Serializable;
 * Comment_ListBean holds a list of these.
 */
package com.zennoria.yzjapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Comment_Bean implements Serializable {
    private String id;
    /**
     * like, status, level and is_replay are Strings. Checking them needs text comparison or
     * parsing, and any of them is null when unset.
     */
    private String like;
    private String status;
    private String icon;
    private String username;
    private String comment;
    private String create_at;
    private String goods_attr;
    /**
     * The picture list may be null as well as empty, so check both before indexing into it.
     */
    private List<String> pic;
    private String level;
    /**
     * is_replay and reply are separate fields. Nothing here keeps them consistent, so the flag can
     * be set while reply is null.
     */
    private String is_replay;
    private String reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getGoods_attr() {
        return goods_attr;
    }

    public void setGoods_attr(String goods_attr) {
        this.goods_attr = goods_attr;
    }

    public List<String> getPic() {
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIs_replay() {
        return is_replay;
    }

    public void setIs_replay(String is_replay) {
        this.is_replay = is_replay;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
