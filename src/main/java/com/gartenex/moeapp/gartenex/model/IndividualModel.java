/*
 * Holds a code, a message and a DataEntity with follow flags, fan and follow counts and a
 * UserEntity, which in turn holds an id and a CharEntity with name, description, gender and
 * avatar. Values enter only through each constructor and the paired setters and leave through
 * getters unchanged; nothing validates, defaults or copies them, so any field may be null and any
 * int is kept. Every class has only an all-arguments constructor, so each level is built
 * bottom-up, CharEntity first, before the object that holds it.
 */
package com.gartenex.moeapp.gartenex.model;

public class IndividualModel {

    private int code;
    private String mes;
    /**
     * May be null; getData returns whatever reference was last stored, so callers check it before
     * reading nested fields.
     */
    private DataEntity data;

    public IndividualModel(int code, String mes, DataEntity data) {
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

        private boolean isFollow;
        private boolean isSelf;
        private UserEntity user;
        private int fanstotal;
        private int followstotal;

        /**
         * The two trailing ints are fanstotal then followstotal; swapping them still compiles, so
         * argument order is the only guard.
         */
        public DataEntity(boolean isFollow, boolean isSelf, UserEntity user, int fanstotal, int followstotal) {
            this.isFollow = isFollow;
            this.isSelf = isSelf;
            this.user = user;
            this.fanstotal = fanstotal;
            this.followstotal = followstotal;
        }

        /**
         * Setter and getter keep the is prefix inside their names (setIsFollow, getIsFollow)
         * rather than the plain isFollow form.
         */
        public void setIsFollow(boolean isFollow) {
            this.isFollow = isFollow;
        }

        public void setIsSelf(boolean isSelf) {
            this.isSelf = isSelf;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public void setFanstotal(int fanstotal) {
            this.fanstotal = fanstotal;
        }

        public void setFollowstotal(int followstotal) {
            this.followstotal = followstotal;
        }

        public boolean getIsFollow() {
            return isFollow;
        }

        public boolean getIsSelf() {
            return isSelf;
        }

        public UserEntity getUser() {
            return user;
        }

        public int getFanstotal() {
            return fanstotal;
        }

        public int getFollowstotal() {
            return followstotal;
        }

        /**
         * Static nested class, so it can be created without a DataEntity instance; it is a
         * separate type from the UserEntity classes in the other models even where fields match.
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

            /**
             * Constructor order here is name, desc, gender, avatar; the CharEntity in
             * MineAttentionFansModel takes avatar first, and since three arguments are Strings a
             * mix-up compiles and silently misplaces values.
             */
            public static class CharEntity {

                private String name;
                private String desc;
                /**
                 * Any int is accepted; no range or meaning is enforced here.
                 */
                private int gender;
                private String avatar;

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
