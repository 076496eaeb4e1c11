/*
 * Holds one message. All seven fields come from the constructor, and isRead is the only one with a
 * setter, so a message can be marked read in place without rebuilding the entry.
 */
package com.gartenex.moeapp.gartenex.model;

/**
 * One message of the current user's message list. Only the read flag can be changed after
 * construction. Nothing is checked for null.
 */
public class MineMessageModel {

    public static class DataEntity {

        private String username;
        private String createdate;
        private String title;
        /**
         * type is an int with no range check here, so callers decide what each value means.
         */
        private int type;
        private String content;
        private String id;
        /**
         * Starts as the constructor argument. setIsRead overwrites it, and getIsRead returns the
         * latest value.
         */
        private boolean isRead;

        public DataEntity(String username, String createdate, String title, int type, String content, String id, boolean isRead) {
            this.username = username;
            this.createdate = createdate;
            this.title = title;
            this.type = type;
            this.content = content;
            this.id = id;
            this.isRead = isRead;
        }

        public void setIsRead(boolean isRead) {
            this.isRead = isRead;
        }

        public String getUsername() {
            return username;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public boolean getIsRead() {
            return isRead;
        }
    }
}
