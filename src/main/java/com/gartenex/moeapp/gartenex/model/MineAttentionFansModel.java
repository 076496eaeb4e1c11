/*
 * Holds a code, a message and a DataEntity that carries one self flag plus a list of ListEntity
 * entries, each with an id, a CharEntity profile and its own follow and self flags. Reading goes
 * top-down through getData, getList and getCharX, and each step can yield null because nothing
 * checks or defaults the values. Construction runs bottom-up: CharEntity, then each ListEntity,
 * then the list, then DataEntity, then the outer object, since no class offers a no-argument
 * constructor.
 */
package com.gartenex.moeapp.gartenex.model;

import java.util.List;

public class MineAttentionFansModel {

    private int code;
    private String mes;
    private DataEntity data;

    public MineAttentionFansModel(int code, String mes, DataEntity data) {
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

        private boolean self;
        /**
         * Stores the caller's List reference as given, so later changes made through any other
         * reference to that list show up here; a null list and an empty list stay distinct states.
         */
        private List<ListEntity> list;

        public DataEntity(boolean self, List<ListEntity> list) {
            this.self = self;
            this.list = list;
        }

        public void setSelf(boolean self) {
            this.self = self;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public boolean getSelf() {
            return self;
        }

        public List<ListEntity> getList() {
            return list;
        }

        /**
         * Each entry has its own isSelf beside DataEntity's self, and the two are set
         * independently; no code here keeps them consistent.
         */
        public static class ListEntity {

            private String _id;
            private CharEntity charX;
            private boolean isFollow;
            private boolean isSelf;

            public ListEntity(String _id, CharEntity charX, boolean isFollow, boolean isSelf) {
                this._id = _id;
                this.charX = charX;
                this.isFollow = isFollow;
                this.isSelf = isSelf;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setCharX(CharEntity charX) {
                this.charX = charX;
            }

            public void setIsFollow(boolean isFollow) {
                this.isFollow = isFollow;
            }

            public void setIsSelf(boolean isSelf) {
                this.isSelf = isSelf;
            }

            public String get_id() {
                return _id;
            }

            public CharEntity getCharX() {
                return charX;
            }

            public boolean getIsFollow() {
                return isFollow;
            }

            public boolean getIsSelf() {
                return isSelf;
            }

            public static class CharEntity {

                private String avatar;
                private int gender;
                private String desc;
                private String name;

                /**
                 * Arguments run avatar, gender, desc, name, the reverse of the CharEntity in
                 * IndividualModel; three are Strings, so passing them in the other model's order
                 * compiles and puts the name in avatar.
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
}
