package com.gartenex.moeapp.gartenex.model;

/**
 * One open search label. The selection shown on screen is kept outside, in the controller's
 * label state list.
 */
public class SearchLabelModel {

    public static class DataEntity {

        private String _id;
        private String name;
        private boolean state;

        public DataEntity(String _id, String name, boolean state) {
            this._id = _id;
            this.name = name;
            this.state = state;
        }

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }
    }
}
