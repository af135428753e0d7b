/*
 * Carries rating tags grouped by star level. The result holds cid and five separate arrays, star1
 * through star5, one for each level, and each array holds tags that have a text and a numeric id.
 * Any level whose key is absent stays null rather than empty, so callers must check each array
 * before iterating it.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class SpecialCarEvaluationTagsResponse extends ResponseBean {

    private SpecialCarEvaluationTags result;

    public SpecialCarEvaluationTags getResult() {
        return result;
    }

    public void setResult(SpecialCarEvaluationTags result) {
        this.result = result;
    }

    /**
     * One selectable tag. The primitive id reads as 0 if its key is missing.
     */
    public static class SpecialCarEvaluationTag {
        private String text;
        private long id;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /**
     * To add or rename a level, change both the field and its accessors, since binding goes
     * through names such as star3/getStar3.
     */
    public static class SpecialCarEvaluationTags {
        private int cid;
        private SpecialCarEvaluationTag[] star1;
        private SpecialCarEvaluationTag[] star2;
        private SpecialCarEvaluationTag[] star3;
        private SpecialCarEvaluationTag[] star4;
        private SpecialCarEvaluationTag[] star5;

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public SpecialCarEvaluationTag[] getStar1() {
            return star1;
        }

        public void setStar1(SpecialCarEvaluationTag[] star1) {
            this.star1 = star1;
        }

        public SpecialCarEvaluationTag[] getStar2() {
            return star2;
        }

        public void setStar2(SpecialCarEvaluationTag[] star2) {
            this.star2 = star2;
        }

        public SpecialCarEvaluationTag[] getStar3() {
            return star3;
        }

        public void setStar3(SpecialCarEvaluationTag[] star3) {
            this.star3 = star3;
        }

        public SpecialCarEvaluationTag[] getStar4() {
            return star4;
        }

        public void setStar4(SpecialCarEvaluationTag[] star4) {
            this.star4 = star4;
        }

        public SpecialCarEvaluationTag[] getStar5() {
            return star5;
        }

        public void setStar5(SpecialCarEvaluationTag[] star5) {
            this.star5 = star5;
        }
    }
}
