package com.gartenex.moeapp.gartenex.model;

import java.util.List;

/**
 * One entry of another user's activity list: the same fields as a MineListModel entry, whose
 * TagsEntity it shares.
 */
public class IndividualListModel {

    public static class DataEntity extends MineListModel.DataEntity {

        public DataEntity(String id, int type, String name, String pic, String text, String createdate, int pictotal,
                          String price, String shop, String content, int goodstotal, List<TagsEntity> tagsEntities) {
            super(id, type, name, pic, text, createdate, pictotal, price, shop, content, goodstotal, tagsEntities);
        }
    }
}
