/*
 * Carries one title and one score, both text. Having no setters or constructor, its fields stay
 * null unless filled by reflection or deserialization.
 */
package com.zennoria.yzjapplication.bean;

/** One shop evaluation of goods/tbgoodsdetail ("evaluates"): its title and score. */
public class EvaluatesBean {
    private String title;
    private String score;

    public String getTitle() {
        return title;
    }

    public String getScore() {
        return score;
    }
}
