/*
 * Holds one goods item of a shop's goods list: id, name, price and pictures, all set by the
 * constructor with no setters. It has the same shape as NewListModel.DataEntity but is a separate
 * type without the empty constructor.
 */
package com.gartenex.moeapp.gartenex.model;

import java.util.List;

/**
 * One goods item of a shop's goods grid, with its pictures. Nothing is checked for null.
 */
public class ShopDetailMoeModel {

    public static class DataEntity {

        private String _id;
        private String name;
        /**
         * price is a String kept exactly as given.
         */
        private String price;
        private List<PicsEntity> pics;

        public DataEntity(String _id, String name, String price, List<PicsEntity> pics) {
            this._id = _id;
            this.name = name;
            this.price = price;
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

            public PicsEntity(String _id, String url) {
                this._id = _id;
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
