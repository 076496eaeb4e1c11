/*
 * Holds a code, a message and a DataEntity describing one account: an id, a CharEntity profile,
 * and three String fields named alipay, weibo and qq. Unlike the other models here, the profile
 * hangs straight off DataEntity with no UserEntity level between them. Every class exposes only an
 * all-argument constructor plus setters and getters that store and return values unchanged.
 */
package com.gartenex.moeapp.gartenex.model;

public class MineSetModel {

    private int code;
    private String mes;
    /**
     * May be null; getData hands back whatever was last stored.
     */
    private DataEntity data;

    public MineSetModel(int code, String mes, DataEntity data) {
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

        private String _id;
        private CharEntity charX;
        /**
         * These three are plain Strings with no format check; null and empty are both kept as
         * given, so callers must tell them apart themselves.
         */
        private String alipay;
        private String weibo;
        private String qq;

        /**
         * Five positional arguments, the last three all Strings in the order alipay, weibo, qq;
         * swapping any two compiles silently.
         */
        public DataEntity(String _id, CharEntity charX, String alipay, String weibo, String qq) {
            this._id = _id;
            this.charX = charX;
            this.alipay = alipay;
            this.weibo = weibo;
            this.qq = qq;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setCharX(CharEntity charX) {
            this.charX = charX;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }

        public void setWeibo(String weibo) {
            this.weibo = weibo;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String get_id() {
            return _id;
        }

        public CharEntity getCharX() {
            return charX;
        }

        public String getAlipay() {
            return alipay;
        }

        public String getWeibo() {
            return weibo;
        }

        public String getQq() {
            return qq;
        }

        public static class CharEntity {

            private String avatar;
            private int gender;
            private String desc;
            private String name;

            /**
             * Order is avatar, gender, desc, name, as in MineAttentionFansModel's CharEntity,
             * though the two are separate types despite the same layout.
             */
            public CharEntity(String avatar, int gender, String desc, String name) {
                this.avatar = avatar;
                this.gender = gender;
                this.desc = desc;
                this.name = name;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getGender() {
                return gender;
            }

            public String getDesc() {
                return desc;
            }

            public String getName() {
                return name;
            }
        }
    }
}
