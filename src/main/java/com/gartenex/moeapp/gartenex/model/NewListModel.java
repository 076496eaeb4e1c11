/*
 * Holds one goods item with its pictures. DataEntity and PicsEntity can each be built empty and
 * filled through setters, or built at once through the full constructor. An entry built with
 * setters keeps null in any field that was not set.
 */
package com.gartenex.moeapp.gartenex.model;

import java.util.List;

/**
 * One goods item of the new-goods and search lists. Entries are built either empty and filled by
 * setters, or through the full constructor. Nothing is checked for null.
 */
public class NewListModel {

    public static class DataEntity {

        private String _id;
        private String name;
        private String price;
        private List<PicsEntity> pics;

        /**
         * Leaves every field null until the setters run. getPics then returns null, so code that
         * iterates it needs setPics called first.
         */
        public DataEntity() {
        }

        public DataEntity(String _id, String name, String price, List<PicsEntity> pics) {
            this._id = _id;
            this.name = name;
            this.price = price;
            this.pics = pics;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Replaces the list reference without copying, so later changes to the passed list show
         * through getPics.
         */
        public void setPics(List<PicsEntity> pics) {
            this.pics = pics;
        }

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public List<PicsEntity> getPics() {
            return pics;
        }

        public static class PicsEntity {

            private String _id;
            private String url;

            /**
             * Empty picture: url stays null until setUrl runs.
             */
            public PicsEntity() {
            }

            public PicsEntity(String _id, String url) {
                this._id = _id;
                this.url = url;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
