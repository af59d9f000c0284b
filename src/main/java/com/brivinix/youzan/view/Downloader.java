/*
 * Downloads one URL to a given file path on a background thread and reports progress and outcome
 * to an IFullHttp listener. execute takes the URL first and the target path second; doInBackground
 * returns the absolute path on success or null otherwise, and onPostExecute turns that into
 * OnPostCompelete or OnException. OnPostStart and OnPostProcess run on the main thread, before and
 * during the transfer.
 */
package com.brivinix.youzan.view;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader extends AsyncTask<String, Float, String> {
    //输入url后返回绝对路径
    IFullHttp listener;

    public  Downloader(IFullHttp listener){
        this.listener =listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.OnPostStart(null);
    }
    @Override
    protected String doInBackground(String... strings) {
        // Both array elements are required; fewer than two arguments throws here, outside the try
        // block.
        String urlAddress=strings[0]; //first parameter is url address
        File file = new File(strings[1]);
        // Any old file is removed and missing parent directories are created before connecting.
        if(file.exists()){
            file.delete();
        }
        {
            File parent = file.getParentFile();
            if (!parent.exists())
                parent.mkdirs();
        }
        HttpURLConnection conn=null;
        InputStream is=null;
        FileOutputStream fos=null;
        try {
            URL url = new URL(urlAddress);
            conn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5000 ms; a timeout lands in the catch and the
            // task returns null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status other than 200 skips the body and ends in the null return.
            if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
                long contentLength=conn.getContentLength();
                if(file.exists()){
                    if(contentLength==file.length())
                        return file.getAbsolutePath();
                    file.delete();
                }
                file.createNewFile();
                is=conn.getInputStream();
                fos=new FileOutputStream(file,false);
                int current=0,count = 0;
                byte[] buf=new byte[4096]; //read buffer
                while((count=is.read(buf))>0){
                    fos.write(buf,0,count);
                    current+=count;
                    // Fraction done, e.g. 1024 of 4096 bytes gives 0.25; getContentLength returns
                    // -1 when the length is unknown, which makes the fraction negative.
                    float pro = ((float)current)/((float)contentLength);
                    publishProgress(pro,(float)current,(float)contentLength);
                }
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The finally block releases connection and streams on every path, including the early
            // returns.
            if(conn!=null){
                conn.disconnect();
            }
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }
    @Override
    protected void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);
        Log.e("", "current progress is " + values[0]);
        listener.OnPostProcess(values[0],values[1],values[2]);
    }
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null result, from a non-200 status or an exception, is reported through OnException
        // with null as its argument.
        if(s!=null)
            listener.OnPostCompelete(s);
        else
        listener.OnException(s);
    }


}
