/*
 * Holds one comment's author, text and creation time as a serializable value object, filled in by
 * CommentApi's parser.
 */
package com.peldevo.tv.model;

import java.io.Serializable;

/**
 * 文章的一条评论，时间以秒计
 */
public class Comment implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;
    private String authorId;
    private String authorName;
    private String authorAvatarPath;
    private String content;
    private long createTime;

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvatarPath() {
        return authorAvatarPath;
    }

    public void setAuthorAvatarPath(String authorAvatarPath) {
        this.authorAvatarPath = authorAvatarPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 设为当前时间
     */
    public void setCreateTime() {
        // Milliseconds are divided down to whole seconds, e.g. 5,999 ms becomes 5, matching the
        // unit of createTime.
        this.createTime = System.currentTimeMillis() / 1000;
    }
}
