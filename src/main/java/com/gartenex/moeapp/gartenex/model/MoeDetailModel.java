/*
 * Groups one goods detail into nested static holders, each filled through its constructor. The
 * only fields with setters are UserEntity's bought and wish flags, and every other value is fixed
 * once built. Lists are kept as the references passed in. Several nested types share the name
 * PicsEntity but differ in fields, so callers must import the one for the section they read.
 */
package com.gartenex.moeapp.gartenex.model;

import java.util.List;

/**
 * The sections of one goods detail: user state, goods, shop, shows, comments and wish total.
 * The controller keeps each section in its own field, so DataEntity itself has no getters.
 */
public class MoeDetailModel {

    public static class DataEntity {

        private UserEntity user;
        private GoodsEntity goods;
        private ShopEntity shop;
        /**
         * Both lists are stored as given, so a null list stays null and later changes to the
         * caller's list show through.
         */
        private List<ShowsEntity> shows;
        private List<CommentsEntity> comments;
        /**
         * wishtotal is fixed at construction. Toggling UserEntity.wish leaves it unchanged, so any
         * displayed count has to be adjusted by the caller.
         */
        private int wishtotal;

        public DataEntity(UserEntity user, GoodsEntity goods, ShopEntity shop, List<ShowsEntity> shows,
                          List<CommentsEntity> comments, int wishtotal) {
            this.user = user;
            this.goods = goods;
            this.shop = shop;
            this.shows = shows;
            this.comments = comments;
            this.wishtotal = wishtotal;
        }

        /**
         * Whether the current user has bought or wished for the goods. Both flags are toggled in
         * place by the detail screen.
         */
        public static class UserEntity {

            private boolean bought;
            private boolean wish;

            public UserEntity(boolean bought, boolean wish) {
                this.bought = bought;
                this.wish = wish;
            }

            /**
             * Changes only this flag; no other value in the model is updated with it.
             */
            public void setBought(boolean bought) {
                this.bought = bought;
            }

            public void setWish(boolean wish) {
                this.wish = wish;
            }

            public boolean isBought() {
                return bought;
            }

            public boolean isWish() {
                return wish;
            }
        }

        /**
         * Goods section. price stays a String as given, and its nested PicsEntity is the type that
         * MoeDetailPagerAdapter pages through.
         */
        public static class GoodsEntity {

            private String _id;
            private String name;
            private String price;
            private String desc;
            private List<PicsEntity> pics;
            private String taobaoid;

            public GoodsEntity(String _id, String name, String price, String desc, List<PicsEntity> pics, String taobaoid) {
                this._id = _id;
                this.name = name;
                this.price = price;
                this.desc = desc;
                this.pics = pics;
                this.taobaoid = taobaoid;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getDesc() {
                return desc;
            }

            public String getTaobaoid() {
                return taobaoid;
            }

            /**
             * Picture reference made of an id and a URL. MoeDetailPagerAdapter reads only getUrl,
             * and a null or empty URL there shows the default image.
             */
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

        /**
         * Shop section. goodstotal is an int count, and the logo URL is read through
         * getLogo().getUrl(), so the caller must check a null logo before that call.
         */
        public static class ShopEntity {

            private String _id;
            private String name;
            private int goodstotal;
            private LogoEntity logo;

            public ShopEntity(String _id, String name, int goodstotal, LogoEntity logo) {
                this._id = _id;
                this.name = name;
                this.goodstotal = goodstotal;
                this.logo = logo;
            }

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public int getGoodstotal() {
                return goodstotal;
            }

            public LogoEntity getLogo() {
                return logo;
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
        }

        /**
         * One show linked to the goods. Its pictures use the PicsEntity nested below, not
         * GoodsEntity.PicsEntity, so lists of the two types cannot be swapped.
         */
        public static class ShowsEntity {

            private String _id;
            private String name;
            private String text;
            private List<PicsEntity> pics;

            public ShowsEntity(String _id, String name, String text, List<PicsEntity> pics) {
                this._id = _id;
                this.name = name;
                this.text = text;
                this.pics = pics;
            }

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public String getText() {
                return text;
            }

            /**
             * Width and height are kept as the Strings the response gives, unlike the int sizes
             * in PhotoListModel.
             */
            public static class PicsEntity {

                private String _id;
                private String url;
                private String width;
                private String height;

                public PicsEntity(String _id, String url, String width, String height) {
                    this._id = _id;
                    this.url = url;
                    this.width = width;
                    this.height = height;
                }

                public String getUrl() {
                    return url;
                }
            }
        }

        /**
         * Has the same five String fields as PhotoDetailModel's CommentsEntity but is a separate
         * type, so a list of one cannot be passed where the other is expected.
         */
        public static class CommentsEntity {

            private String _id;
            private String user;
            private String createdate;
            private String content;
            private String replyuser;

            public CommentsEntity(String _id, String user, String createdate, String content, String replyuser) {
                this._id = _id;
                this.user = user;
                this.createdate = createdate;
                this.content = content;
                this.replyuser = replyuser;
            }

            public String get_id() {
                return _id;
            }

            public String getUser() {
                return user;
            }

            /**
             * Returns the createdate given to the constructor. The comment list adapter reads the
             * time under this name.
             */
            public String getDatetime() {
                return createdate;
            }

            public String getContent() {
                return content;
            }

            public String getReplyuser() {
                return replyuser;
            }
        }
    }
}
