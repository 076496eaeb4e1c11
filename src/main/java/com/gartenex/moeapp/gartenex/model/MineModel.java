/*
 * Holds a code, a message and a DataEntity with a UserEntity plus three counts: followstotal,
 * fanstotal and news. The user nests an id and a CharEntity with name, description, gender and
 * avatar, the same layout as IndividualModel's user but as separate, non-interchangeable types.
 * All classes have only all-argument constructors and plain setters and getters with no checks, so
 * values reach callers exactly as stored.
 */
package com.gartenex.moeapp.gartenex.model;

public class MineModel {

    private int code;
    private String mes;
    private DataEntity data;

    public MineModel(int code, String mes, DataEntity data) {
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

        private UserEntity user;
        private int followstotal;
        private int fanstotal;
        /**
         * No limit or sign check; a zero or negative count is stored as given.
         */
        private int news;

        /**
         * Takes followstotal before fanstotal, the opposite of IndividualModel.DataEntity; both
         * are int, so copying values between the two models by position swaps them without a
         * compile error. For example new DataEntity(u, 5, 9, 0) gives getFollowstotal 5 and
         * getFanstotal 9.
         */
        public DataEntity(UserEntity user, int followstotal, int fanstotal,int news) {
            this.user = user;
            this.followstotal = followstotal;
            this.fanstotal = fanstotal;
            this.news = news;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public void setFollowstotal(int followstotal) {
            this.followstotal = followstotal;
        }

        public void setFanstotal(int fanstotal) {
            this.fanstotal = fanstotal;
        }

        public int getNews() {
            return news;
        }

        public void setNews(int news) {
            this.news = news;
        }

        public UserEntity getUser() {
            return user;
        }

        public int getFollowstotal() {
            return followstotal;
        }

        public int getFanstotal() {
            return fanstotal;
        }

        /**
         * Static nested, so it is built with new MineModel.DataEntity.UserEntity(id, charX) and
         * needs no enclosing instance.
         */
        public static class UserEntity {

            private String _id;
            private CharEntity charX;

            public UserEntity(String _id, CharEntity charX) {
                this._id = _id;
                this.charX = charX;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setCharX(CharEntity charX) {
                this.charX = charX;
            }

            public String get_id() {
                return _id;
            }

            public CharEntity getCharX() {
                return charX;
            }

            public static class CharEntity {

                private String name;
                private String desc;
                private int gender;
                private String avatar;

                /**
                 * Same order as IndividualModel's CharEntity (name, desc, gender, avatar), yet the
                 * types are distinct, so an object of one cannot be assigned to the other.
                 */
                public CharEntity(String name, String desc, int gender, String avatar) {
                    this.name = name;
                    this.desc = desc;
                    this.gender = gender;
                    this.avatar = avatar;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public void setGender(int gender) {
                    this.gender = gender;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getName() {
                    return name;
                }

                public String getDesc() {
                    return desc;
                }

                public int getGender() {
                    return gender;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}
