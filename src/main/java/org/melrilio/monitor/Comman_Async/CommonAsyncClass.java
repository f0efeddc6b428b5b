package org.melrilio.monitor.Comman_Async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.melrilio.monitor.Collect_Interface.TaskComplete;

/**
 * This is class for common for all async class intact
 * this class extends AsyncTask and posts the given parameters to the given url
 */
public class CommonAsyncClass extends AsyncTask<String, Void, String> {

    TaskComplete<String> callback;
    ProgressDialog progressDialog;
     StringBuilder jsonResults;
    int progress_show=0;
    /**
     * Context parameter to store the getting intent from perticular activity
     */
    Context mContext;
    /**
     * collects the encoded request body
     */
     StringBuilder collect_data;
    /**
     * parameters sent with the request
     */
    HashMap<String, String> commandatafetch;
    /**
     * stores the url string
     */
    String url1;
    String service_number;


    public CommonAsyncClass(Context c, String url, TaskComplete callBack, HashMap<String, String> commandatafetch, int progress_show, String service_number) {
        mContext = c;
        /**
         * declare the callback which receives the response
         */
        callback = callBack;
        /**
         * pass the context to show the progress bar where
         */
        progressDialog = new ProgressDialog(c);
        this.commandatafetch = new HashMap<>(commandatafetch);

        this.url1=url;
        this.progress_show=progress_show;
        this.service_number=service_number;

    }

    @Override
    protected String doInBackground(String... params) {

        String dataToreturn = null;
        HttpURLConnection connection = null;

        try {


            URL url = new URL(url1);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");

            Iterator it = commandatafetch.entrySet().iterator();
            collect_data = new StringBuilder();

            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                Log.e("JSON RESULT the key ", pair.getKey() + "=========");
                collect_data.append(pair.getKey() + "=" + URLEncoder.encode(pair.getValue().toString(), "UTF-8"));
                collect_data.append("&");
             }
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(collect_data.toString());
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                response.append(line);
                response.append('\r');
            }
            rd.close();
            dataToreturn = response.toString();

        } catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return dataToreturn;
    }


    protected @Override
    void onPreExecute() {
        super.onPreExecute();
        if (progress_show==0){
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

    }
    /**
     * Passes the result on to the callback
     * @param result the response text, or null if the request failed
     */
    protected @Override
    void onPostExecute(String result) {
        super.onPostExecute(result);
        if (progress_show==0){
            progressDialog.dismiss();
        }

        try {

            callback.onTaskComplete(result, service_number);

        }
        catch(Exception e){
            e.printStackTrace();
            Toast.makeText(mContext, "Request failed, please try again", Toast.LENGTH_LONG).show();
        }
    }


}
