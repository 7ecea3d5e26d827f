/*
 * Builds a GET request by appending the parameters, joined as name=value pairs, to the stored URL
 * string. The base class then adds headers, executes the request and reports to the callback.
 */
package com.framework.http.request;

import android.util.Log;

import com.framework.http.request.model.RequestParameter;
import com.framework.http.utils.Utils;

import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class AsyncHttpGet extends AsyncHttpRequest {

    private static final long serialVersionUID = 8931099024759099406L;
    private static final String TAG = AsyncHttpGet.class.getCanonicalName();
    
    public AsyncHttpGet(String url,List<RequestParameter> parameter,RequestCallback requestCallback){
        super(url,parameter,requestCallback);
    }

    protected HttpRequestBase buildHttpUriRequest() throws Exception {
    	if(DEBUG){
    		Log.d(TAG, "buildHttpUriRequest(),request to url:"+uriStr);
    	}

        if(parameters!=null&&parameters.size()>0){
            // This changes uriStr itself and adds a leading "&", so each call appends the
            // parameters again; with no parameters the URL is used as given.
            uriStr += "&"+encodeParameters();
        }
        System.out.println(TAG+",uriStr="+uriStr);
        request = new HttpGet(uriStr);
        return request;
    }

    /**
     * Returns null for a null or empty list. Otherwise pairs (a,1),(b,2) give "a=1&b=2", and a
     * pair is encoded only when its own flag asks for it.
     */
    public String encodeParameters(){
        String str = null;
        if (parameters !=null && parameters.size() > 0) {
            StringBuffer buf = new StringBuffer();
            int paramLen = parameters.size();
            for (int j = 0; j < paramLen; j++) {
                RequestParameter rp = parameters.get(j);
                if (j != 0) {
                    buf.append("&");
                }
                if(rp.isNeedUrlencode()){
                    try {
                        buf.append(Utils.encode(rp.getName()))
                        .append("=").append(Utils.encode(rp.getValue()));
                    } catch (Exception e) {
                         // An encoding failure is printed and swallowed: whatever this pair had
                         // already appended stays in the buffer, and the loop goes on.
                         e.printStackTrace();
                    }
                }else{
                    buf.append(rp.getName()).append("=").append(rp.getValue());
                }
                
            }
            str = buf.toString();
        }
        return str;
    }
    
}
