package com.mivalio.bridge.http.drive.response;

import java.util.ArrayList;

/**
 * The rating page's texts and, per star count, its label and the tags a passenger can pick.
 */
public class DriveCommonHotTagsResponse {
    private String pageLabel;
    private String finishPageLabel;
    private ArrayList<DriveStarTag> tagAll;

    public String getPageLabel() {
        return pageLabel;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    public String getFinishPageLabel() {
        return finishPageLabel;
    }

    public void setFinishPageLabel(String finishPageLabel) {
        this.finishPageLabel = finishPageLabel;
    }

    public ArrayList<DriveStarTag> getTagAll() {
        return tagAll;
    }

    public void setTagAll(ArrayList<DriveStarTag> tagAll) {
        this.tagAll = tagAll;
    }

    public static class DriveStarTag {
        private int star;
        private String starLabel;
        public ArrayList<DriveCommonHotTag> tags;

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public String getStarLabel() {
            return starLabel;
        }

        public void setStarLabel(String starLabel) {
            this.starLabel = starLabel;
        }
    }

    public static class DriveCommonHotTag {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
