/*
 * Callback contract for handling a parsed response object in the context of a BaseHttpModule.
 */
package com.framework.http.activity;

public interface ModuleProcessResponse {

    public void afterProcessResponse(BaseHttpModule baseHttpModule,Object parseObj);
}
