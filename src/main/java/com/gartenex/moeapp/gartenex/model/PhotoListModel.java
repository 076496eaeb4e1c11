/*
 * Holds one photo post of a list: the post fields, the author as a UserEntity wrapping a
 * CharEntity, and a list of sized pictures. Every value is set by a constructor and nothing has a
 * setter, so an entry is rebuilt rather than edited.
 */
package com.gartenex.moeapp.gartenex.model;

import java.util.List;

/**
 * One photo post of the photo list, with its author and pictures. Nothing is checked for null.
 */
public class PhotoListModel {

    public static class DataEntity {

        private String _id;
        private String name;
        private String text;
        private UserEntity user;
        private String createdate;
        /**
         * Stored as the reference passed in, with no copy and no null check.
         */
        private List<PicsEntity> pics;

        public DataEntity(String _id, String name, String text, UserEntity user, String createdate, List<PicsEntity> pics) {
            this._id = _id;
            this.name = name;
            this.text = text;
            this.user = user;
            this.createdate = createdate;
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

        public UserEntity getUser() {
            return user;
        }

        public String getCreatedate() {
            return createdate;
        }

        public List<PicsEntity> getPics() {
            return pics;
        }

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
             * Author profile. gender is an int, and its values are not checked here.
             */
            public static class CharEntity {

                private String name;
                private String desc;
                private int gender;
                private String avatar;

                public CharEntity(String name, String desc, int gender, String avatar) {
                    this.name = name;
                    this.desc = desc;
                    this.gender = gender;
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
         * Width and height are held as ints here, unlike the String sizes in MoeDetailModel's show
         * pictures.
         */
        public static class PicsEntity {

            private String _id;
            private String url;
            private int width;
            private int height;

            public PicsEntity(String _id, String url, int width, int height) {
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
}
