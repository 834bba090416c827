package com.ellelor.csms.model.entity.person;

/**
 * A feedback message sent as JSON in "params" to client/feedbackInfo/add.
 */
public class FeedbackEntity {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
