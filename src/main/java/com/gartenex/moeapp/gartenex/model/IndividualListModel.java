package com.gartenex.moeapp.gartenex.model;

import java.util.List;

/**
 * One entry of another user's activity list. Same shape as MineListModel but a separate type.
 * The getter for the tags is getTagsEntities, and the list may hold a single null element.
 */
public class IndividualListModel {

    public static class DataEntity {

        private String id;
        private int type;
        private String name;
        private String pic;
        private String text;
        private String createdate;
        private int pictotal;
        private String price;
        private String shop;
        private String content;
        private int goodstotal;
        private List<TagsEntity> tagsEntities;

        public DataEntity(String id, int type, String name, String pic, String text, String createdate, int pictotal,
                          String price, String shop, String content, int goodstotal, List<TagsEntity> tagsEntities) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.pic = pic;
            this.text = text;
            this.createdate = createdate;
            this.pictotal = pictotal;
            this.price = price;
            this.shop = shop;
            this.content = content;
            this.goodstotal = goodstotal;
            this.tagsEntities = tagsEntities;
        }

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getText() {
            return text;
        }

        public String getCreatedate() {
            return createdate;
        }

        public int getPictotal() {
            return pictotal;
        }

        public String getPrice() {
            return price;
        }

        public String getShop() {
            return shop;
        }

        public String getContent() {
            return content;
        }

        public int getGoodstotal() {
            return goodstotal;
        }

        public List<TagsEntity> getTagsEntities() {
            return tagsEntities;
        }

        public static class TagsEntity {

            private String _id;
            private String name;
            private String color;

            public TagsEntity(String _id, String name, String color) {
                this._id = _id;
                this.name = name;
                this.color = color;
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
