/*
 * Builds a POST whose body is the parameters as a UTF-8 form entity, with connect and read
 * timeouts set on the request itself. The base class adds headers, executes the request and
 * reports to the callback.
 */
package com.framework.http.request;

import android.util.Log;

import com.framework.http.request.model.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class AsyncHttpPost extends AsyncHttpRequest {

	private static final long serialVersionUID = 5139886571863034394L;
	
	private static final String TAG = AsyncHttpPost.class.getCanonicalName();

	public AsyncHttpPost(String url, List<RequestParameter> parameter,
			RequestCallback requestCallback) {
		super(url, parameter, requestCallback);
	}

	@Override
	protected HttpRequestBase buildHttpUriRequest() throws Exception {
		if (DEBUG)
			Log.d(TAG, "buildHttpUriRequest(),request to url :" + uriStr);
		try {
			request = new HttpPost(uriStr);
			// Both timeouts come from inherited fields and are set before any body is attached, so
			// they apply even when there are no parameters.
			request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
			request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);
			
			if(parameters!=null && parameters.size()>0){
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>(); 
				int len = parameters.size();
				// The needUrlencode flag is not consulted here; the form entity encodes every name
				// and value itself.
				for(int i=0;i<len;i++){
					RequestParameter p = parameters.get(i);
					list.add(new BasicNameValuePair(p.getName(),p.getValue()));
				}
				((HttpPost)request).setEntity(new UrlEncodedFormEntity(list,HTTP.UTF_8));
			}
		} catch (Exception e) {
			// Rethrown as is, so run() reports it under its own code.
			throw e;
		}
		return request;
	}

}
