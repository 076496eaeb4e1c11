/*
 * Holds one shop of a list: its name, logo, goods count and tags, each fixed by the constructor.
 * Logo and tag are nested static holders, so callers reach the logo URL through getLogo().getUrl()
 * and each tag's text and colour through the list from getTags().
 */
package com.gartenex.moeapp.gartenex.model;

import java.util.List;

/**
 * One shop of the shop list, with its logo and tags. Nothing is checked for null.
 */
public class ShopListModel {

    public static class DataEntity {

        private String _id;
        private String name;
        private LogoEntity logo;
        /**
         * goodstotal is an int count, and tags is stored as the reference given, with no copy.
         */
        private int goodstotal;
        private List<TagsEntity> tags;

        public DataEntity(String _id, String name, LogoEntity logo, int goodstotal, List<TagsEntity> tags) {
            this._id = _id;
            this.name = name;
            this.logo = logo;
            this.goodstotal = goodstotal;
            this.tags = tags;
        }

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public LogoEntity getLogo() {
            return logo;
        }

        public int getGoodstotal() {
            return goodstotal;
        }

        public List<TagsEntity> getTags() {
            return tags;
        }

        public static class LogoEntity {

            private String _id;
            private String url;

            public LogoEntity(String _id, String url) {
                this._id = _id;
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Has the same three fields as MineListModel.DataEntity.TagsEntity but is a separate type,
         * so a list of one cannot be passed as the other.
         */
        public static class TagsEntity {

            private String _id;
            private String name;
            /**
             * The colour is a String returned as given and is not parsed here.
             */
            private String color;

            public TagsEntity(String _id, String name, String color) {
                this._id = _id;
                this.name = name;
                this.color = color;
            }

            public String getName() {
                return name;
            }

            public String getColor() {
                return color;
            }
        }
    }
}
