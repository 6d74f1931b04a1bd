/*
 * Downloads a file over HTTP on an AsyncTask background thread into update.apk under the sdcard
 * Download directory, then opens it with the package installer unless the task was cancelled.
 * setContext must be called before execute, because the install step starts an activity through
 * that context. setFREContext is optional and, when set, receives CHANGESTEP, DOWNLOAD_COMPLETE
 * and DOWNLOAD_ERROR status events. Cancellation goes through AsyncTask.cancel, which the read
 * loop and the install step check via isCancelled.
 */
package ie.torletec.www.updateapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.adobe.fre.FREContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApp extends AsyncTask<String, Void, Void> 
    {
        private static final String TAG = "UpdateAPP";
        private Context context;
        /**
         * Optional: every dispatch is guarded by a null check, so the task also runs without an
         * AIR context.
         */
        private FREContext freContext;
        private boolean cancelDownload = false;
        public void setContext(Context context) 
        {
            this.context = context;
        }

        public void setFREContext(FREContext freContext) {
            this.freContext = freContext;
        }
        
        public void setCancelDownload(boolean cancelDownload) {
            this.cancelDownload = cancelDownload;
        }
        
        public boolean isCancelDownload() {
            return cancelDownload;
        }

        @Override
        protected Void doInBackground(String... urls) 
        {
            try 
            {                  
                // Only the first URL is used and any others are ignored.
                URL url = new URL(urls[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                // A connect timeout surfaces as an IOException and is reported as DOWNLOAD_ERROR
                // by the catch below.
                c.setConnectTimeout(15000);
                Log.e(TAG, "Creating Connection ");
                c.connect();
                // used to report progress roughly once per percent downloaded
                int fileSize = c.getContentLength();
                String path = "/mnt/sdcard/Download/";
                File directory = new File(path);
                Log.e(TAG, "Making the directory ");
                // If the directory cannot be made, opening the output stream below throws
                // FileNotFoundException, which the catch reports as DOWNLOAD_ERROR.
                directory.mkdirs();
                Log.e(TAG, "Creating update.apk ");
                File outputFile = new File(directory, "update.apk");
                if(outputFile.exists())
                {
                    outputFile.delete();
                }
                Log.e(TAG, "creating fileOutputStream ");
                FileOutputStream fos = new FileOutputStream(outputFile);
                Log.e(TAG, "Creating FileInputStream ");
                InputStream is = c.getInputStream();//Get InputStream for connection
                
                byte[] buffer = new byte[1024];
                int length = 0;
                long total = 0;
                // Example: a content length of 2,048,000 bytes gives 20,480, so an event fires
                // about every 20 full 1024-byte reads; an unknown length (-1) or one under 100
                // gives 0, so every read fires an event.
                long onePercent = fileSize / 100;
                Log.e(TAG, "Begining Writing data Connection ");
                while ((length = is.read(buffer)) != -1) {
                    // Checked after the read, so when cancellation is seen, the chunk just read is
                    // dropped rather than written.
                    if(isCancelled())
                    {
                        break;
                    }
                    total += length; //total = total + length
                    Log.e(TAG, "Writing data ... ");
                    fos.write(buffer, 0, length); //Write new file
                    if (total >= onePercent) {
                        // Resetting total makes it a per-step byte counter rather than a running
                        // total of the download.
                        total = 0;
                        if(freContext != null) freContext.dispatchStatusEventAsync("CHANGESTEP", "progress");
                    }
                }
                
                //Close all connection after doing task
                fos.close();
                is.close(); 
                 c.disconnect();
                 // Sent whether the loop ended at end of stream or on cancellation.
                 if(freContext != null) freContext.dispatchStatusEventAsync("DOWNLOAD_COMPLETE", "progress");
                 if(!isCancelled())
                 {
                     Intent intent = new Intent(Intent.ACTION_VIEW);
                     intent.setDataAndType(Uri.fromFile(outputFile), "application/vnd.android.package-archive");

                             // Needed because the activity is started from a non-Activity context.
                             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                             context.startActivity(intent);
                 }
                } 
                catch (IOException ioerr) 
                {
                    // Any IOException from connecting, creating the file, reading or writing ends
                    // here, and the task then returns with no install.
                    if(freContext != null) freContext.dispatchStatusEventAsync("DOWNLOAD_ERROR", "progress");
                    Log.e(TAG, "IOEXCEPTION Error "+ioerr.getMessage());
                }
            return null;
        }
    }
