/*
 * Holds a code, a message and a DataEntity whose only content is a list of ShopsEntity entries,
 * each with an id, a name, a goods count, a LogoEntity with its own id and url, and a boolean
 * state. Access goes through getData, getShops, then getLogo per entry, and each can return null
 * since nothing sets defaults. Objects are built leaf first, LogoEntity, then ShopsEntity, then
 * the list and DataEntity, because every constructor needs all fields.
 */
package com.gartenex.moeapp.gartenex.model;

import java.util.List;

public class MineShopDetailListModel {

    private int code;
    private String mes;
    private DataEntity data;

    public MineShopDetailListModel(int code, String mes, DataEntity data) {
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
         * The list reference passed in is kept as is, not copied; a null and an empty shop list
         * remain distinct.
         */
        private List<ShopsEntity> shops;

        public DataEntity(List<ShopsEntity> shops) {
            this.shops = shops;
        }

        public void setShops(List<ShopsEntity> shops) {
            this.shops = shops;
        }

        public List<ShopsEntity> getShops() {
            return shops;
        }

        public static class ShopsEntity {

            private String _id;
            private String name;
            private int goodstotal;
            private LogoEntity logo;
            private boolean state;

            /**
             * Uses the isState form, while every other boolean getter in these models uses a get
             * prefix (getIsFollow, getFav); anything relying on bean-style naming has to handle
             * both forms.
             */
            public boolean isState() {
                return state;
            }

            public void setState(boolean state) {
                this.state = state;
            }

            /**
             * The state flag comes last here, after the logo; its field and accessors are declared
             * above the constructor, out of the order the other fields follow.
             */
            public ShopsEntity(String _id, String name, int goodstotal, LogoEntity logo,boolean state) {
                this._id = _id;
                this.name = name;
                this.goodstotal = goodstotal;
                this.logo = logo;
                this.state = state;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setGoodstotal(int goodstotal) {
                this.goodstotal = goodstotal;
            }

            public void setLogo(LogoEntity logo) {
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

            /**
             * A separate type from ShopDetailModel's LogoEntity, though both hold only _id and
             * url.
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
        }
    }
}
