/*
 * Sends HTTP GET or POST requests through the Apache DefaultHttpClient and returns the response
 * body as a String. Network and protocol failures are returned rather than thrown, as messages
 * that contain the marker "!Error!". fetch checks connectivity first and then calls sendRequest
 * with no parameters. The last successful body is also kept in the static lastResponse, which
 * every instance shares.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper
{
    /**
     * Static, so it holds the most recent successful body from any instance; it is set only when
     * the status is below 400.
     */
    static String lastResponse;
    private Context context;

    public HttpHelper(Context context) {
        this.context=context;
    }
    /**
     * Returns false when there is no active network or the active network is not connected.
     * Querying ConnectivityManager requires the ACCESS_NETWORK_STATE permission.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }



    /**
     * method 1 means GET and 2 means POST, as in sendRequest; when offline it returns the error
     * text without attempting a request.
     */
    public String fetch(String url,int method)
    {
        String result= "";
        if (isNetworkAvailable())
            result=sendRequest(url ,method,null);
        else
            result="Network Connection !Error!";
        return result;

    }

    /**
     * postData becomes a form-encoded body for POST or a URL-encoded query string for GET; when it
     * is null, neither is added.
     */
    public String sendRequest(String url,int method,List<NameValuePair> postData)
    {
        String body = "";
        try
        {
            HttpResponse response=null;

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();

            // Connecting may take up to 5 s, and waiting for data may take up to 50 s between
            // packets before SocketTimeoutException.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);

            int timeoutSocket = 50000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
            httpClient.setParams(httpParams);

            HttpUriRequest request = null;

            if (method==2)
            {
                request = new HttpPost(url);
                ((HttpPost) request).setHeader("Pkg-Name","com.ImaginarySoft.AlQuran");
                if (postData!=null)
                    ((HttpPost)request).setEntity(new UrlEncodedFormEntity(postData));
                response=httpClient.execute(request);
            }
            else if(method==1)
            {
                if (postData!=null)
                {
                    // Example: url "list" with the pair q="a b" becomes "list?q=a+b".
                    url=url+"?"+URLEncodedUtils.format(postData, "utf-8");
                }
                request = new HttpGet(url);

                response=httpClient.execute(request);

            }

            HttpEntity entity = response.getEntity();
            // The body is read before the status check, so the entity is consumed on both paths.
            body=EntityUtils.toString(entity);
            // An error status such as 404 or 500 is a failure too, so its page is not kept.
            if (response.getStatusLine().getStatusCode() >= 400)
                return "HTTP !Error! " + response.getStatusLine();

            lastResponse=body;
            return body;
        } catch (UnsupportedEncodingException e) {
            return "unsuporrtedEncoding !Error! " + e.toString();

        } catch (ClientProtocolException e) {
            return "ClientProtocol !Error! "+ e.toString();

        } catch (SocketTimeoutException e) {

            return "SocketTimeout !Error! "+ e.toString();
        }
        catch (IOException e)
        {
            // This catch follows its subclasses SocketTimeoutException, ClientProtocolException
            // and UnsupportedEncodingException, so each of those keeps its own message; this
            // message leaves out the exception text.
            return "I/O !Error! Check your Internet connection";

        }
    }

}
