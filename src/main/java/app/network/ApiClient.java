package app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs one HttpHelper request off the main thread and answers on it: onFailure when the result
 * holds HttpHelper's "!Error!" marker, else onSuccess. Callers set the callback right after
 * starting the request, which is before any answer can arrive.
 */
public class ApiClient {
    private Context context;
    private HttpHelper httpHelper;
    private ApiCallback callback;
    private boolean post;
    private boolean showProgress = true;

    public interface ApiCallback {
        void onSuccess(String response);

        void onFailure(String error);
    }

    public ApiClient(Context context) {
        this.context = context;
        httpHelper = new HttpHelper(context);
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    /**
     * Whether a progress dialog shows while the request runs; it does unless turned off.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setCallback(ApiCallback callback) {
        this.callback = callback;
    }

    public void get(String url) {
        post = false;
        new RequestTask(url, null).execute();
    }

    public void post(String url, List<NameValuePair> params) {
        post = true;
        new RequestTask(url, params).execute();
    }

    private class RequestTask extends AsyncTask<Void, Void, String> {
        private String url;
        private List<NameValuePair> params;
        private int method = post ? 2 : 1;
        private ProgressDialog progressDialog;

        RequestTask(String url, List<NameValuePair> params) {
            this.url = url;
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            if (showProgress) {
                progressDialog = ProgressDialog.show(context, null, "Please wait...", true);
            }
        }

        @Override
        protected String doInBackground(Void... args) {
            return httpHelper.sendRequest(url, method, params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (callback == null) {
                return;
            }
            if (result.contains("!Error!")) {
                callback.onFailure(result);
            } else {
                callback.onSuccess(result);
            }
        }
    }
}
