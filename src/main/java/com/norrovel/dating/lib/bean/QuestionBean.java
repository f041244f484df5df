/*
 * A BaseBean that also carries an action string and a description, both read-only here because the
 * class has getters but no setters.
 */
package com.norrovel.dating.lib.bean;

public class QuestionBean extends BaseBean {
    private String action;
    private String description;

    public String getAction() {
        return action;
    }

    public String getDescription() {
        return description;
    }
}
