/*
 * Holds a code, a message and a DataEntity for one shop view: an untyped user value, a ShopEntity
 * and a fav flag. The shop carries an id, name, description, goods count, a LogoEntity (id and
 * url) and a list of TagsEntity entries, each with an id, name and color. Values enter only
 * through all-argument constructors or setters and leave through getters unchanged, so nulls and
 * any int pass straight through. Building runs from the leaves up: LogoEntity and each TagsEntity,
 * then ShopEntity, then DataEntity, then the outer model.
 */
package com.gartenex.moeapp.gartenex.model;

import java.util.List;

public class ShopDetailModel {

    private int code;
    private String mes;
    private DataEntity data;

    public ShopDetailModel(int code, String mes, DataEntity data) {
        this.code = code;
        this.mes = mes;
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMes() {
        return mes;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Typed as Object, so the compiler checks nothing here; a reader must test its runtime
         * type with instanceof before casting, or a ClassCastException follows.
         */
        private Object user;
        private ShopEntity shop;
        /**
         * Read through getFav, not isFav.
         */
        private boolean fav;

        /**
         * Argument order is user, shop, fav; since user accepts any Object, passing a ShopEntity
         * first still compiles.
         */
        public DataEntity(Object user, ShopEntity shop, boolean fav) {
            this.user = user;
            this.shop = shop;
            this.fav = fav;
        }

        public void setUser(Object user) {
            this.user = user;
        }

        public void setShop(ShopEntity shop) {
            this.shop = shop;
        }

        public void setFav(boolean fav) {
            this.fav = fav;
        }

        public Object getUser() {
            return user;
        }

        public ShopEntity getShop() {
            return shop;
        }

        public boolean getFav() {
            return fav;
        }

        public static class ShopEntity {

            private String _id;
            private String name;
            private LogoEntity logo;
            private String desc;
            private int goodstotal;
            /**
             * Stores the caller's List reference; edits made through that reference after
             * construction are visible here, and null differs from an empty list.
             */
            private List<TagsEntity> tags;

            /**
             * Six positional arguments with desc between logo and goodstotal, unlike
             * MineShopDetailListModel's ShopsEntity, which takes name, goodstotal, logo and has no
             * desc or tags.
             */
            public ShopEntity(String _id, String name, LogoEntity logo, String desc, int goodstotal, List<TagsEntity> tags) {
                this._id = _id;
                this.name = name;
                this.logo = logo;
                this.desc = desc;
                this.goodstotal = goodstotal;
                this.tags = tags;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setLogo(LogoEntity logo) {
                this.logo = logo;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setGoodstotal(int goodstotal) {
                this.goodstotal = goodstotal;
            }

            public void setTags(List<TagsEntity> tags) {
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

            public String getDesc() {
                return desc;
            }

            public int getGoodstotal() {
                return goodstotal;
            }

            public List<TagsEntity> getTags() {
                return tags;
            }

            /**
             * Same _id and url layout as MineShopDetailListModel's LogoEntity, yet a separate
             * type, so instances cannot be passed between the two models.
             */
            public static class LogoEntity {

                private String _id;
                private String url;

                public LogoEntity(String _id, String url) {
                    this._id = _id;
                    this.url = url;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String get_id() {
                    return _id;
                }

                public String getUrl() {
                    return url;
                }
            }

            public static class TagsEntity {

                private String _id;
                private String name;
                /**
                 * Kept as a plain String with no format check, so any text, empty or null, is
                 * stored as given.
                 */
                private String color;

                public TagsEntity(String _id, String name, String color) {
                    this._id = _id;
                    this.name = name;
                    this.color = color;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public String get_id() {
                    return _id;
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
}
