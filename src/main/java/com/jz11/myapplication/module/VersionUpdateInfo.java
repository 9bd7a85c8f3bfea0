/*
 * Holds the parsed reply of the version-check request. ApiClient.getNowVersion has Gson fill this
 * class from the response body, checks the inherited status code, and passes the object on with
 * the update record in data. DataBean is a plain record with one field, getter and setter per key.
 */
package com.jz11.myapplication.module;

public class VersionUpdateInfo extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Gson fills these fields by name, so each field name must match the JSON key exactly;
     * renaming one, even to camelCase, leaves it at its default.
     */
    public static class DataBean {

        /**
         * Keys absent from the reply leave int fields at 0 and string fields at null, so callers
         * cannot tell a missing key from a zero.
         */
        private int id;
        private int type;
        /**
         * The version bounds, times and timestamps stay as the server's raw strings; nothing here
         * parses or compares them.
         */
        private String start_version;
        private String end_version;
        private String down_url;
        /**
         * force and status are kept as raw ints; this class gives no meaning to their values.
         */
        private int force;
        private String desc;
        private String start_time;
        private String end_time;
        private int status;
        private String created_at;
        private String updated_at;
        private int user_type;
        private String deleted_at;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getStart_version() {
            return start_version;
        }

        public void setStart_version(String start_version) {
            this.start_version = start_version;
        }

        public String getEnd_version() {
            return end_version;
        }

        public void setEnd_version(String end_version) {
            this.end_version = end_version;
        }

        public String getDown_url() {
            return down_url;
        }

        public void setDown_url(String down_url) {
            this.down_url = down_url;
        }

        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public String getDeleted_at() {
            return deleted_at;
        }

        public void setDeleted_at(String deleted_at) {
            this.deleted_at = deleted_at;
        }
    }
}
