/*
 * Groups one photo post detail into nested static holders built by their constructors. Only the
 * top-level praise flag and praise total have setters, so they can be changed in place, while the
 * nested sections are fixed once built. Lists are kept as the references passed in.
 */
package com.gartenex.moeapp.gartenex.model;

import java.util.List;

/**
 * The sections of one photo post detail: praise state, post, author, shop, linked goods and
 * comments. Nothing is checked for null.
 */
public class PhotoDetailModel {

    public static class DataEntity {

        /**
         * praisetotal and praise are separate values, and setPraise does not touch the total. For
         * example, total 5 with praise false becomes total 6 with praise true only after both
         * setPraise and setPraisetotal run.
         */
        private int praisetotal;
        private boolean praise;
        private ShowEntity show;
        private UserEntity user;
        private ShopEntity shop;
        private GoodsEntity goods;
        private List<CommentsEntity> comments;

        public DataEntity(int praisetotal, boolean praise, ShowEntity show, UserEntity user, ShopEntity shop,
                          GoodsEntity goods, List<CommentsEntity> comments) {
            this.praisetotal = praisetotal;
            this.praise = praise;
            this.show = show;
            this.user = user;
            this.shop = shop;
            this.goods = goods;
            this.comments = comments;
        }

        public void setPraisetotal(int praisetotal) {
            this.praisetotal = praisetotal;
        }

        public void setPraise(boolean praise) {
            this.praise = praise;
        }

        public int getPraisetotal() {
            return praisetotal;
        }

        public boolean getPraise() {
            return praise;
        }

        /**
         * The post itself, with its author held separately in UserEntity. createdate stays a
         * String as given, with no parsing.
         */
        public static class ShowEntity {

            private String _id;
            private String name;
            private String content;
            private String createdate;
            /**
             * This list field is named pic and holds PicEntity, unlike the pics lists of
             * PicsEntity in the goods sections.
             */
            private List<PicEntity> pic;

            public ShowEntity(String _id, String name, String content, String createdate, List<PicEntity> pic) {
                this._id = _id;
                this.name = name;
                this.content = content;
                this.createdate = createdate;
                this.pic = pic;
            }

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getCreatedate() {
                return createdate;
            }

            public static class PicEntity {

                private String _id;
                private String url;

                public PicEntity(String _id, String url) {
                    this._id = _id;
                    this.url = url;
                }
            }
        }

        /**
         * Author section. The name and avatar sit one level down in charX, so callers read them
         * through getCharX().getName() and getCharX().getAvatar().
         */
        public static class UserEntity {

            private String _id;
            private CharEntity charX;

            public UserEntity(String _id, CharEntity charX) {
                this._id = _id;
                this.charX = charX;
            }

            public String get_id() {
                return _id;
            }

            public CharEntity getCharX() {
                return charX;
            }

            /**
             * Only name and avatar, unlike the four-field CharEntity types in the other models.
             */
            public static class CharEntity {

                private String name;
                private String avatar;

                public CharEntity(String name, String avatar) {
                    this.name = name;
                    this.avatar = avatar;
                }

                public String getName() {
                    return name;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }

        /**
         * Shop section with only an id and a name, so unlike MoeDetailModel's ShopEntity it
         * carries no logo or goods total.
         */
        public static class ShopEntity {

            private String _id;
            private String name;

            public ShopEntity(String _id, String name) {
                this._id = _id;
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Linked goods. price stays a String as given, and its PicsEntity is a separate type from
         * ShowEntity.PicEntity.
         */
        public static class GoodsEntity {

            private String _id;
            private String name;
            private String price;
            private List<PicsEntity> pics;

            public GoodsEntity(String _id, String name, String price, List<PicsEntity> pics) {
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
         * Has the same fields as MoeDetailModel's CommentsEntity, but here the date is read back
         * through getCreatedate.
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

            public String getCreatedate() {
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
