/*
 * Plain data holder nesting three levels: AdverModel extends BaseModel and carries one Result, and
 * Result carries a list of Points entries. Each entry holds five strings: an image URL, an id, a
 * text, a title and a link URL. Nothing is computed or validated, and each getter returns what its
 * setter last stored, so unset fields read as null.
 */
package com.jz11.myapplication.module;

import java.util.List;

public class AdverModel extends BaseModel{

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Its only content is the points list, and getPoints returns null rather than an empty list
     * until setPoints is called.
     */
    public static class Result {
        private List<Points> points;

        public List<Points> getPoints() {
            return points;
        }

        public void setPoints(List<Points> points) {
            this.points = points;
        }

        /**
         * One entry of the list. point_id is held as a String, so callers comparing ids compare
         * text, not numbers.
         */
        public static class Points {
            private String img_url;
            private String point_id;
            private String point_text;
            private String point_title;
            private String point_url;

            public String getImg_url() {
                return img_url;
            }

            public String getPoint_id() {
                return point_id;
            }

            public String getPoint_text() {
                return point_text;
            }

            public String getPoint_title() {
                return point_title;
            }

            public String getPoint_url() {
                return point_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public void setPoint_id(String point_id) {
                this.point_id = point_id;
            }

            public void setPoint_text(String point_text) {
                this.point_text = point_text;
            }

            public void setPoint_title(String point_title) {
                this.point_title = point_title;
            }

            public void setPoint_url(String point_url) {
                this.point_url = point_url;
            }
        }
    }
}
