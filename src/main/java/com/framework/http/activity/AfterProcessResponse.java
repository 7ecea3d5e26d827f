/*
 * Callback contract for handling a parsed response object in the context of a BaseHttpActivity.
 */
package com.framework.http.activity;

public interface AfterProcessResponse {

    public void afterProcessResponse(BaseHttpActivity baseHttpActivity,Object parseObj);
}
